/*
 * Covers real-name verification: the name, the ID type, the number and three ID photos taken with
 * the camera, uploaded before the status page shows. The tests use NATIVE graphics mode so the
 * photos taken are real bitmaps. The private idCardWithPhotos helper chooses the first ID type,
 * fills the three photo slots on UploadPersonInfo and delivers the result to the edit screen. One
 * test goes through a successful submit; the other walks the screen's checks in the order they
 * fire, then the upload screen's check and the backend's rejection.
 */
package com.fenrevex.friendshop.activity.person;

import android.graphics.Color;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.functionutil.OssUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static com.fenrevex.friendshop.activity.person.MyAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Verify my real name: name, ID type, number and the ID photos, uploaded; then the status page. */
@RunWith(RobolectricTestRunner.class)
public class EditShiMingActivityTest {

    /**
     * Three distinct colours, one for each photo slot in order, so the three uploads are different
     * images.
     */
    private static final int[] PHOTOS = {Color.rgb(255, 228, 196), Color.rgb(176, 196, 222), Color.rgb(143, 188, 143)};

    /** From 个人信息 (未实名认证): an ID card with its three photos taken by the camera. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void verifiesWithIdCard() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000164", "abc123", "要认证的人");
            tap(PersonSteps.settings(run, user), R.id.rl_person_info);
            MyAccountActivity account = run.follow(MyAccountActivity.class, 2000);
            assertEquals("未实名认证", text(account, R.id.tv_user_verf));
            tap(account, R.id.rl_vertify);
            EditShiMingActivity edit = run.follow(EditShiMingActivity.class, 2000);
            type(edit, R.id.ed_input_name, "张三");
            idCardWithPhotos(run, edit);
            type(edit, R.id.ed_input_no, "110101199003076632");
            tap(edit, R.id.btn_commit);

            // Waits up to 15 s because the three photos are uploaded before the status page opens.
            ShiMingVerActivity status = run.follow(ShiMingVerActivity.class, 15000);
            // Masking: the name shows a star in place of its first character, and the 18-character
            // number keeps only its first and last characters, with 16 stars between.
            assertEquals("*三", text(status, R.id.tv_name));
            assertEquals("身份证", text(status, R.id.tv_type));
            assertEquals("1****************2", text(status, R.id.tv_number));
            assertTrue(edit.isFinishing());
            // The backend record holds the verified fields, and the local copy checked below has
            // the same authStatus.
            assertEquals(3, user.authStatus);
            assertEquals("张三", user.realName);
            assertEquals("10", user.certificateType);
            assertEquals("110101199003076632", user.idNum);
            // Exactly three stored files lie under the real-name folder, one for each photo.
            assertEquals(3, run.backend.store.files.keySet().stream().filter(path -> path.startsWith("/" + OssUtils.realNameFolder + "/")).count());
            assertEquals(3, UserDao.getInstance().getUser(user.uniqueId).authStatus);
        } finally {
            run.close();
        }
    }

    /** The screen's checks in order, the photo screen's, then the backend's check digit (228). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void realNameRules() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000165", "abc123", "填错的人");
            // Opens the person tab first, and the edit screen is then started directly.
            PersonSteps.personTab(run, user);
            EditShiMingActivity edit = run.start(EditShiMingActivity.class, null);
            // Each submit shows the first check still failing: name, then type, then number, then
            // the number's form, then the photos.
            assertEquals("请填写姓名", toastAfter(run, edit, R.id.btn_commit));
            type(edit, R.id.ed_input_name, "李四");
            assertEquals("请选择证件类型", toastAfter(run, edit, R.id.btn_commit));
            tap(edit, R.id.rl_type);
            edit.typeDialog.findViewById(R.id.text1).performClick();
            assertEquals("请填写证件号", toastAfter(run, edit, R.id.btn_commit));
            // A number ending in a lowercase x is turned down by the screen itself, before any
            // upload.
            type(edit, R.id.ed_input_no, "11010119900307663x");
            assertEquals("请填写正确证件号", toastAfter(run, edit, R.id.btn_commit));
            // This number gets past the screen's own checks, so the next complaint is the missing
            // photos.
            type(edit, R.id.ed_input_no, "110101199003076631");
            assertEquals("请上传3张证件照片", toastAfter(run, edit, R.id.btn_commit));

            tap(edit, R.id.rl_upload_photo);
            UploadPersonInfo upload = run.follow(UploadPersonInfo.class, 2000);
            // Confirming on the upload screen with no photos gives a toast. The screen is then
            // finished and the helper redoes the whole step.
            assertEquals("请上传其它类型照片", toastAfter(run, upload, R.id.tv_sure));
            upload.finish();
            idCardWithPhotos(run, edit);
            // With the photos in place the backend turns the number down, and authStatus stays 1.
            assertEquals("认证信息错误", toastAfter(run, edit, R.id.btn_commit));
            assertEquals(1, user.authStatus);
        } finally {
            run.close();
        }
    }

    /** Chooses 身份证 and takes its three photos (正面, 反面, 手持) with the camera. */
    private static void idCardWithPhotos(AppRun run, EditShiMingActivity edit) throws Exception {
        tap(edit, R.id.rl_type);
        // text1 is the first entry in the type dialog, the one the helper uses for the ID card.
        edit.typeDialog.findViewById(R.id.text1).performClick();
        tap(edit, R.id.rl_upload_photo);
        UploadPersonInfo upload = run.follow(UploadPersonInfo.class, 2000);
        PersonSteps.cameraReady();
        int[] slots = {R.id.rl_pic_1, R.id.rl_pic_2, R.id.rl_pic_3};
        for (int i = 0; i < slots.length; i++) {
            tap(upload, slots[i]);
            // Each slot's dialog is answered with its first entry, and takePhoto then supplies the
            // bitmap in that slot's colour.
            upload.dialog.findViewById(R.id.text1).performClick();
            PersonSteps.takePhoto(upload, PHOTOS[i]);
        }
        tap(upload, R.id.tv_sure);
        // Confirming finishes the upload screen; deliver hands its result to the edit screen,
        // which then counts the photos as present.
        AppRun.deliver(edit, upload);
    }
}
