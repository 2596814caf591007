package com.fenrevex.friendshop.activity.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.functionutil.Md5Utils2;

import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Store;

import static org.junit.Assert.assertTrue;

/** Steps the account tests share: a user the backend knows, typing, the code the phone got. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** A registered user, the device not signed in. */
    public static Store.User registered(AppRun run, String countryCode, String cellphone, String password, String nickName) {
        Store.User user = new Store.User();
        user.uniqueId = run.backend.store.newId();
        user.countryCode = countryCode;
        user.cellphone = cellphone;
        user.password = Md5Utils2.md5Hex(password.getBytes());
        user.nickName = nickName;
        run.backend.store.users.put(user.uniqueId, user);
        return user;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The code the phone received, waiting for it as a person would. */
    public static String code(AppRun run, String cellphone) {
        run.runUntil(() -> Accounts.code(run.backend, cellphone) != null, 5000);
        return Accounts.code(run.backend, cellphone).code;
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Taps, then waits until a new toast shows; returns its text. */
    public static String toastAfter(AppRun run, Activity activity, int id) {
        ShadowToast.reset();
        tap(activity, id);
        run.runUntil(() -> toast() != null, 5000);
        return toast();
    }

    /** The picture's centre has the colour, within what JPEG compression changes. */
    public static void assertCentreColour(int color, byte[] picture) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(centre) + " is not " + Integer.toHexString(color),
                Math.abs(Color.red(centre) - Color.red(color)) < 8 && Math.abs(Color.green(centre) - Color.green(color)) < 8
                        && Math.abs(Color.blue(centre) - Color.blue(color)) < 8);
    }
}
