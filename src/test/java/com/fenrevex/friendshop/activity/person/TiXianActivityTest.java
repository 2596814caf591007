/*
 * Tests of withdrawing the wallet balance to a bank card. The main path credits 500, reaches the
 * screen from the wallet, withdraws 200 with the pay password, then checks the remaining 300 and
 * the pending record in the wallet. The other tests cover an unverified user being sent to
 * real-name verification, and a series of refusals from the screen and the backend. The helpers
 * fill the real-name fields directly on the backend user, type a password on the dialog's keypad,
 * and return the intent that the wallet's 提现 starts.
 */
package com.fenrevex.friendshop.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.functionutil.Md5Utils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.Person;
import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static com.fenrevex.friendshop.activity.person.MyAccountActivityTest.text;
import static com.fenrevex.friendshop.activity.person.PersonSteps.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw to a bank card from the wallet: real name first, 100 at least, the balance at most, the pay password. */
@RunWith(RobolectricTestRunner.class)
public class TiXianActivityTest {

    @Test
    public void withdrawsToBankCard() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000066", "abc123", "提现的人");
            verified(user);
            // The user record holds the pay password as the MD5 hex of its bytes. Setting it here
            // lets "246810" pass at the dialog without going through the set-password screen.
            user.payPassword = Md5Utils2.md5Hex("246810".getBytes());
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("500"), "订单退款");
            MainActivity main = PersonSteps.personTab(run, user);
            TiXianActivity tiXian = run.start(TiXianActivity.class, fromWallet(run, main));
            // The screen shows the verified real name masked, not in full.
            assertEquals("*明", text(tiXian, R.id.tv_user_name));
            assertEquals("可用余额: ¥500", text(tiXian, R.id.tv_can_pay));

            type(tiXian, R.id.et_yinhangka, "6222020200112233445");
            type(tiXian, R.id.ed_money, "200");
            tap(tiXian, R.id.btn_sure);
            assertEquals("申请提现成功", pay(run, tiXian, "246810"));
            assertTrue(tiXian.isFinishing());
            // 500 credited minus 200 withdrawn leaves 300, held at two decimals, hence "300.00".
            assertEquals(new BigDecimal("300.00"), Person.held(user, Person.Kind.BALANCE));

            main.findViewById(R.id.ll_balance).performClick();
            MyWalletActivity wallet = run.follow(MyWalletActivity.class, 2000);
            // The wallet ends up with two records: the 订单退款 credit and the withdrawal. The
            // withdrawal is at index 0.
            assertTrue(run.runUntil(() -> wallet.list.size() == 2, 5000));
            assertEquals("￥300", wallet.my_yu_e.getText().toString());
            // The title takes the last four digits of the card 6222020200112233445, which gives
            // 尾号3445.
            assertEquals("提现至银行卡(尾号3445)", wallet.list.get(0).title);
            assertEquals("处理中", wallet.list.get(0).status);
            assertEquals("-200.00", wallet.list.get(0).money);
        } finally {
            run.close();
        }
    }

    /** Not verified: the wallet's 提现 asks for 实名认证 first and leads there. */
    @Test
    public void notVerifiedGoesToRealName() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000067", "abc123", "没认证的人");
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("500"), "订单退款");
            PersonSteps.personTab(run, user).findViewById(R.id.ll_balance).performClick();
            MyWalletActivity wallet = run.follow(MyWalletActivity.class, 2000);
            // The tap waits until the wallet has loaded its balance string, so 提现 acts on loaded
            // data.
            assertTrue(run.runUntil(() -> !wallet.money.isEmpty(), 5000));
            tap(wallet, R.id.rl_right1);
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("为了保证您的财产安全，请实名认证后再进行提现"));
            // btn_text2 is the dialog's second button. It is expected to start
            // EditShiMingActivity.
            ask.findViewById(R.id.btn_text2).performClick();
            assertEquals(EditShiMingActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            run.close();
        }
    }

    /**
     * Verified: the screen's checks of card and amount; no pay password: set one first; then the
     * backend's: wrong pay password (207), unsupported card (400).
     */
    @Test
    public void withdrawRules() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000068", "abc123", "提不了的人");
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("500"), "订单退款");
            verified(user);
            PersonSteps.personTab(run, user);
            // The screen is built directly with the extras the wallet would pass, the name and
            // "500.00". The controller is kept so the screen can be paused and resumed after the
            // pay password is set.
            ActivityController<TiXianActivity> controller = Robolectric.buildActivity(TiXianActivity.class,
                    new Intent().putExtra("name", user.realName).putExtra("money", "500.00")).setup();
            TiXianActivity tiXian = controller.get();
            run.reached.add(tiXian);
            // Each toastAfter taps the button and returns the toast it shows. In order: no card,
            // no amount, "." as the amount, 99.5 (under the 100 minimum), and 600 (over the 500
            // balance).
            assertEquals("请输入银行卡号", toastAfter(run, tiXian, R.id.btn_sure));
            type(tiXian, R.id.et_yinhangka, "6222020200112233445");
            assertEquals("请输入体现金额", toastAfter(run, tiXian, R.id.btn_sure));
            type(tiXian, R.id.ed_money, ".");
            assertEquals("请输入体现金额", toastAfter(run, tiXian, R.id.btn_sure));
            type(tiXian, R.id.ed_money, "99.5");
            assertEquals("单笔提现不能少于100元", toastAfter(run, tiXian, R.id.btn_sure));
            type(tiXian, R.id.ed_money, "600");
            assertEquals("提现金额不能超过余额", toastAfter(run, tiXian, R.id.btn_sure));

            type(tiXian, R.id.ed_money, "200");
            tap(tiXian, R.id.btn_sure);
            assertTrue(AppRun.texts(tiXian.tipDialog.getWindow().getDecorView()).contains("您还没有设置支付密码,请先去设置支付密码"));
            tiXian.tipDialog.findViewById(R.id.btn_text2).performClick();
            SetPayPassWordActivity set = run.follow(SetPayPassWordActivity.class, 2000);
            // The set-password screen takes the six digits twice, to enter and then to confirm,
            // with a tap on confirm after each entry.
            for (int twice = 0; twice < 2; twice++) {
                keys(set.getWindow().getDecorView(), "246810");
                tap(set, R.id.confirm);
            }
            assertTrue(run.runUntil(set::isFinishing, 5000));
            // Pausing and resuming the screen after returning from the set-password screen comes
            // before the next tap, which is expected to reach the password dialog instead of the
            // tip.
            controller.pause().resume();

            tap(tiXian, R.id.btn_sure);
            assertEquals("密码错误", pay(run, tiXian, "111111"));
            // "6222-0202" gets past the screen's own checks; the refusal comes from the backend
            // once the correct password is entered.
            type(tiXian, R.id.et_yinhangka, "6222-0202");
            tap(tiXian, R.id.btn_sure);
            assertEquals("不支持该银行卡", pay(run, tiXian, "246810"));
            // Neither refused request moved any money, so the balance is still the 500 credited.
            assertEquals(new BigDecimal("500.00"), Person.held(user, Person.Kind.BALANCE));
        } finally {
            run.close();
        }
    }

    /** Enters the pay password in the dialog the screen shows; the toast that follows. */
    private static String pay(AppRun run, TiXianActivity tiXian, String password) {
        // The keypad is inside the password dialog's window, so its keys are looked up from that
        // window's decor view.
        View pad = tiXian.dialog.getWindow().getDecorView();
        keys(pad, password.substring(0, 5));
        // The first five digits are typed plainly. The sixth key is found by its tag and tapped
        // through toastAfter, so the returned toast is the one that follows the final digit.
        return PersonSteps.toastAfter(run, pad.findViewWithTag(password.substring(5)));
    }

    /** The real-name record a finished verification leaves on the backend. */
    private static void verified(Store.User user) {
        user.authStatus = 3;
        user.realName = "王小明";
        user.certificateType = "10";
        user.idNum = "440304198511205412";
    }

    /** The person tab's 余额, then the wallet's 提现 once it shows the balance: the intent it starts. */
    private static Intent fromWallet(AppRun run, MainActivity main) {
        main.findViewById(R.id.ll_balance).performClick();
        MyWalletActivity wallet = run.follow(MyWalletActivity.class, 2000);
        // The test waits until the wallet's balance string has loaded before tapping 提现.
        assertTrue(run.runUntil(() -> !wallet.money.isEmpty(), 5000));
        tap(wallet, R.id.rl_right1);
        Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(TiXianActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
