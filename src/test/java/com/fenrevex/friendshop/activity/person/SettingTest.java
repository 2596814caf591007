/*
 * Drives a full logout. MainActivity is set up with its saved tab index set to 4, and its settings
 * button opens SettingActivity. The exit dialog is then confirmed, and the test checks the toast,
 * that the backend has dropped the token, the login flag and the IM client. Finally it resumes
 * MainActivity and expects the login screen to open.
 */
package com.fenrevex.friendshop.activity.person;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.AccountSteps;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out from the settings the person tab opens; MainActivity's next resume asks for a login. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void logsOutAndMainAsksForLogin() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13200000001", "abc123", "要走的人");
            // The token is copied before logout so that it can still be looked up in the backend
            // store afterwards.
            String token = user.token;
            // These two preferences make MainActivity come up with index 4 as its current page, so
            // the rl_setting button clicked below is on screen.
            PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
            PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 4);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            run.reached.add(main.get());
            main.get().findViewById(R.id.rl_setting).performClick();
            SettingActivity setting = run.follow(SettingActivity.class, 2000);
            // MainActivity is paused while settings is in front, so the resume at the end replays
            // the lifecycle step that must notice the logout.
            main.pause();

            setting.findViewById(R.id.tv_exit).performClick();
            assertTrue(setting.exitDialog.isShowing());
            setting.exitDialog.findViewById(R.id.btn_text2).performClick();
            assertTrue(run.runUntil(setting::isFinishing, 5000));
            assertEquals("退出成功", AccountSteps.toast());
            assertNull(run.backend.store.userByToken(token));
            // The default of true makes this check fail if the isLogin key is missing altogether,
            // instead of passing by default.
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true));
            assertNull(ImClient.getImCore());

            main.resume();
            assertNotNull("MainActivity asked for no login", run.follow(LoginActivity.class, 2000));
        } finally {
            run.close();
        }
    }
}
