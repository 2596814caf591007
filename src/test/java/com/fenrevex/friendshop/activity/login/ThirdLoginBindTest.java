/*
 * Tests ThirdLoginBindActivity as opened with the extras from209 builds. A phone that already has
 * an account leads to LoginBindActivity, where its SMS code signs in and the WeChat union id is
 * attached to that account. A new phone continues through RegistOneActivity, RegistGetCodeActivity
 * and RegistTwoActivity with the union id carried along, using a camera photo as the avatar. Each
 * test creates an AppRun and closes it in finally; results are checked on the backend's user
 * record and in PrefsUtils.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.ClipActivity;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.person.PersonSteps;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.code;
import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Link a third-party login to a phone: started as LoginActivity starts it on code 209. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginBindTest {

    /**
     * The nickname shown, an empty icon, the channel "wx" and the third-party id; both tests
     * expect that id to end up in the record's wxUnionId.
     */
    private static Intent from209() {
        return new Intent().putExtra("userName", "微信用户").putExtra("userIcon", "")
                .putExtra("channelType", "wx").putExtra("ThirdUserId", "wx-union-1");
    }

    /** A registered phone: the code it got signs in and binds the WeChat id; then MainActivity. */
    @Test
    public void bindsToExistingPhone() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = AccountSteps.registered(run, "86", "13700000001", "abc123", "老用户");
            ThirdLoginBindActivity bind = run.start(ThirdLoginBindActivity.class, from209());
            // The nickname field arrives filled from the userName extra.
            assertEquals("微信用户", ((TextView) bind.findViewById(R.id.ed_nick_name)).getText().toString());
            type(bind, R.id.ed_phone, "13700000001");
            tap(bind, R.id.btn_next);
            // A registered phone leads to LoginBindActivity, which shows that phone.
            LoginBindActivity loginBind = run.follow(LoginBindActivity.class, 5000);
            assertEquals("13700000001", ((TextView) loginBind.findViewById(R.id.tv_phone)).getText().toString());
            // No get-code tap here: the test expects a code to have been issued for the phone by
            // the time this screen is shown.
            type(loginBind, R.id.ed_code, code(run, "13700000001"));
            tap(loginBind, R.id.btn_next);
            assertNotNull("MainActivity was not opened", run.follow(MainActivity.class, 5000));
            assertEquals("wx-union-1", user.wxUnionId);
            assertEquals(user.token, PrefsUtils.getInstance().getString(PrefsUtils.token, ""));
            // The IM password saved on the device equals the stored password hash.
            assertEquals(user.password, PrefsUtils.getInstance().getString(PrefsUtils.imPassword, ""));
        } finally {
            run.close();
        }
    }

    /** A new phone: registration continues with the WeChat id, the avatar taken with the camera. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registersNewPhoneWithCameraAvatar() throws Exception {
        AppRun run = new AppRun();
        try {
            // The camera path runs with the camera permission granted on the application and
            // external storage reported as mounted.
            shadowOf(AppRun.app()).grantPermissions(android.Manifest.permission.CAMERA);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ThirdLoginBindActivity bind = run.start(ThirdLoginBindActivity.class, from209());
            type(bind, R.id.ed_phone, "13700000002");
            tap(bind, R.id.btn_next);
            RegistOneActivity one = run.follow(RegistOneActivity.class, 5000);
            // The phone typed on the bind screen is carried into step one.
            assertEquals("13700000002", ((TextView) one.findViewById(R.id.ed_phone)).getText().toString());
            type(one, R.id.ed_psw, "abc123");
            type(one, R.id.ed_psw_again, "abc123");
            tap(one, R.id.btn_next);
            RegistGetCodeActivity getCode = run.follow(RegistGetCodeActivity.class, 2000);
            // On this path the voice-code button is visible on the code screen.
            assertEquals(View.VISIBLE, getCode.findViewById(R.id.tv_yuyin_vertify).getVisibility());
            // No get-code tap or captcha on this path; a code for the phone is already readable.
            type(getCode, R.id.ed_code, code(run, "13700000002"));
            tap(getCode, R.id.btn_next);
            RegistTwoActivity two = run.follow(RegistTwoActivity.class, 5000);

            type(two, R.id.ed_nick_name, "新微信用户");
            tap(two, R.id.imagelayout);
            // text1 in the latest dialog chooses the camera.
            ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
            // takePhoto gives RegistTwoActivity a photo of a single colour as the camera's result.
            PersonSteps.takePhoto(two, Color.rgb(30, 144, 255));
            ClipActivity clip = run.follow(ClipActivity.class, 2000);
            tap(clip, R.id.save);
            // Only clip's result goes back to RegistTwoActivity, since no photo grid sits between
            // them on this path.
            AppRun.deliver(two, clip);

            tap(two, R.id.btn_next);
            assertNotNull("MainActivity was not opened", run.follow(MainActivity.class, 10000));
            Store.User user = run.backend.store.userByPhone("13700000002");
            assertEquals("新微信用户", user.nickName);
            assertEquals("wx-union-1", user.wxUnionId);
            // The area is stored as 86 even though no area was typed on this path.
            assertEquals("86", user.countryCode);
            // The object key is cut from the icon URL starting at "/" + avatarFolder + "/", so the
            // comparison does not depend on the host part of the URL.
            String object = user.icon.substring(user.icon.indexOf("/" + OssUtils.avatarFolder + "/"));
            assertArrayEquals(Files.readAllBytes(new File(two.path).toPath()), run.backend.store.files.get(object));
            assertTrue(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false));
        } finally {
            run.close();
        }
    }
}
