/*
 * Tests the cashier screen that an unpaid two-shirt order reaches: the answer from each payment
 * row, the give-up dialog behind the back key, and the closing of orders whose pay time has
 * passed. Each order is built by the private cashier helper with nothing taken from the wallet.
 * payTimeOver rewrites the deadline on the backend's payment record to make an order expire. The
 * variant's stock is read from the backend, so a closed order shows up as its two shirts going
 * back.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrafen.superpayment.ui.activities.PaymentActivity;
import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.activity.login.AccountSteps;
import com.fenrevex.friendshop.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cashier: the payment services answer unpaid; giving up closes the order. */
@RunWith(RobolectricTestRunner.class)
public class ShouYinTaiActivityTest {

    /** After a login, Alipay and UnionPay come back unpaid; 放弃 closes the order and the shirts go back to stock. */
    @Test
    public void paysAtTheCashier() throws Exception {
        AppRun run = new AppRun();
        try {
            // a real login: the user's record brings the payment account onto the device
            Store.User user = AccountSteps.registered(run, "86", "13800000046", "abc123", "小明");
            LoginActivity login = run.start(LoginActivity.class, null);
            AccountSteps.type(login, R.id.ed_phone, "13800000046");
            AccountSteps.type(login, R.id.ed_psw, "abc123");
            AccountSteps.tap(login, R.id.btn_login);
            // The order is placed only after the login screen finishes, so the signed-in state and
            // the payment account are in place first.
            assertTrue(run.runUntil(login::isFinishing, 5000));
            ShouYinTaiActivity cashier = cashier(run, user);
            // 126 is again the shirts' 118 plus 8 freight; the countdown starts at 30 minutes 0
            // seconds.
            assertEquals("收银台 | 实付款: ￥126 | 共2件商品 | 剩余支付时间： | 30 | 分 | 0 | 秒 | 支付宝支付 | 微信支付 | 银联支付 | 快捷支付 "
                    + "| metalk支付 | 支付说明 |", AppRun.texts(cashier.getWindow().getDecorView()));
            // While the order is open the stock reads 1; it reads 3 once the order closes, which
            // shows that the order holds two shirts.
            assertEquals(1, OrderSteps.stock("2003", "2003-3"));

            assertEquals("交易失败", OrderSteps.toastAfter(run, cashier.findViewById(R.id.rl_ali_pay)));
            cashier.findViewById(R.id.rl_yinlian_pay).performClick();
            // The rl_yinlian_pay row opens PaymentActivity for a result, and the trade number in
            // its intent must equal the tradeNum on the backend's payment record for this order.
            PaymentActivity service = OrderSteps.forResult(run, cashier, PaymentActivity.class);
            Object payment = field(OrderSteps.orders(run, user).get(0), "payment");
            assertEquals("unionpay", field(payment, "channel"));
            assertEquals(field(payment, "tradeNum"), service.getIntent().getStringExtra("tradeNo"));
            // Backs out of the payment screen only if it isn't already finishing, so it ends
            // without paying.
            if (!service.isFinishing()) {
                service.onBackPressed();
            }
            // Toasts are cleared first so that the latest toast can only come from delivering the
            // service's result.
            org.robolectric.shadows.ShadowToast.reset();
            AppRun.deliver(cashier, service);
            assertEquals("交易取消", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

            // The back key goes through onKeyDown and shows FangQiDialog instead of leaving the
            // screen.
            cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("放弃付款吗?", ((TextView) cashier.FangQiDialog.findViewById(R.id.tv_tip)).getText().toString());
            // btn_text2 gives up the payment: the cashier finishes, the order's status becomes 10
            // and both shirts return to stock.
            cashier.FangQiDialog.findViewById(R.id.btn_text2).performClick();
            assertTrue(run.runUntil(cashier::isFinishing, 5000));
            assertEquals(10, field(OrderSteps.orders(run, user).get(0), "status"));
            assertEquals(3, OrderSteps.stock("2003", "2003-3"));
        } finally {
            run.close();
        }
    }

    /**
     * No payment account on the device: 数据异常; 继续支付 stays; the pay time over: expired (304),
     * and the main screen's start closes another order whose pay time is over.
     */
    @Test
    public void refusedPayments() throws Exception {
        AppRun run = new AppRun();
        try {
            // Signed in without the login screen, so no payment account reaches the device, and
            // the rl_weixin_pay row answers 数据异常.
            Store.User user = run.signedIn("13800000047", "abc123", "小明");
            ShouYinTaiActivity cashier = cashier(run, user);
            assertEquals("数据异常", OrderSteps.toastAfter(run, cashier.findViewById(R.id.rl_weixin_pay)));

            cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // btn_text1 chooses to keep paying: the dialog hides and the cashier stays open.
            cashier.FangQiDialog.findViewById(R.id.btn_text1).performClick();
            assertFalse(cashier.FangQiDialog.isShowing());
            assertFalse(cashier.isFinishing());

            // Once the first order's deadline has passed, the rl_fase_pay row answers that the
            // order expired, and the order closes with its stock returned.
            payTimeOver(run, user, 0);
            assertEquals("订单已过期,请重新下单", OrderSteps.toastAfter(run, cashier.findViewById(R.id.rl_fase_pay)));
            assertEquals(10, field(OrderSteps.orders(run, user).get(0), "status"));
            assertEquals(3, OrderSteps.stock("2003", "2003-3"));

            // A second order with its own cashier screen; the returned activity isn't needed here.
            cashier(run, user);
            payTimeOver(run, user, 1);
            // Starting MainActivity is what closes the expired order. The loop runs 3500 ms and
            // then waits up to 5000 ms more for status 10 on the order at index 1.
            run.start(MainActivity.class, new Intent());
            run.run(3500);
            assertTrue(run.runUntil(() -> Integer.valueOf(10).equals(field(OrderSteps.orders(run, user).get(1), "status")), 5000));
            // The stock is back to 3 after this second order closed, so its two shirts were
            // returned too.
            assertEquals(3, OrderSteps.stock("2003", "2003-3"));
        } finally {
            run.close();
        }
    }

    /** The pay time of the user's order (index) is over, as half an hour later. */
    private static void payTimeOver(AppRun run, Store.User user, int index) {
        Object payment = field(OrderSteps.orders(run, user).get(index), "payment");
        // The deadline is held in seconds: currentTimeMillis / 1000 − 1 is one second before now.
        OrderSteps.set(payment, "deadline", System.currentTimeMillis() / 1000 - 1);
    }

    /** Two shirts ordered (nothing from the wallet): the cashier the confirm screen opens. */
    private static ShouYinTaiActivity cashier(AppRun run, Store.User user) throws Exception {
        // An address must exist before the confirm screen. Submitting with a null password uses no
        // wallet funds, so the confirm screen opens the cashier, which is followed for up to 5 s.
        OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
        NewConfirmOrderActivity confirm = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
        OrderSteps.submit(run, confirm, null);
        return run.follow(ShouYinTaiActivity.class, 5000);
    }
}
