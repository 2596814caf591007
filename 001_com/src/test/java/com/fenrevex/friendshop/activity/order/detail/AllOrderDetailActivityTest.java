package com.fenrevex.friendshop.activity.order.detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J47: a shipped order's detail from my orders; a long press copies the tracking number. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderDetailActivityTest {

    @Test
    public void shippedOrderDetail() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000047", "abc123", "小明");
            Object order = MyOrderSteps.paidOrder(run, user);
            MyOrderSteps.ship(run, order, "顺丰速运", "SF1000200047");
            MyOrderActivity orders = MyOrderSteps.myOrders(run, R.id.rl_all_order);
            ExpandableListView list = MyOrderSteps.list(orders);
            MyOrderSteps.waitFor(run, list, 1);
            list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.rl_layout).performClick();

            AllOrderDetailActivity detail = run.follow(AllOrderDetailActivity.class, 5000);
            String texts = AppRun.texts(detail.getWindow().getDecorView());
            assertTrue(texts, texts.contains("卖家已发货") && texts.contains("物流公司: 顺丰速运 | 快递编号: SF1000200047")
                    && texts.contains("收货人: 张三") && texts.contains("收货地址: 广东省深圳市南山区科技园1号")
                    && texts.contains("纯棉圆领T恤 | 颜色: 灰色    | ￥59    ￥99 | x2")
                    && texts.endsWith("联系客服 | 查看物流 | 确认收货 |"));
            assertEquals("￥118 ￥8 ￥126 订单编号: " + field(order, "orderNumber"), detail.tv_all_goods_money.getText() + " "
                    + detail.tv_yun_fei_money.getText() + " " + detail.tv_yu_e_money.getText() + " " + detail.tv_order_id.getText());

            ((android.widget.ListView) detail.findViewById(R.id.lv_all_order)).findViewById(R.id.tv_wu_liu_id).performLongClick();
            assertEquals("复制物流编号成功", ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("SF1000200047", clipboard.getText().toString());
        } finally {
            run.close();
        }
    }
}
