/*
 * Exercises the pay password through the settings screens and the digit keypad, checking the
 * backend's stored MD5 hex of the password. setsThenChanges walks settings, account safety and the
 * chooser, whose title changes from 设置支付密码 to 重置支付密码 once a password exists. newPassword enters a
 * password twice and expects the app to return to account safety. payPasswordRules starts each
 * screen directly by its extras to check a wrong old password, mismatched entries and the SMS
 * reset. shortPasswordIsNotSet shows that three digits leave the screen where it was.
 */
package com.fenrevex.friendshop.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.UnBindPhoneActivity;
import com.fenrevex.friendshop.functionutil.Md5Utils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.code;
import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static com.fenrevex.friendshop.activity.person.MyAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Set, change or reset the pay password: settings → 账户安全 → 支付密码. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /** Sets one (entered twice), then changes it with the old one. */
    @Test
    public void setsThenChanges() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000071", "abc123", "设密码的人");
            tap(PersonSteps.settings(run, user), R.id.rl_safe_accout);
            SafeAccountActivity safe = run.follow(SafeAccountActivity.class, 2000);
            tap(safe, R.id.rl_zhifu_psw);
            ResetZhiFuPswTwoActivity choose = run.follow(ResetZhiFuPswTwoActivity.class, 2000);
            assertEquals("设置支付密码", text(choose, R.id.tv_title));
            tap(choose, R.id.rl_layout);
            // With no password yet, the chooser's row leads straight to entering a new one.
            safe = newPassword(run, run.follow(SetPayPassWordActivity.class, 2000), "135790");
            // The backend holds the hex MD5 of the digits, not the digits themselves.
            assertEquals(md5("135790"), user.payPassword);

            tap(safe, R.id.rl_zhifu_psw);
            choose = run.follow(ResetZhiFuPswTwoActivity.class, 2000);
            assertEquals("重置支付密码", text(choose, R.id.tv_title));
            tap(choose, R.id.rl_layout);
            ResetZhiFuPswActivity reset = run.follow(ResetZhiFuPswActivity.class, 2000);
            // The tip masks the phone number, keeping only its first three and last three digits.
            assertTrue(text(reset, R.id.tv_tip).contains("136****071"));
            tap(reset, R.id.rl_know_psw);
            SetPayPassWordActivity old = run.follow(SetPayPassWordActivity.class, 2000);
            assertEquals("验证原支付密码", text(old, R.id.title));
            // keys presses digit buttons found by tag on the given window, so the same helper
            // serves screens and dialogs.
            PersonSteps.keys(old.getWindow().getDecorView(), "135790");
            tap(old, R.id.confirm);
            // A correct old password turns the same screen into new-password entry, seen by its
            // title changing.
            assertTrue(run.runUntil(() -> "设置支付密码".equals(text(old, R.id.title)), 5000));
            newPassword(run, old, "246813");
            assertEquals(md5("246813"), user.payPassword);
        } finally {
            run.close();
        }
    }

    /** A wrong old password (207); two entries that differ; forgotten: reset by an SMS code to the phone. */
    @Test
    public void payPasswordRules() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000072", "abc123", "忘密码的人");
            // The hash is set straight in the backend record, so the screens below check against a
            // known password.
            user.payPassword = md5("135790");
            // Opening the person tab makes the device hold the backend's user before screens are
            // started directly.
            PersonSteps.personTab(run, user);
            // type 0 opens the screen in verify-old-password mode, as its title below confirms.
            SetPayPassWordActivity old = run.start(SetPayPassWordActivity.class, new Intent().putExtra("type", 0));
            PersonSteps.keys(old.getWindow().getDecorView(), "111111");
            // The wrong entry is refused with 密码错误, and the screen stays in verify mode.
            assertEquals("密码错误", toastAfter(run, old, R.id.confirm));
            assertEquals("验证原支付密码", text(old, R.id.title));

            // type 1 asks for a new password twice, and the first confirm only records the first
            // entry.
            SetPayPassWordActivity twice = run.start(SetPayPassWordActivity.class, new Intent().putExtra("type", 1));
            PersonSteps.keys(twice.getWindow().getDecorView(), "111111");
            tap(twice, R.id.confirm);
            PersonSteps.keys(twice.getWindow().getDecorView(), "222222");
            assertEquals("两次输入的密码不一致", toastAfter(run, twice, R.id.confirm));
            // Neither failure changed the stored hash.
            assertEquals(md5("135790"), user.payPassword);

            // The reset screen is given the phone number the SMS code goes to.
            ResetZhiFuPswActivity reset = run.start(ResetZhiFuPswActivity.class, new Intent().putExtra("cellphone", user.cellphone));
            tap(reset, R.id.rl_forget_psw);
            UnBindPhoneActivity sms = run.follow(UnBindPhoneActivity.class, 2000);
            tap(sms, R.id.btn_get_code);
            // code reads the SMS code the backend issued for this phone.
            type(sms, R.id.ed_code, code(run, user.cellphone));
            tap(sms, R.id.btn_sure);
            newPassword(run, run.follow(SetPayPassWordActivity.class, 5000), "864200");
            assertEquals(md5("864200"), user.payPassword);
        } finally {
            run.close();
        }
    }

    /** A password of three digits, entered twice, is not set and the screen stays. */
    @Test
    public void shortPasswordIsNotSet() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000073", "abc123", "短密码的人");
            tap(PersonSteps.settings(run, user), R.id.rl_safe_accout);
            tap(run.follow(SafeAccountActivity.class, 2000), R.id.rl_zhifu_psw);
            tap(run.follow(ResetZhiFuPswTwoActivity.class, 2000), R.id.rl_layout);
            SetPayPassWordActivity set = run.follow(SetPayPassWordActivity.class, 2000);
            // The three-digit entry and confirm are repeated, as for a full password.
            for (int i = 0; i < 2; i++) {
                PersonSteps.keys(set.getWindow().getDecorView(), "123");
                tap(set, R.id.confirm);
            }
            // Null from follow means no account-safety screen appeared within the wait.
            assertNull(run.follow(SafeAccountActivity.class, 3000));
            assertEquals("", user.payPassword);
            assertEquals("设置支付密码", text(set, R.id.title));
        } finally {
            run.close();
        }
    }

    /** Enters the new password twice; the account-safety screen the app returns to. */
    private static SafeAccountActivity newPassword(AppRun run, Activity set, String password) {
        // The first round fills the entry and the second the confirmation, after which the app
        // should finish back at account safety.
        for (int i = 0; i < 2; i++) {
            PersonSteps.keys(set.getWindow().getDecorView(), password);
            tap(set, R.id.confirm);
        }
        SafeAccountActivity safe = run.follow(SafeAccountActivity.class, 5000);
        assertNotNull("not back at 账户安全", safe);
        return safe;
    }

    private static String md5(String password) {
        // The hash is taken over the digits' bytes; for digits these are the same in any common
        // charset.
        return Md5Utils2.md5Hex(password.getBytes());
    }
}
