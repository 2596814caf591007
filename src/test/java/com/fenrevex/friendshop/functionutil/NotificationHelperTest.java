/*
 * Drives one customer-service reply end to end: a signed-in user on MainActivity, a reply sent
 * through the backend, the notification and unread count that follow, and the chat opened from the
 * notification's intent. The IM connection and the run are set up around it and torn down in the
 * finally block.
 */
package com.fenrevex.friendshop.functionutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.ImRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.udesk.activity.UdeskChatActivity;
import standin.CustomerService;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer-service message notice on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * An agent's reply while the user is on the main screen shows the notification and, by the 103
     * broadcast, the home tab's red point; tapping the notification opens the chat with the reply and clears it.
     */
    @Test
    public void agentReplyNotifiesAndOpensTheChat() throws Exception {
        AppRun run = new AppRun();
        try {
            ImRun.connect(run);
            run.customerService();
            Store.User user = run.signedIn("13800000016", "abc123", "小明");
            MainActivity main = run.start(MainActivity.class, new Intent());
            // Lets the main screen and its fragment settle before the red point is read.
            run.run(500);
            View red = main.currentFragment.getView().findViewById(R.id.iv_red);    // the home tab's 消息
            assertEquals(View.GONE, red.getVisibility());

            CustomerService.reply(run.backend, user.uniqueId, "您的退款已处理");
            NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // The reply arrives asynchronously, so the app is pumped for up to 5000 ms until
            // notification id 1 is posted.
            assertTrue(run.runUntil(() -> shadowOf(manager).getNotification(1) != null, 5000));
            Notification shown = shadowOf(manager).getNotification(1);
            assertEquals("你有新消息了", shown.tickerText.toString());
            assertEquals("觅友购", shadowOf(shown).getContentTitle().toString());
            assertEquals("您的退款已处理", shadowOf(shown).getContentText().toString());
            // FLAG_AUTO_CANCEL makes a tap remove the notification.
            assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            // A further 200 ms lets the red point's update run before it is checked.
            run.run(200);
            assertEquals(View.VISIBLE, red.getVisibility());
            assertEquals(1, CustomerServiceHelper.getUnreadCount());

            // The chat starts from the intent inside the notification's PendingIntent, as a tap
            // would; once showing it lists the reply and clears the unread count.
            UdeskChatActivity chat = run.start(UdeskChatActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
            assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("您的退款已处理"));
            assertEquals(0, CustomerServiceHelper.getUnreadCount());
        } finally {
            // The IM connection is dropped before the run closes, even when an assertion fails.
            ImRun.disconnect();
            run.close();
        }
    }
}
