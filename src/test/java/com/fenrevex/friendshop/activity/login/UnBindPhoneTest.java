/*
 * Tests changing the phone bound to an account. The user proves ownership in one of three ways: a
 * code sent to the old phone, the pay password, or the real-name ID number; the shared newPhone
 * helper then enters the new phone and its code up to BindPhoneSuccessActivity. personTab loads
 * the user's pay-password and real-name state onto the device through MainActivity. otherWay opens
 * UnBindPhoneActivity and picks a choice from its vertDialog. confirm accepts a prompt and returns
 * the activity it starts, and keys presses the on-screen keypad. Each test signs a user in through
 * run.signedIn and closes the run in finally.
 */
package com.fenrevex.friendshop.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.person.EditShiMingActivity;
import com.fenrevex.friendshop.activity.person.SafeAccountActivity;
import com.fenrevex.friendshop.activity.person.SetPayPassWordActivity;
import com.fenrevex.friendshop.activity.person.YanZhengShiMingActivity;
import com.fenrevex.friendshop.activity.person.YanZhengZhiFUPSWActivity;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.code;
import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the bound phone: proved by a code to the old phone, the pay password or the real name. */
@RunWith(RobolectricTestRunner.class)
public class UnBindPhoneTest {

    /** From account safety: SMS code to the old phone, new phone and its code, success page, MainActivity asks for a login. */
    @Test
    public void changesPhoneBySmsCode() throws Exception {
        AppRun run = new AppRun();
        try {
            // signedIn returns the backend record; the test later reads its cellphone after the
            // change.
            Store.User user = run.signedIn("13400000001", "abc123", "换号的人");
            SafeAccountActivity safe = run.start(SafeAccountActivity.class, null);
            tap(safe, R.id.rl_phone_vertify);
            UnBindPhoneActivity unbind = run.follow(UnBindPhoneActivity.class, 2000);
            tap(unbind, R.id.btn_get_code);
            type(unbind, R.id.ed_code, code(run, "13400000001"));
            tap(unbind, R.id.btn_sure);
            newPhone(run, run.follow(UpdateBindPhoneActivity.class, 5000), "13400000002");
            assertNotNull(run.follow(MainActivity.class, 8000));
            // Both the backend record and the device's UserDao hold the new phone.
            assertEquals("13400000002", user.cellphone);
            assertEquals("13400000002", UserDao.getInstance().getCellphone(user.uniqueId));
            // The default is true here, so the check passes only if isLogin was actually stored as
            // false.
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true));
            // After the change, a LoginActivity is started next, asking for a new login.
            assertNotNull("no login asked", run.follow(LoginActivity.class, 2000));
        } finally {
            run.close();
        }
    }

    /** The other ways: a wrong then the right pay password; a wrong then the right ID number. */
    @Test
    public void changesPhoneByPayPasswordOrRealName() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13400000003", "abc123", "实名的人");
            // The pay password is stored as the MD5 hex of its digits, like the login password.
            user.payPassword = Md5Utils2.md5Hex("135790".getBytes());
            // Together with the next three fields, this is the real-name data the ID check
            // compares against.
            user.authStatus = 3;
            user.realName = "张三";
            user.certificateType = "10";
            user.idNum = "11010119900101123X";
            // Must come before otherWay: without this state on the device, the pay-password choice
            // gives the setup prompt that the third test expects.
            personTab(run, user);

            UnBindPhoneActivity unbind = otherWay(run, user, R.id.text1);
            YanZhengZhiFUPSWActivity pay = run.follow(YanZhengZhiFUPSWActivity.class, 2000);
            // Six wrong digits first, to get the wrong-password toast.
            keys(pay, "111111");
            assertEquals("密码错误", toastAfter(run, pay, R.id.confirm));
            // Six X presses clear the six wrong digits, then the right six are entered.
            keys(pay, "XXXXXX135790");
            tap(pay, R.id.confirm);
            newPhone(run, run.follow(UpdateBindPhoneActivity.class, 5000), "13400000004");
            assertEquals("13400000004", user.cellphone);
            // The first UnBindPhoneActivity is closed before otherWay opens another.
            unbind.finish();

            otherWay(run, user, R.id.text2);
            YanZhengShiMingActivity real = run.follow(YanZhengShiMingActivity.class, 2000);
            // This number differs from the stored one only in its last character (9 instead of X).
            type(real, R.id.ed_card_no, "110101199001011239");
            assertEquals("认证信息错误", toastAfter(run, real, R.id.tv_yan_zheng));
            type(real, R.id.ed_card_no, "11010119900101123X");
            tap(real, R.id.tv_yan_zheng);
            newPhone(run, run.follow(UpdateBindPhoneActivity.class, 5000), "13400000005");
            assertEquals("13400000005", user.cellphone);
        } finally {
            run.close();
        }
    }

    /** With no pay password and no real-name record, each way asks to set one up first. */
    @Test
    public void asksToSetUpPayPasswordOrRealName() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13400000006", "abc123", "新来的人");
            // No personTab call here, so the device has no pay password or real-name record for
            // this user.
            otherWay(run, user, R.id.text1);
            assertEquals(SetPayPassWordActivity.class.getName(), confirm(run, "您还没有设置支付密码,请先去设置支付密码"));
            otherWay(run, user, R.id.text2);
            assertEquals(EditShiMingActivity.class.getName(), confirm(run, "您还未实名认证，是否立即填写认证信息？"));
        } finally {
            run.close();
        }
    }

    /** The person tab refreshes the user's record on the device (pay password and real-name state). */
    private static void personTab(AppRun run, Store.User user) {
        // Both prefs are written before MainActivity is built, selecting index 4.
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
        PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 4);
        run.reached.add(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The test polls the device record until it shows that a pay password exists.
        assertTrue(run.runUntil(() -> UserDao.getInstance().getUserState(user.uniqueId).isHavePayPassword, 5000));
    }

    /** UnBindPhoneActivity as account safety opens it, then "other ways" and the given choice. */
    private static UnBindPhoneActivity otherWay(AppRun run, Store.User user, int choice) {
        // Opened with type 1 and the user's current phone, the way the account-safety screen opens
        // it.
        UnBindPhoneActivity unbind = run.start(UnBindPhoneActivity.class,
                new Intent().putExtra("type", 1).putExtra("cellphone", user.cellphone));
        tap(unbind, R.id.tv_very_By_Other_way);
        // vertDialog is UnBindPhoneActivity's field; text1 chooses the pay password and text2 the
        // real name.
        unbind.vertDialog.findViewById(choice).performClick();
        return unbind;
    }

    /** Confirms the prompt with the given text; the activity it opens. */
    private static String confirm(AppRun run, String prompt) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog must be the prompt with the expected text before it is confirmed.
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(prompt));
        dialog.findViewById(R.id.btn_text2).performClick();
        // getNextStartedActivity takes the next queued intent, which confirming the prompt is
        // expected to have started.
        return shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Presses the pay-password keys; X deletes. */
    private static void keys(Activity pay, String keys) {
        // X presses button_del; any other character presses the view in the window tagged with
        // that character as a string.
        for (char key : keys.toCharArray()) {
            (key == 'X' ? pay.findViewById(R.id.button_del)
                    : pay.getWindow().getDecorView().findViewWithTag(String.valueOf(key))).performClick();
        }
    }

    /** The new phone, its code, then the success page. */
    private static void newPhone(AppRun run, UpdateBindPhoneActivity update, String cellphone) {
        type(update, R.id.ed_phone, cellphone);
        tap(update, R.id.btn_get_code);
        type(update, R.id.ed_code, code(run, cellphone));
        tap(update, R.id.btn_ok);
        // If the success page does not appear, the failure message includes the last toast shown.
        assertNotNull("no success page: " + AccountSteps.toast(), run.follow(BindPhoneSuccessActivity.class, 5000));
    }
}
