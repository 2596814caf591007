/*
 * Robolectric tests take the forgot-password flow through real activities, against the backend
 * held by an AppRun. Each test creates an AppRun, registers a user through AccountSteps, types
 * into views and taps them by id, and closes the run in a finally block even when an assertion
 * fails. The first test follows LoginActivity → ForgetPswActivity → SetPswActivity, then checks
 * the stored password hash and that the new password logs in. The second checks the toast shown
 * for each rejected code request.
 */
package com.fenrevex.friendshop.activity.login;

import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.code;
import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten password; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPswTest {

    @Test
    public void resetsPasswordThenLogsIn() throws Exception {
        AppRun run = new AppRun();
        try {
            // The returned record is read again at the end: the test expects its password and
            // token to reflect what the screens later change, so it must be the record the backend
            // itself updates.
            Store.User user = AccountSteps.registered(run, "86", "13600000001", "abc123", "健忘的人");
            LoginActivity login = run.start(LoginActivity.class, null);
            // Typing the phone on the login screen first is what lets the assertion on the next
            // screen check that ForgetPswActivity arrives with that phone filled in.
            type(login, R.id.ed_phone, "13600000001");
            tap(login, R.id.tv_forget_psw);
            ForgetPswActivity forget = run.follow(ForgetPswActivity.class, 2000);
            assertEquals("13600000001", ((TextView) forget.findViewById(R.id.ed_phone)).getText().toString());
            tap(forget, R.id.btn_get_code);
            // code(run, phone) reads the code issued for the phone, so it only works after
            // btn_get_code has been tapped.
            type(forget, R.id.ed_code, code(run, "13600000001"));
            tap(forget, R.id.btn_next);
            SetPswActivity set = run.follow(SetPswActivity.class, 5000);
            type(set, R.id.ed_psw, "new456");
            type(set, R.id.ed_psw_again, "new456");
            // toastAfter taps tv_sure and returns the toast text that results, here the success
            // message.
            assertEquals("密码设置成功", toastAfter(run, set, R.id.tv_sure));
            // SetPswActivity's result is handed back to ForgetPswActivity (receiver first, source
            // second); forget is expected to be finishing only after that.
            AppRun.deliver(forget, set);
            assertTrue(forget.isFinishing());
            // The stored password is the MD5 hex of the plain text, so the expected value is
            // recomputed with the same helper from "new456".
            assertEquals(Md5Utils2.md5Hex("new456".getBytes()), user.password);

            // The LoginActivity from the start of the test is still open and keeps the phone typed
            // earlier, so only the new password is entered.
            type(login, R.id.ed_psw, "new456");
            tap(login, R.id.btn_login);
            assertTrue(run.runUntil(login::isFinishing, 5000));
            // The "" default means a token missing from PrefsUtils fails the comparison instead of
            // matching.
            assertEquals(user.token, PrefsUtils.getInstance().getString(PrefsUtils.token, ""));
        } finally {
            run.close();
        }
    }

    /** An unregistered phone gets no code (205); voice codes only for 86; a wrong code (201); no new code within a minute (220). */
    @Test
    public void codeRules() throws Exception {
        AppRun run = new AppRun();
        try {
            AccountSteps.registered(run, "86", "13600000001", "abc123", "健忘的人");
            ForgetPswActivity forget = run.start(ForgetPswActivity.class, null);
            // 13600000009 differs from the phone registered above, so the backend answers 205.
            type(forget, R.id.ed_phone, "13600000009");
            assertEquals("手机号未注册", toastAfter(run, forget, R.id.btn_get_code));
            // Area 852 combined with the voice-code button hits the rule that voice codes are
            // offered only for 86.
            type(forget, R.id.tv_quhao, "852");
            assertEquals("目前仅支持中国大陆手机号", toastAfter(run, forget, R.id.tv_yuyin_vertify));
            type(forget, R.id.tv_quhao, "86");
            type(forget, R.id.ed_phone, "13600000001");
            // A voice code for the registered 86 phone; code(...) then reads what was sent.
            tap(forget, R.id.tv_yuyin_vertify);
            String sent = code(run, "13600000001");
            // Picks a six-digit code that cannot match: "000001" if the sent code is "000000",
            // otherwise "000000".
            type(forget, R.id.ed_code, sent.equals("000000") ? "000001" : "000000");
            assertEquals("验证码错误", toastAfter(run, forget, R.id.btn_next));
            // A second screen for the same phone, opened through the cellphone extra, asks again
            // within the minute; the 220 answer shows as this toast.
            ForgetPswActivity again = run.start(ForgetPswActivity.class, new android.content.Intent().putExtra("cellphone", "13600000001"));
            assertEquals("正在获取验证码", toastAfter(run, again, R.id.btn_get_code));
        } finally {
            run.close();
        }
    }
}
