/*
 * Tests that put a shopping-card or voucher amount straight into the signed-in user's backend
 * record, open the person tab, check the total it shows, then tap through to the records screen
 * and check its balance and first row. Each test builds its own AppRun with a separate account and
 * closes it in finally, so no state carries over between tests. The two tests follow the same
 * steps and differ only in the kind, amount, label and view ids.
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

/** Shopping-card records and voucher records, from the person tab's 购物卡 and 代金券. */
@RunWith(RobolectricTestRunner.class)
public class PursesTest {

    @Test
    public void shoppingCardRecords() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000068", "abc123", "有卡的人");
            // a card the backend gave the user, as a purchase of one would have
            Person.credit(user, Person.Kind.CARD, new BigDecimal("200"), "购物卡充值");
            MainActivity main = PersonSteps.personTab(run, user);
            // The tab shows the credited "200" with two decimals, "200.00". The records screen
            // below shows the same amount as "￥200", without decimals.
            assertEquals("200.00", text(main, R.id.tv_shopping_card));
            main.findViewById(R.id.ll_shopping_card).performClick();
            MyMiYouBiActivity card = run.follow(MyMiYouBiActivity.class, 2000);
            // The records load asynchronously, so the test polls for up to 5000 ms until exactly
            // one record, the credit just made, is in the list before it reads any text.
            assertTrue(run.runUntil(() -> card.list.size() == 1, 5000));
            assertEquals("购物卡", text(card, R.id.title));
            assertEquals("￥200", card.my_yu_e.getText().toString());
            // The row must hold the record's label followed by the separator that AppRun.texts
            // puts between texts. The next check requires the signed amount "￥+200".
            assertTrue(firstRow(card.findViewById(R.id.listView)).contains("购物卡充值 | "));
            assertTrue(firstRow(card.findViewById(R.id.listView)).contains("￥+200"));
        } finally {
            run.close();
        }
    }

    @Test
    public void voucherRecords() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000069", "abc123", "有券的人");
            Person.credit(user, Person.Kind.VOUCHER, new BigDecimal("30"), "新人代金券");
            MainActivity main = PersonSteps.personTab(run, user);
            assertEquals("30.00", text(main, R.id.tv_voucher));
            main.findViewById(R.id.ll_voucher).performClick();
            MyYouHuiQuanActivity voucher = run.follow(MyYouHuiQuanActivity.class, 2000);
            assertTrue(run.runUntil(() -> voucher.list.size() == 1, 5000));
            assertEquals("代金券", text(voucher, R.id.title));
            assertEquals("￥30", voucher.my_yu_e.getText().toString());
            assertTrue(firstRow(voucher.findViewById(R.id.listView)).contains("新人代金券 | "));
            assertTrue(firstRow(voucher.findViewById(R.id.listView)).contains("￥+30"));
        } finally {
            run.close();
        }
    }

    /** The first record's row (after the list's header). */
    private static String firstRow(ListView list) {
        // Position 1 is read because position 0 is the list's header. Passing a null convertView
        // makes the adapter build a fresh row, whose texts are then joined into one string.
        return AppRun.texts(list.getAdapter().getView(1, null, list));
    }
}
