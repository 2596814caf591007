/*
 * Starts the app from its launcher intent and follows it to MainActivity. On the way it grants
 * each permission the launcher screen asks for and, when guide pages show, swipes to the last page
 * and taps its button. It then lets the app run and prints the visible texts of every activity
 * reached. Finally it writes a PNG of the main screen. grantAsked must run before throughGuide,
 * because it clears earlier start requests so that only later ones are followed.
 */
package com.fenrevex.friendshop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenrevex.friendshop.activity.LoadingActivity;
import com.fenrevex.friendshop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the app on the stand-in backend, from its launcher activity to the main
 * screen, printing each activity reached with the texts it shows, and a screenshot in target/.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        try {
            System.out.println("stand-in backend at " + com.fenrevex.friendshop.framework.APIService.baseUrl);
            // Uses the intent the package manager gives for the launcher entry, so the start
            // matches what the manifest declares.
            Intent launcher = AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName());
            LoadingActivity loading = run.start(LoadingActivity.class, launcher);
            grantAsked(run, loading);
            MainActivity main = throughGuide(run, loading);
            assertNotNull("MainActivity was not reached", main);
            // Lets asynchronous loading on the main screen finish before texts are read and the
            // screenshot is drawn.
            run.run(2000);
            for (Activity activity : run.reached) {
                System.out.println("== " + activity.getClass().getSimpleName() + ": "
                        + AppRun.texts(activity.getWindow().getDecorView()));
            }
            screenshot(main, "target/app-start.png");
        } finally {
            // Closing in finally destroys the open activities and stops the backend even when the
            // assertion fails.
            run.close();
        }
    }

    /** Answers each permission request the way a person taps "allow". */
    public static void grantAsked(AppRun run, Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        // At most five requests are answered, which bounds screens that keep asking.
        for (int i = 0; i < 5; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Getting the same request object back means nothing new was asked. Activities started
            // up to now are then discarded, so only later starts are followed.
            if (request == null || request == answered) {
                shadowOf(AppRun.app()).clearNextStartedActivities();
                return;
            }
            answered = request;
            shadowOf(AppRun.app()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // delivered as the system delivers it (Activity.dispatchActivityResult), which also ends the pending request
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            // Goes through the activity's own result dispatch, so onRequestPermissionsResult runs
            // just as it does on a device.
            shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
            // Gives the activity 100 ms of app time to react, for instance by asking for the next
            // permission.
            run.run(100);
        }
    }

    /** On a first run the guide pages show: a person swipes to the last one and taps its button. */
    public static MainActivity throughGuide(AppRun run, LoadingActivity loading) {
        // Waits up to 15000 ms for either an activity start or a visible guide pager. Because &&
        // binds tighter than ||, either condition alone ends the wait.
        run.runUntil(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null
                || loading.findViewById(R.id.btnHome) != null && loading.findViewById(R.id.view_pager_welcome).getVisibility() == View.VISIBLE, 15000);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) loading.findViewById(R.id.view_pager_welcome);
        // Swipes only when no activity was asked for yet and the pager has an adapter. Otherwise
        // the guide is not showing and the pending start is simply followed.
        if (shadowOf(AppRun.app()).peekNextStartedActivity() == null && pager.getAdapter() != null) {
            // Jumps to the last page: with three pages, item 2.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            run.run(1000);
            loading.findViewById(R.id.btnHome).performClick();
        }
        // Skips any other started activities until MainActivity is asked for, within 10000 ms.
        return run.follow(MainActivity.class, 10000);
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
