/*
 * One test starts the recharge screen directly and types an amount. It checks that the next button
 * asks for the cashier screen with an intent that carries no extras, and that the cashier, started
 * from exactly that intent, counts zero goods.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.detail.ShouYinTaiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static com.fenrevex.friendshop.activity.person.MyAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Recharge: nothing in the program starts the screen, so it is started here; it opens the cashier with no extras. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void opensCashierWithoutAmount() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn("13600000067", "abc123", "充值的人");
            RechargeActivity recharge = run.start(RechargeActivity.class, null);
            assertEquals("我的钱包", text(recharge, R.id.title));
            type(recharge, R.id.ed_money, "50");
            tap(recharge, R.id.btn_next);
            // getNextStartedActivity takes the intent from Robolectric's record of requested
            // activities without launching it, so the cashier is started by hand from that intent.
            Intent cashier = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(ShouYinTaiActivity.class.getName(), cashier.getComponent().getClassName());
            // The typed 50 is not passed on at all, which is why the cashier started next shows
            // 共0件商品.
            assertNull(cashier.getExtras());
            ShouYinTaiActivity shouYinTai = run.start(ShouYinTaiActivity.class, cashier);
            assertEquals("共0件商品", text(shouYinTai, R.id.tv_count_goods));
        } finally {
            run.close();
        }
    }
}
