/*
 * Runs the login-password change end to end under Robolectric. A signed-in user opens the password
 * screen from the account-safety screen. A wrong old password is refused, and the right one
 * succeeds. The test then follows the app back through the main screen to the login screen and
 * signs in with the new password. One AppRun holds the backend and app state for the whole test
 * and is closed in finally. The checks cover the screen (toast, dialog), the backend store (stored
 * hash, tokens) and the saved preferences.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.person.SafeAccountActivity;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the login password from the account-safety screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePswTest {

    @Test
    public void wrongOldPasswordThenChangeAndLogInAgain() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13500000001", "abc123", "改密码的人");
            // The token is captured before the change so the backend can later be checked for
            // having dropped it.
            String oldToken = user.token;
            SafeAccountActivity safe = run.start(SafeAccountActivity.class, null);
            safe.findViewById(R.id.rl_login_psw).performClick();
            UpdatePswActivity update = run.follow(UpdatePswActivity.class, 2000);
            type(update, R.id.ed_psw_old, "abc999");
            type(update, R.id.ed_psw, "new456");
            type(update, R.id.ed_psw_again, "new456");
            // The two new-password fields match, so only the old-password check can fail here.
            assertEquals("原密码错误", toastAfter(run, update, R.id.btn_next));

            // Only the old password is retyped; both new-password fields still hold "new456" from
            // the failed attempt.
            type(update, R.id.ed_psw_old, "abc123");
            tap(update, R.id.btn_next);
            // The success dialog appears only after the backend answers, so the test polls for up
            // to 5000 ms.
            assertTrue(run.runUntil(() -> update.dialog.isShowing(), 5000));
            assertTrue(AppRun.texts(update.dialog.getWindow().getDecorView()).contains("密码修改成功，请重新登录"));
            // The backend keeps the MD5 hex of the password bytes, so the expected value is built
            // with the same Md5Utils2 call.
            assertEquals(Md5Utils2.md5Hex("new456".getBytes()), user.password);
            assertNull(run.backend.store.userByToken(oldToken));
            // The default is true, so a missing isLogin key fails the check just as a stale true
            // would.
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true));

            update.dialog.findViewById(R.id.btn_text3).performClick();
            // peekNextStartedActivity reads the intent without taking it off the queue of started
            // activities.
            Intent home = shadowOf(AppRun.app()).peekNextStartedActivity();
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertNotNull(run.follow(MainActivity.class, 2000));
            LoginActivity login = run.follow(LoginActivity.class, 2000);
            type(login, R.id.ed_phone, "13500000001");
            type(login, R.id.ed_psw, "new456");
            tap(login, R.id.btn_login);
            assertTrue(run.runUntil(login::isFinishing, 5000));
            // user.token is read after the login, so it is the token the backend holds now, and
            // the device must have saved exactly that one.
            assertEquals(user.token, PrefsUtils.getInstance().getString(PrefsUtils.token, ""));
        } finally {
            run.close();
        }
    }
}
