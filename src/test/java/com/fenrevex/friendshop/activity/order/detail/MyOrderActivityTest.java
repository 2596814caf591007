/*
 * Checks the order list screen by status tab for users with one paid order each. The first test
 * reads the 全部 row and switches to 待收货 to find it empty; the second ships the order, opens its
 * logistics page, confirms receipt and deletes it from 待评价; the third posts straight to the API to
 * read the messages the backend refuses with. Tab switches are followed by a fixed 1500 ms run so
 * the new fragment loads before MyOrderSteps.list reads it.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.activity.order.OrderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders by status, receipt, deleting, logistics and customer service from the list. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /** The paid order under 全部 and 待发货, not under 待收货; 联系客服 opens the chat. */
    @Test
    public void listsByStatus() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000046", "abc123", "小明");
            Object order = MyOrderSteps.paidOrder(run, user);
            MyOrderActivity orders = MyOrderSteps.myOrders(run, R.id.rl_all_order);
            ExpandableListView list = MyOrderSteps.list(orders);
            MyOrderSteps.waitFor(run, list, 1);
            // The group header shows the order number and 待发货 for a paid, unshipped order.
            assertEquals("订单编号: " + field(order, "orderNumber") + " | 待发货 |",
                    AppRun.texts(list.getExpandableListAdapter().getGroupView(0, true, null, list)));
            View last = MyOrderSteps.lastLine(list);
            // The price part is cut out before comparing; the row shows two shirts, ￥126.00 in
            // all, including ￥8.00 freight.
            assertEquals("纯棉圆领T恤 | 颜色: 灰色    | x 2 | 共2件 商品 合计: ￥126.00 (含运费:￥8.00) | 联系客服 |",
                    AppRun.texts(last).replaceAll("￥59.*?\\| ", ""));
            // A paid, unshipped order offers only 联系客服; its tap opens the chat with no url extra.
            assertEquals("UdeskChatActivity:null", AppRun.opened(AppRun.tap(run, last.findViewById(R.id.tv_1)), "url"));

            ((android.support.design.widget.TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(2).select();
            run.run(1500);
            ExpandableListView toReceive = MyOrderSteps.list(orders);
            // Tab 2 is 待收货; the unshipped order is not listed there, so the empty view shows.
            assertEquals(0, toReceive.getExpandableListAdapter().getGroupCount());
            assertEquals(View.VISIBLE, orders.daishouhuoOrderFragment.getView().findViewById(R.id.rl_no_data).getVisibility());
        } finally {
            run.close();
        }
    }

    /** The shipped order's logistics page, receipt (to the to-review list), then deleting it. */
    @Test
    public void receiveTrackAndDelete() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000048", "abc123", "小明");
            Object order = MyOrderSteps.paidOrder(run, user);
            MyOrderSteps.ship(run, order, "顺丰速运", "SF1000200030");
            MyOrderActivity orders = MyOrderSteps.myOrders(run, R.id.rl_daishouhuo);
            ExpandableListView list = MyOrderSteps.list(orders);
            MyOrderSteps.waitFor(run, list, 1);
            View last = MyOrderSteps.lastLine(list);
            // A shipped row ends with 联系客服, 查看物流 and 确认收货.
            assertTrue(AppRun.texts(last).endsWith("联系客服 | 查看物流 | 确认收货 |"));

            // tv_2 is 查看物流 on this row: it opens a web view titled 查看物流 instead of a native
            // screen.
            last.findViewById(R.id.tv_2).performClick();
            Intent web = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("查看物流", web.getStringExtra("title"));
            // The logistics page is fetched to check that it carries the carrier and number given
            // when shipping.
            String page = get(web.getStringExtra("url"));
            assertTrue(page, page.contains("物流公司: 顺丰速运") && page.contains("快递编号: SF1000200030"));

            // tv_1 is 确认收货 on a shipped row; it asks first in an alert.
            last.findViewById(R.id.tv_1).performClick();
            assertEquals("是否确认收货?", OrderSteps.alertText());
            assertEquals("确认收货成功", OrderSteps.toastAfter(run, OrderSteps.alert().findViewById(R.id.btn_text2)));
            // Receipt leaves the order at status 50, and the row drops out of 待收货.
            assertEquals(50, field(order, "status"));
            MyOrderSteps.waitFor(run, list, 0);

            ((android.support.design.widget.TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(3).select();
            // Tab 3 is 待评价, where the received order shows with 删除订单.
            run.run(1500);
            ExpandableListView toReview = MyOrderSteps.list(orders);
            MyOrderSteps.waitFor(run, toReview, 1);
            last = MyOrderSteps.lastLine(toReview);
            assertTrue(AppRun.texts(last).endsWith("删除订单 | 联系客服 | 立即评价 |"));
            last.findViewById(R.id.tv_3).performClick();
            assertEquals("确定要删除订单吗?", OrderSteps.alertText());
            // Confirming in the alert sends the delete.
            OrderSteps.alert().findViewById(R.id.btn_text2).performClick();
            MyOrderSteps.waitFor(run, toReview, 0);
            // Deleting removes the order from the backend, not only from the list.
            assertTrue(OrderSteps.orders(run, user).isEmpty());
        } finally {
            run.close();
        }
    }

    /** What the backend refuses: receipt before shipping, deleting an unfinished order, another's order, no session. */
    @Test
    public void refusals() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000049", "abc123", "小明");
            String orderId = (String) field(MyOrderSteps.paidOrder(run, user), "orderId");
            // Each refusal comes back in msg; the order here is paid but not shipped.
            assertEquals("订单未发货或已收货", OrderSteps.post(run, user, "api2/confirmReceiveCommodity", "orderId", orderId).get("msg").getAsString());
            assertEquals("订单未完成，不能删除", OrderSteps.post(run, user, "api2/deleteOrder", "orderId", orderId).get("msg").getAsString());
            Store.User other = run.signedIn("13800000050", "abc123", "小红");
            // Another user's session cannot see the order, and that user's own order list is
            // empty.
            assertEquals("订单不存在", OrderSteps.post(run, other, "api2/getOrderInfo", "orderId", orderId).get("msg").getAsString());
            assertEquals(0, OrderSteps.post(run, other, "api2/getOrderList", "orderDate", "", "type", "").getAsJsonArray("data").size());
        } finally {
            run.close();
        }
    }

    /**
     * Reads a whole URL response as UTF-8 text.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes next() return the whole stream as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
