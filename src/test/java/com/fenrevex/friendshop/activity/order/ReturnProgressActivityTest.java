/*
 * Applies for after-sales on a paid order through the API, then opens its progress from the 查看进度
 * tab and checks the step list and header. The steps arrive after a request, so the test polls for
 * exactly one step before reading it.
 */
package com.fenrevex.friendshop.activity.order;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The progress of an after-sales application, from 查看进度. */
@RunWith(RobolectricTestRunner.class)
public class ReturnProgressActivityTest {

    @Test
    public void showsTheSteps() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = RefundSteps.paidOrder(run, "13800000057");
            // Type "2" is expected to make the single step read as a 退货退款 application waiting for
            // the seller.
            RefundSteps.apply(run, user, "2");
            ExpandableListView list = RefundSteps.list(run, 1);
            assertEquals("查看进度", ((TextView) RefundSteps.lastLine(list).findViewById(R.id.tv_1)).getText().toString());
            ReturnProgressActivity progress = (ReturnProgressActivity) RefundSteps.open(run, list, R.id.tv_1);
            ListView steps = (ListView) progress.findViewById(R.id.listview_progress);
            // Polls up to 5000 ms: the adapter is empty until the progress request returns, so a
            // plain assert here would fail.
            assertTrue(run.runUntil(() -> steps.getAdapter().getCount() == 1, 5000));
            String texts = AppRun.texts(steps.getAdapter().getView(0, null, steps));
            assertTrue(texts, texts.startsWith("您的退货退款申请已提交，等待商家处理"));
            // Only the label prefix is checked; the number after it is not fixed by the test.
            assertTrue(((TextView) progress.findViewById(R.id.service_num)).getText().toString().startsWith("服务编号："));
            assertEquals("纯棉圆领T恤", ((TextView) progress.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            run.close();
        }
    }
}
