package com.fenrevex.friendshop.functionutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.conversation.YWConversation;
import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.ImRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.aliIm.ImClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.model.MsgNotice;
import standin.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J75: a customer-service message notice on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Udesk's new-message event shows the notification (a tap opens the customer-service chat) and
     * broadcasts 103, on which the main screen refreshes its red point (an unread 活动专区 notice).
     */
    @Test
    public void notifiesAndRefreshesTheRedPoints() throws Exception {
        AppRun run = new AppRun();
        try {
            ImRun.connect(run);
            run.signedIn("13800000016", "abc123", "小明");
            Messages.announce(run.backend, "ywcustommpromotion", "双十一狂欢", "time",
                    "title", "双十一狂欢", "icon", "", "url", run.backend.url() + "promotion/1111");
            MainActivity main = run.start(MainActivity.class, new Intent());
            assertTrue(run.runUntil(() -> {
                YWConversation zone = ImClient.getImCore().getConversationService().getConversationByUserId("ywcustommpromotion", "YOUR_IM_APP_KEY");
                return zone != null && zone.getUnreadCount() == 1;
            }, 8000));
            assertEquals(View.GONE, main.findViewById(R.id.iv_red_point).getVisibility());

            // as the Udesk SDK calls its event method
            main.OnNewMsgNotice(new MsgNotice("您的退款已处理"));
            run.run(200);
            NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = shadowOf(manager).getNotification(1);
            assertEquals("你有新消息了", shown.tickerText.toString());
            assertEquals("觅友购", shadowOf(shown).getContentTitle().toString());
            assertEquals("您的退款已处理", shadowOf(shown).getContentText().toString());
            assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(UdeskChatActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_red_point).getVisibility());
        } finally {
            ImRun.disconnect();
            run.close();
        }
    }
}
