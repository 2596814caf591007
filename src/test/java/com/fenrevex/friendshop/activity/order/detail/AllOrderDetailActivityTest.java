/*
 * Opens a shipped order's detail from the 全部 tab and checks its texts, its money lines and the
 * copy of the tracking number to the clipboard. The second test opens customer service from the
 * detail: the intent the 联系客服 tap fires is started as the chat screen, three lines are sent, and
 * the backend's conversation must hold the order card first and the lines after it in order. A
 * reply the backend sends must then show in the open chat. say and input drive the chat through
 * its first text field.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.udesk.activity.UdeskChatActivity;
import standin.CustomerService;
import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A shipped order's detail from my orders; a long press copies the tracking number. 联系客服 from the detail. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderDetailActivityTest {

    @Test
    public void shippedOrderDetail() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000047", "abc123", "小明");
            Object order = MyOrderSteps.paidOrder(run, user);
            // Shipping with a carrier and number puts the order in the 卖家已发货 state the detail
            // reads.
            MyOrderSteps.ship(run, order, "顺丰速运", "SF1000200047");
            MyOrderActivity orders = MyOrderSteps.myOrders(run, R.id.rl_all_order);
            ExpandableListView list = MyOrderSteps.list(orders);
            MyOrderSteps.waitFor(run, list, 1);
            // The group header's layout opens the order detail.
            list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.rl_layout).performClick();

            AllOrderDetailActivity detail = run.follow(AllOrderDetailActivity.class, 5000);
            String texts = AppRun.texts(detail.getWindow().getDecorView());
            // One joined assertion with the screen texts as its message shows the whole screen
            // when any part is missing; 联系客服, 查看物流 and 确认收货 must come last, in that order.
            assertTrue(texts, texts.contains("卖家已发货") && texts.contains("物流公司: 顺丰速运 | 快递编号: SF1000200047")
                    && texts.contains("收货人: 张三") && texts.contains("收货地址: 广东省深圳市南山区科技园1号")
                    && texts.contains("纯棉圆领T恤 | 颜色: 灰色    | ￥59    ￥99 | x2")
                    && texts.endsWith("联系客服 | 查看物流 | 确认收货 |"));
            // Worked: two shirts at ￥59 make ￥118, plus ￥8 freight gives the ￥126 paid from the
            // balance.
            assertEquals("￥118 ￥8 ￥126 订单编号: " + field(order, "orderNumber"), detail.tv_all_goods_money.getText() + " "
                    + detail.tv_yun_fei_money.getText() + " " + detail.tv_yu_e_money.getText() + " " + detail.tv_order_id.getText());

            ((android.widget.ListView) detail.findViewById(R.id.lv_all_order)).findViewById(R.id.tv_wu_liu_id).performLongClick();
            // The long press on the tracking number copies it and shows this toast; the clipboard
            // must then hold the number itself.
            assertEquals("复制物流编号成功", ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("SF1000200047", clipboard.getText().toString());
        } finally {
            run.close();
        }
    }

    /** 联系客服 on the order's detail opens the chat with the order's card, which the backend holds, as it holds what the user writes; a reply shows in the open chat. */
    @Test
    public void contactsCustomerServiceWithTheOrderCard() throws Exception {
        AppRun run = new AppRun();
        try {
            // Customer service is set up on the run before the user signs in or anything else
            // happens.
            run.customerService();
            Store.User user = run.signedIn("13800000051", "abc123", "小明");
            Object order = MyOrderSteps.paidOrder(run, user);
            MyOrderActivity orders = MyOrderSteps.myOrders(run, R.id.rl_all_order);
            ExpandableListView list = MyOrderSteps.list(orders);
            MyOrderSteps.waitFor(run, list, 1);
            list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.rl_layout).performClick();
            AllOrderDetailActivity detail = run.follow(AllOrderDetailActivity.class, 5000);

            // tapText taps the view with this text and returns the intent it fired, which is then
            // started as the chat screen.
            Intent opened = AppRun.tapText(run, detail.getWindow().getDecorView(), "联系客服");
            UdeskChatActivity chat = run.start(UdeskChatActivity.class, opened);
            // The card text the chat is expected to show and the backend to hold as the first
            // message.
            String card = "纯棉圆领T恤  (订单号 : " + field(order, "orderNumber") + " )";
            // the card goes first, then the customer's quick lines, in order
            String[] lines = {"请问什么时候发货？", "发顺丰", "谢谢"};
            for (String line : lines) {
                say(chat, line);
            }
            // Four messages are expected: the card, then the three lines.
            assertTrue(run.runUntil(() -> CustomerService.conversation(run.backend, user.uniqueId).size() == 4, 5000));
            List<Map<String, Object>> held = CustomerService.conversation(run.backend, user.uniqueId);
            assertEquals("commodity", held.get(0).get("type"));
            org.json.JSONObject fields = new org.json.JSONObject((String) held.get(0).get("content"));
            // The card's name joins the title and order number; its price is the single shirt's
            // 59.00, not the order total.
            assertEquals(card + " |  ¥ 59.00", fields.getString("name") + " | " + fields.getString("price"));
            // Only the product path is matched; the host of the link is not checked.
            assertTrue(fields.getString("link"), fields.getString("link").matches(".*/ware/product/\\w+"));
            assertEquals("order-service", fields.getString("serverId"));
            assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains(card));
            // The lines follow the card at indexes 1 to 3, in the order they were sent.
            for (int i = 0; i < lines.length; i++) {
                assertEquals(lines[i], held.get(i + 1).get("content"));
            }
            // The reply is pushed from the backend while the chat is still open.
            CustomerService.reply(run.backend, user.uniqueId, "今天发货");
            assertTrue(run.runUntil(() -> AppRun.texts(chat.getWindow().getDecorView()).contains("今天发货"), 5000));
            // The reply arrived in the open chat, so nothing is counted as unread.
            assertEquals(0, com.fenrevex.friendshop.aliIm.CustomerServiceHelper.getUnreadCount());
        } finally {
            run.close();
        }
    }

    /** Types into the chat's input and taps 发送 at once, as a quick typist does. */
    private static void say(UdeskChatActivity chat, String text) {
        // The text is set and send tapped with no wait in between, so each of the quick lines must
        // still arrive.
        input(chat.getWindow().getDecorView()).setText(text);
        AppRun.find(chat.getWindow().getDecorView(), "发送").performClick();
    }

    /**
     * Depth-first search for the first EditText in the view tree; returns null when there is none.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The loop condition checks for a ViewGroup before each cast, so a leaf view simply ends
        // the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
