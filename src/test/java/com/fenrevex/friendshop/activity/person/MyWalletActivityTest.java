/*
 * Seeds two balance credits in the backend for a signed-in user and follows them from the person
 * tab's balance into the wallet and one record's details. The tab shows the sum with two decimals,
 * while the wallet shows it after ￥ with no padding. Its list puts a header first and the newest
 * record next, and tapping a row's layout opens JiaoYiDetailActivity with that record's figures.
 */
package com.fenrevex.friendshop.activity.person;

import android.widget.ListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.Person;
import standin.Store;

import static com.fenrevex.friendshop.activity.person.MyAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wallet balance and transactions: the person tab's 余额, the wallet's records, one record's details. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Test
    public void showsBalanceAndRecords() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000065", "abc123", "有钱的人");
            // money the backend holds for the user, as a refund and a top-up would have left it
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("500"), "订单退款");
            // 500 + 88.8 = 588.8, which the tab shows as 588.80 and the wallet as ￥588.8.
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("88.8"), "余额充值");
            MainActivity main = PersonSteps.personTab(run, user);
            assertEquals("588.80", text(main, R.id.tv_balance));

            main.findViewById(R.id.ll_balance).performClick();
            MyWalletActivity wallet = run.follow(MyWalletActivity.class, 2000);
            // The wallet's list fills only after the records arrive, so the test waits for both
            // credits before reading it.
            assertTrue(run.runUntil(() -> wallet.list.size() == 2, 5000));
            assertEquals("￥588.8", wallet.my_yu_e.getText().toString());
            ListView list = wallet.findViewById(R.id.listView);
            // the header, then the newest record first
            String row = AppRun.texts(list.getAdapter().getView(1, null, list));
            // The top-up was credited last, so it is the newest record at position 1, and its row
            // ends with the balance after it.
            assertTrue(row, row.startsWith("收入 | ￥+88.8 | 余额充值 | 已完成 | "));
            assertTrue(row, row.endsWith("余额: ￥588.8 |"));

            // Position 2 is the earlier refund: its 500 shows padded as ￥500.00, and the balance
            // after it is also 500 because it came first.
            list.getAdapter().getView(2, null, list).findViewById(R.id.layout).performClick();
            JiaoYiDetailActivity detail = run.follow(JiaoYiDetailActivity.class, 2000);
            assertEquals("收入", text(detail, R.id.tv_pay_tip));
            assertEquals("￥500.00", text(detail, R.id.tv_pay));
            assertEquals("￥500.00", text(detail, R.id.tv_yu_e));
            assertEquals("订单退款", text(detail, R.id.tv_shang_pin));
            // The order number is checked only for its form, eighteen digits.
            assertTrue(text(detail, R.id.tv_order_no).matches("\\d{18}"));
        } finally {
            run.close();
        }
    }
}
