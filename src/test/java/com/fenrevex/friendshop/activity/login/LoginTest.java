/*
 * Tests the login screen: choosing an area and logging in from MainActivity's person tab, the
 * field checks and backend error codes in the order they fire, and the three third-party buttons.
 * Each test creates an AppRun, seeds users with AccountSteps.registered, drives views by id, and
 * closes the run in finally. A successful login is checked through its effects: the token in
 * PrefsUtils, ImClient.userId, the UserDao record, and the nickname on tab 4 once MainActivity
 * resumes.
 */
package com.fenrevex.friendshop.activity.login;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with area code, phone and password; log in with QQ, WeChat or Weibo. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** From the person tab, pick 中国香港 as the area, log in; tab 4 then shows the nickname. */
    @Test
    public void logsInFromPersonTabWithAreaCode() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = AccountSteps.registered(run, "852", "91234567", "abc123", "港岛小舟");
            // Built through Robolectric's controller, not run.start, so the test can pause it and
            // resume it later; it is then added to run.reached by hand.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            run.reached.add(main.get());
            tap(main.get(), R.id.rl_person);
            LoginActivity login = run.follow(LoginActivity.class, 2000);
            // Pausing here and resuming near the end is what makes the person tab show the new
            // login afterwards.
            main.pause();

            tap(login, R.id.area);
            AreaSelectionActivity areas = run.follow(AreaSelectionActivity.class, 2000);
            ListView list = areas.findViewById(R.id.listview);
            // getView builds the row for index i so its laout child can be clicked; only the row
            // whose item equals 中国香港 is clicked.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("中国香港".equals(list.getAdapter().getItem(i))) {
                    list.getAdapter().getView(i, null, list).findViewById(R.id.laout).performClick();
                }
            }
            // rl_right1 confirms the choice, after which AreaSelectionActivity is finishing.
            tap(areas, R.id.rl_right1);
            assertTrue(areas.isFinishing());
            // Robolectric does not pass an activity result to the caller by itself, so the result
            // code and intent AreaSelectionActivity set are handed to LoginActivity here.
            shadowOf(login).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
            assertEquals("852", ((TextView) login.findViewById(R.id.tv_quhao)).getText().toString());
            assertEquals("中国香港", ((TextView) login.findViewById(R.id.area)).getText().toString());

            type(login, R.id.ed_phone, "91234567");
            type(login, R.id.ed_psw, "abc123");
            tap(login, R.id.btn_login);
            // runUntil returns whether the condition became true within the limit; the assertion
            // fails if LoginActivity never finishes.
            assertTrue("login did not finish", run.runUntil(login::isFinishing, 5000));
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertEquals(user.token, PrefsUtils.getInstance().getString(PrefsUtils.token, ""));
            // Logging in also sets the IM client's user id to the backend's uniqueId.
            assertEquals(user.uniqueId, ImClient.userId);
            assertEquals("港岛小舟", UserDao.getInstance().getUser(user.uniqueId).nickName);

            main.resume();
            TextView name = main.get().findViewById(R.id.tv_user_name);
            // The label is filled asynchronously after resume, so the test polls it instead of
            // reading it once.
            assertTrue("tab 4 shows " + name.getText(), run.runUntil(() -> "港岛小舟".equals(name.getText().toString()), 5000));
        } finally {
            run.close();
        }
    }

    /** The fields' own toasts, then the backend's codes 205, 207 and the lock (9300 dialog). */
    @Test
    public void checksFieldsAndShowsBackendCodes() throws Exception {
        AppRun run = new AppRun();
        try {
            AccountSteps.registered(run, "86", "13800000001", "abc123", "小一");
            LoginActivity login = run.start(LoginActivity.class, null);
            // With every field empty, the phone check fires first.
            assertEquals("手机号不能为空", toastAfter(run, login, R.id.btn_login));
            // Ten digits and an empty area: the area-empty toast appears before any phone-format
            // toast, so the area is checked before the phone's format.
            type(login, R.id.ed_phone, "1380000000");
            type(login, R.id.tv_quhao, "");
            assertEquals("国家代码不能为空", toastAfter(run, login, R.id.btn_login));
            type(login, R.id.tv_quhao, "999");
            assertEquals("国家代码无效", toastAfter(run, login, R.id.btn_login));
            type(login, R.id.tv_quhao, "86");
            // With a valid area, the ten-digit phone now fails the format check.
            assertEquals("请输入正确的手机号", toastAfter(run, login, R.id.btn_login));
            type(login, R.id.ed_phone, "13800000002");
            assertEquals("密码不能为空", toastAfter(run, login, R.id.btn_login));
            type(login, R.id.ed_psw, "123456");
            // "123456" has no letters, so it fails the digits-and-letters rule.
            assertEquals("密码为6-12位数字和字母组合", toastAfter(run, login, R.id.btn_login));
            type(login, R.id.ed_psw, "abc123");
            // A well-formed phone with no account gets the 205 toast.
            assertEquals("手机号未注册", toastAfter(run, login, R.id.btn_login));

            type(login, R.id.ed_phone, "13800000001");
            type(login, R.id.ed_psw, "abc124");
            // Each of the five wrong passwords shows the 207 toast; the test expects five to be
            // enough for the lock.
            for (int i = 0; i < 5; i++) {
                assertEquals("密码错误", toastAfter(run, login, R.id.btn_login));
            }
            type(login, R.id.ed_psw, "abc123");
            // After the lock even the right password opens LoginExceptionDialog, a field of
            // LoginActivity read directly, instead of logging in.
            tap(login, R.id.btn_login);
            assertTrue(run.runUntil(() -> login.LoginExceptionDialog.isShowing(), 5000));
            // texts collects the text of the views under the dialog's decor view; the lock message
            // must be among them.
            assertTrue(AppRun.texts(login.LoginExceptionDialog.getWindow().getDecorView()).contains("密码错误次数过多"));
            // The false default means the check also passes if isLogin was never written.
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false));
        } finally {
            run.close();
        }
    }

    /** The sign-in stand-in answers not signed in: each button shows the screen's cancel toast. */
    @Test
    public void thirdPartySignInIsCancelled() throws Exception {
        AppRun run = new AppRun();
        try {
            LoginActivity login = run.start(LoginActivity.class, null);
            // Each button is tapped in turn and must produce the cancel toast.
            for (int button : new int[]{R.id.iv_qq, R.id.iv_weixin, R.id.iv_metalk}) {
                assertEquals("已取消登录", toastAfter(run, login, button));
            }
            // Cancelled sign-ins leave LoginActivity open.
            assertFalse(login.isFinishing());
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false));
        } finally {
            run.close();
        }
    }
}
