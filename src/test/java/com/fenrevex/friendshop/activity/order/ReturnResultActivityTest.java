/*
 * Pays an order from the balance, applies with type 1 and has the seller refund through the
 * backend, then checks the wallet and the 退款详情 screen reached from the 查看进度 tab. The detail screen
 * fills after a request, so its total is polled before the other rows are read.
 */
package com.fenrevex.friendshop.activity.order;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.Person;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A 仅退款 refund the seller paid back: the money is in the wallet, 退款详情 shows it. */
@RunWith(RobolectricTestRunner.class)
public class ReturnResultActivityTest {

    @Test
    public void showsTheRefund() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = RefundSteps.paidOrder(run, "13800000058");
            String refundId = RefundSteps.apply(run, user, "1");
            RefundSteps.refund(run, refundId);
            // Worked: a balance of 200.00 minus the 126.00 paid (118 for the goods plus 8 freight)
            // left 74.00; the refund returns 126.00, so 74.00 + 126.00 = 200.00.
            assertEquals(new BigDecimal("200.00"), Person.held(user, Person.Kind.BALANCE));

            ExpandableListView list = RefundSteps.list(run, 1);
            // Once refunded, the row shows the 退款详情 button, which is tapped next.
            assertEquals(View.VISIBLE, RefundSteps.lastLine(list).findViewById(R.id.btn_refund_detail).getVisibility());
            ReturnResultActivity result = (ReturnResultActivity) RefundSteps.open(run, list, R.id.btn_refund_detail);
            TextView total = (TextView) result.findViewById(R.id.refund_all_money);
            // The total shows only after the screen's request returns, so it is polled; the rest
            // line is then expected to show the same ￥126.00.
            assertTrue(run.runUntil(() -> "￥126.00".equals(total.getText().toString()), 5000));
            assertEquals("￥126.00", ((TextView) result.findViewById(R.id.refund_detail_rest_money)).getText().toString());
            // The money, coin and voucher rows are expected to stay hidden for an order paid only
            // from the balance.
            assertEquals(View.GONE, result.findViewById(R.id.refund_money_container).getVisibility());
            assertEquals(View.GONE, result.findViewById(R.id.refund_detail_snf_coin_container).getVisibility());
            assertEquals(View.GONE, result.findViewById(R.id.refund_detail_voucher_container).getVisibility());
            assertEquals("差额说明：无", ((TextView) result.findViewById(R.id.refund_detail_distance_description)).getText().toString());
        } finally {
            run.close();
        }
    }
}
