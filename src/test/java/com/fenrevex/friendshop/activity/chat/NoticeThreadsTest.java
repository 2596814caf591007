/*
 * Drives the message centre and the person tab under Robolectric against an in-process backend.
 * Each test creates an AppRun, connects the IM client through ImRun, signs users in and seeds
 * messages with Messages.announce or backend API posts, then opens PersonMsgActivity or
 * MainActivity and follows clicks into the thread activities. Screens are read as text from
 * AppRun.texts, with fields joined by " | ", and matched against regular expressions, and each
 * click is checked by the intent it starts. The visible helper finds a shown view by id in a view
 * tree, and promotions looks up the promotion conversation for its unread count. Every test
 * disconnects the IM client before closing the run, both in finally.
 */
package com.fenrevex.friendshop.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.ImRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.AccountSteps;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.activity.order.detail.MyOrderSteps;
import com.fenrevex.friendshop.activity.person.PersonMsgActivity;
import com.fenrevex.friendshop.activity.person.PersonMsgActivityTest;
import com.fenrevex.friendshop.activity.person.TiXianActivity;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.aliIm.ImClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.Messages;
import standin.Person;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice threads of the message centre; the activity zone of the person tab. */
@RunWith(RobolectricTestRunner.class)
public class NoticeThreadsTest {

    /**
     * 觅友购通告 lists the platform's announcements (a text one and a picture one that opens its
     * page) and is read afterwards; the other threads open with their titles and, with nothing sent
     * to them, no rows; an invitation's 加入 (推客邀请函) opens the inviter's page, which the backend serves.
     */
    @Test
    public void opensTheNoticeThreads() throws Exception {
        // The run owns the backend and the app under test; it is closed in finally whatever the
        // assertions do.
        AppRun run = new AppRun();
        try {
            // The IM client is connected before anything is announced, so the announcements below
            // go to a connected client.
            ImRun.connect(run);
            // The inviter is only registered, not signed in; the device then signs in as 小明, so
            // the invitation names a user other than the device's.
            Store.User inviter = AccountSteps.registered(run, "86", "13900000014", "abc123", "小红");
            run.signedIn("13800000014", "abc123", "小明");
            // The arguments after the fourth come in key and value pairs; fromUniqueId carries the
            // inviter's id, which the invitation page is later served for.
            Messages.announce(run.backend, "ywcustomtwitterinvitation", "小红邀请您加入", "time",
                    "fromUniqueId", inviter.uniqueId, "nickname", "小红", "icon", "", "userLevel", "110");
            // The picture notice's url; the WebViewActivity intent must carry exactly this string.
            String page = run.backend.url() + "notice/618";
            // The trailing slash is stripped because the stored picture's path starts with "/":
            // base/ plus /notice/618.png gives base/notice/618.png rather than
            // base//notice/618.png.
            String picture = run.backend.url().replaceFirst("/$", "") + run.backend.store.picture("/notice/618.png", java.awt.Color.ORANGE);
            // The type 1 notice is text only, while the type 2 one below also has a picture and a
            // page, which is the row the test later taps.
            Messages.announce(run.backend, "ywcustommnot", "端午节期间正常发货", "notifyTime",
                    "type", "1", "content", "端午节期间正常发货");
            Messages.announce(run.backend, "ywcustommnot", "618年中大促", "notifyTime",
                    "type", "2", "content", "618年中大促", "notifyIcon", picture, "url", page);

            PersonMsgActivity centre = PersonMsgActivityTest.open(run);
            // The centre row shows the last announced notice, so waiting for 618年中大促 (up to 8 s)
            // means both notices have arrived.
            assertTrue(run.runUntil(() -> "618年中大促".equals(PersonMsgActivityTest.text(PersonMsgActivityTest.row(centre, "觅友购通告"), R.id.tv_introduce)), 8000));
            PersonMsgActivityTest.row(centre, "觅友购通告").performClick();
            FriendNotifyActivity notices = run.follow(FriendNotifyActivity.class, 2000);
            assertTrue(run.runUntil(() -> AppRun.texts(notices.getWindow().getDecorView()).contains("618年中大促"), 3000));
            String shown = AppRun.texts(notices.getWindow().getDecorView());
            // The pattern requires the title, then each notice after its own time field, with the
            // text notice before the picture one, which is the order they were announced in.
            assertTrue(shown, shown.matches("觅友购通告 \\| .*[^|]+ \\| 端午节期间正常发货 \\| [^|]+ \\| 618年中大促 \\|.*"));
            // visible is used instead of findViewById because it skips hidden subtrees and so
            // returns the first ll_pic that is actually shown.
            View pictureRow = visible(notices.findViewById(R.id.listview), R.id.ll_pic);
            assertNotNull(pictureRow);
            pictureRow.performClick();
            Intent web = shadowOf(notices).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page, web.getStringExtra("url"));
            assertEquals("觅友购通告", web.getStringExtra("title"));
            // After the thread has been opened and read, the centre's red dot for 觅友购通告 must turn
            // GONE within 2 s.
            assertTrue(run.runUntil(() -> PersonMsgActivityTest.row(centre, "觅友购通告").findViewById(R.id.iv_red).getVisibility() == View.GONE, 2000));

            // Each entry pairs a row title with the activity class its click must start.
            String[][] threads = {{"订单助手", OrderAssistantActivity.class.getName()}, {"资产管家", AssetManagerActivity.class.getName()},
                    {"购物提醒", ShopNotifyActivity.class.getName()}, {"话题", TopicActivity.class.getName()}};
            for (String[] thread : threads) {
                PersonMsgActivityTest.row(centre, thread[0]).performClick();
                Activity opened = run.next();
                assertEquals(thread[1], opened.getClass().getName());
                // Lets the opened thread load for 300 ms before its header and list are read.
                run.run(300);
                // Header text "订单助手 |" means the top view holds the title and nothing else.
                assertEquals(thread[0] + " |", AppRun.texts(opened.findViewById(R.id.topView)));
                ListView rows = opened.findViewById(R.id.listview);
                // The list carries header or footer views, so its adapter is a
                // HeaderViewListAdapter and the rows are counted on the wrapped adapter; 0 means
                // nothing was sent to that thread.
                assertEquals(0, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
            }

            // 推客邀请函: 加入 opens the inviter's club page, which the backend serves
            PersonMsgActivityTest.row(centre, "推客邀请函").performClick();
            TuiKeInviteActivity invitations = run.follow(TuiKeInviteActivity.class, 2000);
            // The invitation has arrived once a view showing the inviter's name 小红 appears.
            assertTrue(run.runUntil(() -> AppRun.find(invitations.getWindow().getDecorView(), "小红") != null, 3000));
            // AppRun.tap clicks and returns the intent that was started; its title and url extras
            // drive the check below.
            Intent join = AppRun.tap(run, invitations.findViewById(R.id.tv_join));
            assertEquals("邀请您加入", join.getStringExtra("title"));
            // Reads the served page through the URL; the "\\A" delimiter makes the whole stream a
            // single token.
            try (java.util.Scanner served = new java.util.Scanner(new java.net.URL(join.getStringExtra("url")).openStream(), "UTF-8")) {
                assertTrue(served.useDelimiter("\\A").next().contains("小红 邀请您加入TA的推客团队"));
            }
        } finally {
            // Disconnecting comes before run.close, mirroring the connect at the start.
            ImRun.disconnect();
            run.close();
        }
    }

