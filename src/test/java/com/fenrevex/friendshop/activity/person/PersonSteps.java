package com.fenrevex.friendshop.activity.person;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the person-centre tests share: the person tab, the keypad, the phone's camera and pictures. */
public final class PersonSteps {

    private PersonSteps() {
    }

    /** MainActivity on the person tab, once the tab has stored the backend's record of the user on the device. */
    static MainActivity personTab(AppRun run, Store.User user) {
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
        PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run.reached.add(main);
        // a signed-in device holds status 0 until the tab stores the backend's (1 or 3)
        assertTrue(run.runUntil(() -> UserDao.getInstance().getUser(user.uniqueId).authStatus == user.authStatus, 5000));
        return main;
    }

    /** Opens settings from the person tab. */
    static SettingActivity settings(AppRun run, Store.User user) {
        personTab(run, user).findViewById(R.id.rl_setting).performClick();
        return run.follow(SettingActivity.class, 2000);
    }

    /** Presses the digit keys of a pay-password keypad (a screen's or a dialog's window). */
    static void keys(View window, String digits) {
        for (char digit : digits.toCharArray()) {
            window.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** Taps the view, then waits until a new toast shows; returns its text. */
    static String toastAfter(AppRun run, View view) {
        ShadowToast.reset();
        view.performClick();
        run.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The camera may be used and the phone's storage is there, as on a phone. */
    static void cameraReady() {
        shadowOf(AppRun.app()).grantPermissions("android.permission.CAMERA");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The camera app the screen opened: takes a photo (plain, in the colour) where asked and returns RESULT_OK. */
    public static void takePhoto(Activity screen, int color) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), color);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    }

    /** Pictures on the phone, as the gallery lists them (plain, in the colours). */
    public static void gallery(int... colors) throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int color : colors) {
            File file = new File(AppRun.app().getExternalFilesDir(null), Integer.toHexString(color) + ".png");
            writePicture(file, color);
            cursor.addRow(new Object[]{file.getPath()});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                cursor.moveToPosition(-1);
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        shadowOf(AppRun.app()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    private static void writePicture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
