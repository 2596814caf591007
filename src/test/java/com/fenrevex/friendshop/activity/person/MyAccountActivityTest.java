/*
 * Drives the profile screen end to end under Robolectric, checking each edit on screen, in the
 * backend's Store.User record and, for the avatar, in the stored object and the device's UserDao.
 * A signed-in user reaches MyAccountActivity from the person tab through settings. The avatar path
 * chains the camera dialog, a camera capture, ClipActivity's crop and AppRun.deliver, which hands
 * the crop result back to the account screen before the upload toast is awaited. The second test
 * opens EditInfoActivity directly to check the nickname's empty and duplicate cases. The two text
 * helpers read a TextView from an activity or a dialog and are shared with other tests in this
 * package.
 */
package com.fenrevex.friendshop.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.ClipActivity;
import com.fenrevex.friendshop.activity.EditInfoActivity;
import com.fenrevex.friendshop.activity.login.AccountSteps;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.view.NewWheelView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit my profile: settings → 个人信息; avatar from the camera, nickname, sex, birthday. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    /**
     * Native graphics gives bitmaps real pixels, so the uploaded picture's centre colour can be
     * compared with the colour the camera step painted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editsProfile() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000063", "abc123", "旧名字");
            SettingActivity setting = PersonSteps.settings(run, user);
            tap(setting, R.id.rl_person_info);
            MyAccountActivity account = run.follow(MyAccountActivity.class, 2000);
            assertEquals("旧名字", text(account, R.id.tv_user_name));
            // A new account is not verified, so the verification row shows its unverified text.
            assertEquals("未实名认证", text(account, R.id.tv_user_verf));

            // 头像: 拍照, 裁剪, 上传
            PersonSteps.cameraReady();
            tap(account, R.id.rl_user_icon);
            // text1 is the dialog's first option; it asks the camera for a picture, which
            // takePhoto then checks is an image-capture request and answers.
            account.userImgDialog.findViewById(R.id.text1).performClick();
            // takePhoto paints a plain picture in this colour at the output path the screen asked
            // for and returns RESULT_OK, which moves the screen on to ClipActivity.
            PersonSteps.takePhoto(account, Color.rgb(250, 128, 114));
            ClipActivity clip = run.follow(ClipActivity.class, 2000);
            tap(clip, R.id.save);
            // The cropped file's path is read from the crop screen's result before delivery, so
            // its bytes can be compared with what the backend stored.
            String clipped = shadowOf(clip).getResultIntent().getStringExtra("path");
            // Clearing toasts first keeps an earlier toast from satisfying the wait below.
            ShadowToast.reset();
            AppRun.deliver(account, clip);
            assertTrue(run.runUntil(() -> "修改头像成功".equals(AccountSteps.toast()), 10000));
            // The key runs from the avatar folder onward and keeps its leading slash; for a link
            // ending in /folder/a.png the key is /folder/a.png, under which the backend's store
            // files hold the bytes.
            String object = user.icon.substring(user.icon.indexOf("/" + OssUtils.avatarFolder + "/"));
            assertArrayEquals(Files.readAllBytes(new File(clipped).toPath()), run.backend.store.files.get(object));
            AccountSteps.assertCentreColour(Color.rgb(250, 128, 114), run.backend.store.files.get(object));
            // the backend keeps its own address of the object; the device, the link it uploaded to
            assertEquals(run.backend.url() + object.substring(1), user.icon);
            // The device's copy of the user in UserDao ends with the same key, so the new icon was
            // saved locally as well as on the backend.
            assertTrue(UserDao.getInstance().getUser(user.uniqueId).icon.endsWith(object));

            // 昵称
            tap(account, R.id.rl_user_name);
            EditInfoActivity edit = run.follow(EditInfoActivity.class, 2000);
            type(edit, R.id.ed_msg, "新名字");
            // toastAfter taps save and returns the text of the toast that follows.
            assertEquals("昵称修改成功", toastAfter(run, edit, R.id.btn_save));
            // Delivering the edit screen's result to the account screen is what updates its
            // nickname row.
            AppRun.deliver(account, edit);
            assertEquals("新名字", text(account, R.id.tv_user_name));
            assertEquals("新名字", user.nickName);

            // 性别
            tap(account, R.id.rl_sex);
            // text2 is the dialog's second choice; the checks below show it stores sex 2 and shows
            // it as 女.
            assertEquals("性别设置成功", PersonSteps.toastAfter(run, account.sexDialog.findViewById(R.id.text2)));
            assertEquals("女", text(account, R.id.tv_user_sex));
            assertEquals(2, user.sex);

            // 生日: 年、月、日滚轮转到1990/05/20 (年份从1950起), 确定
            tap(account, R.id.rl_bir);
            ((WheelView) account.birDialog.findViewById(R.id.year)).setCurrentItem(1990 - 1950);
            ((WheelView) account.birDialog.findViewById(R.id.month)).setCurrentItem(5 - 1);
            ((WheelView) account.birDialog.findViewById(R.id.day)).setCurrentItem(20 - 1);
            // Confirm reads the three wheel positions set above; the date comes back zero-padded
            // as 1990/05/20 on screen and in the backend record.
            assertEquals("生日设置成功", PersonSteps.toastAfter(run, account.birDialog.findViewById(R.id.confirm)));
            assertEquals("1990/05/20", text(account, R.id.tv_user_bir));
            assertEquals("1990/05/20", user.birthday);
            // opened again, the wheels stand at the birthday
            tap(account, R.id.rl_bir);
            // The reopened dialog's time_tv is read through the Dialog overload of text.
            assertEquals("1990/05/20", text(account.birDialog, R.id.time_tv));
        } finally {
            run.close();
        }
    }

    /** The nickname: empty (the screen's own check), taken by another user (206). */
    @Test
    public void nicknameRules() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000064", "abc123", "甲");
            // A second registered user already holds the nickname the edit tries to take, so the
            // backend rejects it.
            AccountSteps.registered(run, "86", "13600000065", "abc123", "乙");
            // Opening the person tab first makes the device hold the backend's user before the
            // edit screen is started directly.
            PersonSteps.personTab(run, user);
            // The extras are the edit type and the current name, as the account screen would pass
            // them.
            EditInfoActivity edit = run.start(EditInfoActivity.class, new Intent()
                    .putExtra("type", "upDataNickName").putExtra("name", "甲"));
            // A field of only spaces is refused like an empty one.
            type(edit, R.id.ed_msg, "  ");
            assertEquals("昵称不能为空", toastAfter(run, edit, R.id.btn_save));
            type(edit, R.id.ed_msg, "乙");
            assertEquals("昵称已存在", toastAfter(run, edit, R.id.btn_save));
            // After both refusals the backend still holds the old name and the screen stays open
            // for another try.
            assertEquals("甲", user.nickName);
            assertFalse(edit.isFinishing());
        } finally {
            run.close();
        }
    }

    /**
     * Reads a TextView's current text by id; a missing view throws on the null, and another view
     * type fails the cast.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same read for a dialog's views, such as the birthday dialog's time_tv.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
