/*
 * Checks the message centre against IM conversations and backend notices. Tests connect ImRun,
 * have a shop account write to a buyer and post notices through Messages.announce, then call open,
 * which starts MainActivity, switches to the person tab and taps 我的消息. row and find search the
 * centre's list depth-first for a layout view whose visible tv_name equals the name. text returns
 * an empty string for a missing or hidden view, so waits can poll rows before they exist. The
 * third test uses no IM connection, reaches the centre from both the home tab and the person tab,
 * and expects the customer-service row to open a chat screen.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.activity.order.detail.MyOrderSteps;
import com.fenrevex.friendshop.ImRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.dialog.MyAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Messages;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The message centre, opened from the person tab's 我的消息. */
@RunWith(RobolectricTestRunner.class)
public class PersonMsgActivityTest {

    /**
     * The five system rows (the platform's announcement unread in 觅友购通告), the shop's chat unread
     * below, no customer-service row (no paid order); a long press deletes the chat after 确认删除该会话.
     */
    @Test
    public void showsThreadsAndDeletesAChat() throws Exception {
        AppRun run = new AppRun();
        try {
            // connect is paired with ImRun.disconnect in finally, so no IM connection outlives the
            // test.
            ImRun.connect(run);
            Store.User shop = run.signedIn("13900000001", "kf1234", "示例店铺客服");
            Store.User buyer = run.signedIn("13800000011", "abc123", "小明");
            // The shop's phone writes to the buyer's unique id, which creates the unread chat row
            // the centre should list.
            ImRun.write(ImRun.phoneOf(run, shop), buyer.uniqueId, "您好，您的订单已发货");
            // This notice becomes the unread 觅友购通告 row, whose content the pattern below expects.
            Messages.announce(run.backend, "ywcustommnot", "端午节期间正常发货", "notifyTime",
                    "type", "1", "content", "端午节期间正常发货");

            PersonMsgActivity centre = open(run);
            // Waits for both rows and for the notice row's introduce text, because the list fills
            // only after IM and the backend have answered.
            assertTrue(run.runUntil(() -> row(centre, shop.nickName) != null && row(centre, "觅友购通告") != null
                    && text(row(centre, "觅友购通告"), R.id.tv_introduce).length() > 0, 8000));
            String shown = AppRun.texts(centre.getWindow().getDecorView());
            // The pattern fixes the whole order: the title, the notice row with any time and its
            // content, the four other system rows, then the shop's chat with any time and its
            // message; each [^|]+ stands for a time field.
            assertTrue(shown, shown.matches("消息 \\| 觅友购通告 \\| [^|]+ \\| 端午节期间正常发货 \\| 订单助手 \\| 资产管家 \\| 购物提醒 \\| 话题 \\| "
                    + shop.nickName + " \\| [^|]+ \\| 您好，您的订单已发货 \\|"));
            assertEquals(View.VISIBLE, row(centre, "觅友购通告").findViewById(R.id.iv_red).getVisibility());
            assertEquals(View.GONE, row(centre, "订单助手").findViewById(R.id.iv_red).getVisibility());
            assertEquals(View.VISIBLE, row(centre, shop.nickName).findViewById(R.id.iv_red).getVisibility());
            // With no paid order there is no customer-service row.
            assertFalse(shown.contains("示例商城客服"));

            row(centre, shop.nickName).performLongClick();
            // The long press shows a MyAlertDialog, taken as the latest dialog Robolectric
            // recorded.
            MyAlertDialog ask = (MyAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确认删除该会话", text(ask.getWindow().getDecorView(), R.id.tv_title));
            // btn_text1 confirms, after which the row disappears and the IM service no longer has
            // a conversation with the shop.
            ask.findViewById(R.id.btn_text1).performClick();
            assertTrue(run.runUntil(() -> row(centre, shop.nickName) == null, 3000));
            assertNull(ImClient.getImCore().getConversationService().getConversationByUserId(shop.uniqueId, "YOUR_IM_APP_KEY"));
        } finally {
            ImRun.disconnect();
            run.close();
        }
    }

    /** 取消 keeps the chat; the 活动专区 notices (ywcustommpromotion) are not listed in the centre. */
    @Test
    public void cancelKeepsTheChatAndPromotionsAreNotListed() throws Exception {
        AppRun run = new AppRun();
        try {
            ImRun.connect(run);
            Store.User shop = run.signedIn("13900000002", "kf1234", "示例店铺客服");
            Store.User buyer = run.signedIn("13800000012", "abc123", "小红");
            ImRun.write(ImRun.phoneOf(run, shop), buyer.uniqueId, "在吗？");
            // A promotion notice reaches IM as a conversation, but the centre lists no row for it.
            Messages.announce(run.backend, "ywcustommpromotion", "双十一狂欢", "time",
                    "title", "双十一狂欢", "icon", "", "url", run.backend.url() + "promotion/1111");

            PersonMsgActivity centre = open(run);
            assertTrue(run.runUntil(() -> row(centre, shop.nickName) != null, 8000));
            // The conversation exists with the title as its latest content, so its absence on
            // screen below comes from the centre's filtering and not from a missing message.
            assertEquals("双十一狂欢", ImClient.getImCore().getConversationService().getConversationByUserId("ywcustommpromotion", "YOUR_IM_APP_KEY").getLatestContent());
            assertFalse(AppRun.texts(centre.getWindow().getDecorView()).contains("双十一"));

            row(centre, shop.nickName).performLongClick();
            // btn_text2 is 取消: it closes the dialog and leaves the chat row in place.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_text2).performClick();
            // Running for 500 ms lets the dismissal finish before isShowing is read.
            run.run(500);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(row(centre, shop.nickName));
        } finally {
            ImRun.disconnect();
            run.close();
        }
    }

    /** A user with a paid order sees the 客服 row, from the home tab's 消息 and from 我的; it opens the chat. */
    @Test
    public void customerServiceRowForAPaidOrder() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User buyer = run.signedIn("13800000072", "abc123", "小明");
            // The paid order is what makes the 客服 row appear.
            MyOrderSteps.paidOrder(run, buyer);
            MainActivity main = run.start(MainActivity.class, new Intent());
            // The same rl_msg id is tapped on the home tab here and again after switching to the
            // person tab.
            main.findViewById(R.id.rl_msg).performClick();
            PersonMsgActivity fromHome = run.follow(PersonMsgActivity.class, 3000);
            // tapText taps the row by its text; opened reports the started screen with its url
            // extra, which is null for this chat.
            assertEquals("UdeskChatActivity:null", AppRun.opened(AppRun.tapText(run, fromHome.getWindow().getDecorView(), "示例商城客服"), "url"));

            main.findViewById(R.id.rl_person).performClick();
            run.run(500);
            main.findViewById(R.id.rl_msg).performClick();
            PersonMsgActivity fromPerson = run.follow(PersonMsgActivity.class, 3000);
            assertEquals("UdeskChatActivity:null", AppRun.opened(AppRun.tapText(run, fromPerson.getWindow().getDecorView(), "示例商城客服"), "url"));
        } finally {
            run.close();
        }
    }

    /** The main screen signs in to IM; the person tab's 我的消息 opens the centre. */
    public static PersonMsgActivity open(AppRun run) {
        // Returns what follow returns, which is null if the centre did not open within the wait.
        MainActivity main = run.start(MainActivity.class, new Intent());
        main.findViewById(R.id.rl_person).performClick();
        // The 500 ms run lets the tab switch finish before 我的消息 is tapped.
        run.run(500);
        main.findViewById(R.id.rl_msg).performClick();
        return run.follow(PersonMsgActivity.class, 2000);
    }

    /** The row of the centre whose name is name, null when there is none. */
    public static View row(PersonMsgActivity centre, String name) {
        return find(centre.findViewById(R.id.listview), name);
    }

    private static View find(View view, String name) {
        // A row is a layout view whose visible name equals name; a hidden or missing name reads as
        // empty and never matches a non-empty name.
        if (view.getId() == R.id.layout && name.equals(text(view, R.id.tv_name))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither this view nor any descendant matched, which lets callers wait for a
        // row to appear or to vanish.
        return null;
    }

    public static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Empty for a missing or non-visible view, so callers compare without a null check; a
        // hidden tv_introduce reads as length 0, and the wait keeps polling.
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }
}