    /**
     * The backend's notices: paying an order (订单助手, a row opens 我的订单), withdrawing
     * (资产管家) and a reply to the user's topic (话题, a row opens the topic and its reply).
     */
    @Test
    public void showsWhatTheBackendSent() throws Exception {
        // This test reads the rows that backend actions create, rather than announced messages.
        AppRun run = new AppRun();
        try {
            ImRun.connect(run);
            // Both users are signed in, but the last one, 小明, is the device's user; 小红 only posts
            // the reply to 小明's topic.
            Store.User other = run.signedIn("13800000017", "abc123", "小红");
            Store.User user = run.signedIn("13800000016", "abc123", "小明");
            // The 300 credited here pays for part of the order and the 200 withdrawal below.
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("300"), "充值");
            user.authStatus = 3;
            user.realName = "王小明";
            MyOrderSteps.paidOrder(run, user); // 200 more in the wallet, two shirts paid from it

            // The name and money extras are what the withdrawal screen is opened with; the card
            // typed next ends in 3445, which the 资产管家 row must show as 尾号3445.
            TiXianActivity tiXian = run.start(TiXianActivity.class, new Intent().putExtra("name", user.realName).putExtra("money", "374.00"));
            ((EditText) tiXian.findViewById(R.id.et_yinhangka)).setText("6222020200112233445");
            ((EditText) tiXian.findViewById(R.id.ed_money)).setText("200");
            tiXian.findViewById(R.id.btn_sure).performClick();
            // Types 135790 on the latest dialog; the withdrawal is accepted once TiXianActivity is
            // finishing.
            OrderSteps.keys(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "135790");
            assertTrue(run.runUntil(tiXian::isFinishing, 5000));

            // The returned id of 小明's topic becomes the parentId of 小红's reply, which is what
            // makes a 话题 notice for 小明.
            String topic = OrderSteps.post(run, user, "api2/topic/addTopic", "wareId", "2001", "parentId", "0", "content", "音质怎么样？").get("id").getAsString();
            OrderSteps.post(run, other, "api2/topic/addTopic", "wareId", "2001", "parentId", topic, "content", "续航两天一充，够用。");

            PersonMsgActivity centre = PersonMsgActivityTest.open(run);
            // Waiting for the 话题 row's introduction shows the last of the backend's notices has
            // reached the centre.
            assertTrue(run.runUntil(() -> "小红回复了您的话题".equals(PersonMsgActivityTest.text(PersonMsgActivityTest.row(centre, "话题"), R.id.tv_introduce)), 8000));
            // Each entry is a row title, a pattern for the first row of its thread and the
            // activity that row opens, or null when a tap opens nothing (资产管家).
            String[][] threads = {{"订单助手", "付款成功 \\| +\\d\\d:\\d\\d \\| 纯棉圆领T恤 \\| \\d{18} \\|", MyOrderActivity.class.getName()},
                    {"资产管家", "余额提现 \\| +\\d\\d:\\d\\d \\| 提现至银行卡\\(尾号3445\\)，处理中 \\| ￥-200 \\|", null},
                    {"话题", "小红回复了您的话题 \\| +\\d\\d:\\d\\d \\| [^|]+ \\|", ChatTopicDetailActivity.class.getName()}};
            for (String[] thread : threads) {
                PersonMsgActivityTest.row(centre, thread[0]).performClick();
                Activity opened = run.next();
                // Waits up to 3 s for the first shown row, the view with id layout, to appear in
                // the thread's list.
                assertTrue(run.runUntil(() -> visible(opened.findViewById(R.id.listview), R.id.layout) != null, 3000));
                View row = visible(opened.findViewById(R.id.listview), R.id.layout);
                assertTrue(AppRun.texts(row), AppRun.texts(row).matches(thread[1]));
                row.performClick();
                Intent next = shadowOf(opened).getNextStartedActivity();
                // A null intent becomes null, so the 资产管家 entry passes only when tapping its row
                // starts no activity.
                assertEquals(thread[2], next == null ? null : next.getComponent().getClassName());
                if (next != null && thread[0].equals("话题")) {
                    // The topic detail is started with the same intent the row produced, so it
                    // shows what the row links to.
                    String shown = AppRun.texts(run.start(ChatTopicDetailActivity.class, next).getWindow().getDecorView());
                    // The detail must list 小明 and the question, then 小红 and the reply, each after
                    // a field matched by [^|]+.
                    assertTrue(shown, shown.matches("话题 \\| [^|]+ \\| 小明 \\| [^|]+ \\| 音质怎么样？ \\| 小红 \\| [^|]+ \\| 续航两天一充，够用。 \\|"));
                }
            }
        } finally {
            ImRun.disconnect();
            run.close();
        }
    }

    /** The person tab's 活动专区 (red dot while unread) lists the promotions; a picture opens its page. */
    @Test
    public void browsesTheActivityZone() throws Exception {
        // This test covers the promotion conversation, reached through the person tab's 活动专区
        // rather than the message centre.
        AppRun run = new AppRun();
        try {
            ImRun.connect(run);
            run.signedIn("13800000015", "abc123", "小红");
            String page = run.backend.url() + "promotion/1111";
            // The promotion has an empty icon and the url of page, which its picture row must pass
            // on.
            Messages.announce(run.backend, "ywcustommpromotion", "双十一狂欢", "time",
                    "title", "双十一狂欢", "icon", "", "url", page);

            MainActivity main = run.start(MainActivity.class, new Intent());
            // Waits until the IM client holds exactly one unread message in the promotion
            // conversation, which the person tab's red dot reflects.
            assertTrue(run.runUntil(() -> promotions() != null && promotions().getUnreadCount() == 1, 8000));
            main.findViewById(R.id.rl_person).performClick();
            // Lets the person tab show for 500 ms before its red dot is read.
            run.run(500);
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_huodong_red).getVisibility());
            main.findViewById(R.id.rl_huodong).performClick();
            // The red dot is hidden at the moment of the click, before the zone activity is
            // followed.
            assertEquals(View.GONE, main.findViewById(R.id.iv_huodong_red).getVisibility());
            HuoDongZhuanQuActivity zone = run.follow(HuoDongZhuanQuActivity.class, 2000);
            assertTrue(run.runUntil(() -> visible(zone.findViewById(R.id.listview), R.id.ll_pic) != null, 3000));
            String shown = AppRun.texts(zone.getWindow().getDecorView());
            assertTrue(shown, shown.matches("活动专区 \\| .*[^|]+ \\| 双十一狂欢 \\|.*"));
            visible(zone.findViewById(R.id.listview), R.id.ll_pic).performClick();
            Intent web = shadowOf(zone).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page, web.getStringExtra("url"));
            // The page is opened with the fixed title 活动 rather than the promotion's own title.
            assertEquals("活动", web.getStringExtra("title"));
        } finally {
            ImRun.disconnect();
            run.close();
        }
    }

    /**
     * Returns null until the conversation exists, which is why the wait above checks for null
     * before asking for the unread count.
     */
    private static YWConversation promotions() {
        return ImClient.getImCore().getConversationService().getConversationByUserId("ywcustommpromotion", "YOUR_IM_APP_KEY");
    }

    /** The first visible view with the id under view, null when there is none. */
    private static View visible(View view, int id) {
        // A hidden view prunes its whole subtree, so a VISIBLE child of a GONE parent is never
        // returned; children are searched depth first in index order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
