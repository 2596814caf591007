/*
 * Tests the three registration steps: RegistOneActivity (phone and password twice),
 * RegistGetCodeActivity (captcha dialog, then an SMS or voice code) and RegistTwoActivity
 * (nickname and optional avatar), ending at MainActivity. The first test also goes through the
 * gallery, SelectPhotoAsHeadActivity and ClipActivity, then compares the uploaded avatar with the
 * cropped file by bytes and by centre colour. The other tests collect the rejection toast of each
 * rule. The static captcha helper, used by two tests, waits for the captcha dialog and clicks a
 * button found by its text.
 */
package com.fenrevex.friendshop.activity.login;

import android.graphics.Color;
import android.widget.GridView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.ClipActivity;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.SelectPhotoAsHeadActivity;
import com.fenrevex.friendshop.activity.person.PersonSteps;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.Accounts;
import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.code;
import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register in three steps: phone and password, the code, nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    /** From 我的 → log in → register on a fresh install: captcha, SMS code, a picture cropped as avatar, uploaded; then MainActivity. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registersWithPictureAsAvatar() throws Exception {
        AppRun run = new AppRun();
        try {
            // Puts one picture of a single colour in the gallery; the grid later expects exactly
            // one item, and the centre-colour check expects this colour.
            PersonSteps.gallery(Color.rgb(30, 144, 255));
            MainActivity main = run.start(MainActivity.class, null);
            tap(main, R.id.rl_person);
            LoginActivity login = run.follow(LoginActivity.class, 2000);
            tap(login, R.id.tv_regist);
            RegistOneActivity one = run.follow(RegistOneActivity.class, 2000);
            type(one, R.id.ed_phone, "13900000001");
            type(one, R.id.ed_psw, "abc123");
            type(one, R.id.ed_psw_again, "abc123");
            tap(one, R.id.btn_next);
            RegistGetCodeActivity getCode = run.follow(RegistGetCodeActivity.class, 2000);
            tap(getCode, R.id.btn_get_code);
            // The captcha has to be completed before the SMS code is read on the next line.
            captcha(run, "点击完成验证");
            type(getCode, R.id.ed_code, code(run, "13900000001"));
            tap(getCode, R.id.btn_next);
            RegistTwoActivity two = run.follow(RegistTwoActivity.class, 5000);

            type(two, R.id.ed_nick_name, "新朋友");
            tap(two, R.id.imagelayout);
            // text2 in the latest dialog chooses a picture from the gallery; ThirdLoginBindTest
            // uses text1 for the camera.
            ShadowDialog.getLatestDialog().findViewById(R.id.text2).performClick();
            SelectPhotoAsHeadActivity photos = run.follow(SelectPhotoAsHeadActivity.class, 2000);
            GridView grid = photos.findViewById(R.id.gridView);
            // The grid fills asynchronously, so the test waits until it holds the one seeded
            // picture.
            assertTrue(run.runUntil(() -> grid.getAdapter().getCount() == 1, 5000));
            // getView(0) builds the first cell so its image can be clicked to select the picture.
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
            tap(photos, R.id.rl_right1);
            ClipActivity clip = run.follow(ClipActivity.class, 2000);
            tap(clip, R.id.save);
            // Results go back in reverse order: clip to photos first, because photos only has a
            // result to pass on to RegistTwoActivity after it has clip's.
            AppRun.deliver(photos, clip);
            AppRun.deliver(two, photos);
            // path holds the cropped file chosen as the avatar, which is compared with the upload
            // below.
            String avatar = two.path;
            assertTrue(new File(avatar).exists());

            tap(two, R.id.btn_next);
            // MainActivity is singleTask: the one already running is brought back.
            assertTrue("MainActivity was not opened", run.runUntil(() -> {
                // getNextStartedActivity removes the oldest queued intent each time it is called,
                // so the loop discards intents for other activities until MainActivity's appears.
                android.content.Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
                return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
            }, 10000));
            Store.User user = run.backend.store.userByPhone("13900000001");
            // The object key is derived from the file's content: for bytes whose MD5 hex is h, the
            // key is "/" + avatarFolder + "/" + h + ".jpg".
            String object = "/" + OssUtils.avatarFolder + "/" + Md5Utils2.md5Hex(Files.readAllBytes(new File(avatar).toPath())) + ".jpg";
            assertEquals("新朋友", user.nickName);
            assertEquals(Md5Utils2.md5Hex("abc123".getBytes()), user.password);
            // The icon URL is the backend url followed by the key without its leading slash.
            assertEquals(run.backend.url() + object.substring(1), user.icon);
            // The backend holds the same bytes as the local cropped file.
            assertArrayEquals(Files.readAllBytes(new File(avatar).toPath()), run.backend.store.files.get(object));
            // Reading the centre pixel of the stored image needs NATIVE graphics mode, set on this
            // test, so that real pixels are decoded.
            AccountSteps.assertCentreColour(Color.rgb(30, 144, 255), run.backend.store.files.get(object));
            assertEquals(user.token, PrefsUtils.getInstance().getString(PrefsUtils.token, ""));
            assertTrue(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false));
            // the person tab shows the avatar, loaded from the backend
            tap(main, R.id.rl_person);
            // The icon view may not exist yet, so the test polls until it exists and has a picture
            // loaded.
            assertTrue(run.runUntil(() -> main.findViewById(R.id.iv_user_icon) != null
                    && AppRun.loadedPicture(main.findViewById(R.id.iv_user_icon)) != null, 5000));
        } finally {
            run.close();
        }
    }

    /** A closed captcha sends nothing; with gt_auth_code_hiden no captcha, then the code: 204, empty, wrong, expired. */
    @Test
    public void captchaAndCodeRules() throws Exception {
        AppRun run = new AppRun();
        try {
            AccountSteps.registered(run, "86", "13900000002", "abc123", "老朋友");
            // Started directly, skipping step one, with type, phone, area and password as extras;
            // 13900000003 is not registered.
            RegistGetCodeActivity getCode = run.start(RegistGetCodeActivity.class, new android.content.Intent()
                    .putExtra("type", "register").putExtra("phoneNum", "13900000003")
                    .putExtra("countryNum", "86").putExtra("psw", "abc123"));
            tap(getCode, R.id.btn_get_code);
            captcha(run, "关闭");
            // Gives the run time in which any request would have reached the backend before
            // checking that no code exists.
            run.run(500);
            // A null from Accounts.code means the backend holds no code for this phone.
            assertNull(Accounts.code(run.backend, "13900000003"));
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }

            // With gtAuthCodeHidden set to 1, the voice request below is sent without the captcha,
            // which is why no captcha call follows it.
            PrefsUtils.getInstance().putInt2(PrefsUtils.gtAuthCodeHidden, 1);
            assertEquals("验证码不能为空", toastAfter(run, getCode, R.id.btn_next));
            tap(getCode, R.id.tv_yuyin_vertify);
            String sent = code(run, "13900000003");
            // Waits for clickTime to be set, which the cooldown toast checked next depends on; the
            // return value is not asserted.
            run.runUntil(() -> getCode.clickTime > 0, 5000);
            // The pattern accepts any number of seconds, so the remaining time need not be
            // predicted.
            assertTrue(toastAfter(run, getCode, R.id.btn_get_code).matches("请\\d+秒后再试"));
            // Picks a six-digit code that cannot match: "000001" if the sent code is "000000",
            // otherwise "000000".
            type(getCode, R.id.ed_code, sent.equals("000000") ? "000001" : "000000");
            assertEquals("验证码错误", toastAfter(run, getCode, R.id.btn_next));
            // Moves the send time back 6 × 60_000 = 360 000 ms, so the right code, typed next,
            // counts as expired; the test expects the code to be valid for less than six minutes.
            Accounts.code(run.backend, "13900000003").sentAt -= 6 * 60_000;
            type(getCode, R.id.ed_code, sent);
            assertEquals("验证码过期", toastAfter(run, getCode, R.id.btn_next));

            RegistGetCodeActivity taken = run.start(RegistGetCodeActivity.class, new android.content.Intent()
                    .putExtra("type", "register").putExtra("phoneNum", "13900000002")
                    .putExtra("countryNum", "86").putExtra("psw", "abc123"));
            // 13900000002 was registered at the start of the test, so asking for its code gets the
            // 204 toast.
            assertEquals("账号已经注册", toastAfter(run, taken, R.id.btn_get_code));
        } finally {
            run.close();
        }
    }

    /** Step 1 and 3 rules: passwords must agree; the voice code through the captcha; nickname empty, with emoji, or taken (206). */
    @Test
    public void passwordAndNicknameRules() throws Exception {
        AppRun run = new AppRun();
        try {
            AccountSteps.registered(run, "86", "13900000002", "abc123", "老朋友");
            RegistOneActivity one = run.start(RegistOneActivity.class, new android.content.Intent().putExtra("type", "register"));
            type(one, R.id.ed_phone, "13900000004");
            type(one, R.id.ed_psw, "abc123");
            type(one, R.id.ed_psw_again, "abc124");
            // Mismatched passwords are rejected on step one, before any code screen opens.
            assertEquals("两次输入的密码不一致", toastAfter(run, one, R.id.btn_next));
            type(one, R.id.ed_psw_again, "abc123");
            tap(one, R.id.btn_next);
            RegistGetCodeActivity getCode = run.follow(RegistGetCodeActivity.class, 2000);
            // Without the hidden-captcha flag, the voice request also has to go through the
            // captcha.
            tap(getCode, R.id.tv_yuyin_vertify);
            captcha(run, "点击完成验证");
            type(getCode, R.id.ed_code, code(run, "13900000004"));
            tap(getCode, R.id.btn_next);
            RegistTwoActivity two = run.follow(RegistTwoActivity.class, 5000);

            // An empty nickname is checked first.
            assertEquals("昵称不能为空", toastAfter(run, two, R.id.btn_next));
            // The surrogate pair forms a single emoji character, which the nickname check rejects.
            type(two, R.id.ed_nick_name, "笑\uD83D\uDE00");
            assertEquals("昵称不能包含表情", toastAfter(run, two, R.id.btn_next));
            type(two, R.id.ed_nick_name, "老朋友");
            // The nickname belongs to the user registered at the start of the test, so the
            // backend's 206 shows as this toast.
            assertEquals("昵称已存在", toastAfter(run, two, R.id.btn_next));
            type(two, R.id.ed_nick_name, "新朋友");
            tap(two, R.id.btn_next);
            assertNotNull(run.follow(MainActivity.class, 5000));
            // The record now exists under the new phone, with the accepted nickname.
            assertEquals("新朋友", run.backend.store.userByPhone("13900000004").nickName);
        } finally {
            run.close();
        }
    }

    /** Waits for the captcha dialog and taps its button. */
    static void captcha(AppRun run, String button) {
        // The condition holds only once the latest dialog is showing and a view with the button's
        // text exists in its window; the test fails if that does not happen within the limit.
        assertTrue("no captcha", run.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null, 5000));
        // The dialog and view are looked up again and the found view is clicked.
        AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }
}
