/*
 * Pays a whole order from the wallet and the shopping card, then checks what follows: the success
 * page's figures, the order and holdings on the backend, and the lottery dialog the payment opens.
 * The test credits both kinds of funds and sets a pay password. It lets the private useAll helper
 * spend the balance and then the card from the confirm screen, submits with the password and
 * follows the app to PaySuccessActivity. The dialog's button and the backend's promotion endpoint
 * then show that the draw was both offered and recorded.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.ActivityPromotionActivity;
import com.fenrevex.friendshop.activity.order.LookYueActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.dialog.GoToLotteryDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.Person;
import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order the wallet pays in full: the success page with its figures, and the lottery it earns. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    @Test
    public void paidFromTheWallet() throws Exception {
        // Each test owns its AppRun, and the finally block closes it even when an assertion fails.
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000048", "abc123", "小明");
            OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
            // 100 of balance plus 50 of card funds, against a due total of 126: the balance alone
            // falls short, so the card must cover the remainder.
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("100"), "充值");
            Person.credit(user, Person.Kind.CARD, new BigDecimal("50"), "购物卡充值");
            OrderSteps.payPassword(user, "135790");
            NewConfirmOrderActivity confirm = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
            // Order matters: the balance goes first and takes all of its 100, so the card's "use
            // all" only has the remaining 26 to cover.
            useAll(run, confirm, R.id.rl_select_yu_e);
            useAll(run, confirm, R.id.rl_select_shopping_card);
            OrderSteps.submit(run, confirm, "135790");

            PaySuccessActivity success = run.follow(PaySuccessActivity.class, 5000);
            // Worked figures: goods 118 plus freight 8 is 126; taking 100 from the wallet and 26
            // from the card leaves 0 to pay.
            assertEquals("付款成功 | 收货人: 张三 | 13811112222 | 收货地址: 广东省深圳市南山区科技园1号 | 商品总额 | ￥118 | 运费 | ￥8 "
                    + "| 购物卡 | ￥26 | 钱包余额 | ￥100 | 实付款 | ￥0 |", AppRun.texts(success.getWindow().getDecorView()));
            Object order = OrderSteps.orders(run, user).get(0);
            assertEquals(30, field(order, "status"));
            // BigDecimal.equals compares scale too, so the expected values carry two decimals: the
            // balance goes 100 − 100 = 0.00 and the card 50 − 26 = 24.00.
            assertEquals(new BigDecimal("0.00"), Person.held(user, Person.Kind.BALANCE));
            assertEquals(new BigDecimal("24.00"), Person.held(user, Person.Kind.CARD));

            GoToLotteryDialog lottery = null;
            // Keeps the last GoToLotteryDialog among the dialogs shown; any other dialog leaves
            // the variable as it was, so it stays null if none was shown.
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                lottery = shown instanceof GoToLotteryDialog ? (GoToLotteryDialog) shown : lottery;
            }
            assertTrue("no lottery dialog", lottery != null && lottery.isShowing());
            assertEquals("恭喜您获得1次抽奖机会", ((TextView) lottery.findViewById(R.id.content)).getText().toString());
            lottery.findViewById(R.id.go_to_lottery).performClick();
            // The click's effect is read from the next activity the application was asked to
            // start.
            assertEquals(ActivityPromotionActivity.class.getName(),
                    shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
            // Asks the backend as this user, so the one draw is known server-side and is not only
            // a dialog text.
            assertEquals("1", OrderSteps.post(run, user, "api3/promotion/getHome").get("leftCount").getAsString());
        } finally {
            run.close();
        }
    }

    /** The wallet's or the card's screen, "use all", back to the confirm screen. */
    private static void useAll(AppRun run, NewConfirmOrderActivity confirm, int row) {
        // The purse screen is opened for a result; "use all" and confirm end it, and deliver hands
        // its result back to the confirm screen, which is where the amounts are applied.
        confirm.findViewById(row).performClick();
        LookYueActivity purse = OrderSteps.forResult(run, confirm, LookYueActivity.class);
        purse.findViewById(R.id.tv_useall).performClick();
        purse.findViewById(R.id.tv_confirm).performClick();
        AppRun.deliver(confirm, purse);
    }
}
