package com.fenrevex.friendshop.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.AppStart;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.dialog.CheckPressionDialog;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.UploadDialog;
import com.fenrevex.friendshop.fragment.MainPageFragment;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.viewutil.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the update offer, the first-run guide, the splash advert and deep
 * links: LoadingActivity on the stand-in backend, started as the launcher or a link starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private static Intent launcher() {
        // The intent the launcher would send, taken from the package manager's launch entry for
        // this package.
        return AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName());
    }

    private static PrefsUtils prefs() {
        return PrefsUtils.getInstance();
    }

    /** Answers the last permission request as a person taps allow or deny. */
    private static ShadowActivity.PermissionsRequest answer(AppRun run, LoadingActivity loading, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        if (allow) {
            // The grant is recorded on the shadow application as well, so later permission checks
            // see it, not only the result callback.
            shadowOf(AppRun.app()).grantPermissions(request.requestedPermissions);
        }
        // The results array has a single entry, so this helper fits a request for one permission.
        // The names and the matching int array are packed under the same keys the platform uses.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Dispatching under the platform's permission-request who-string delivers the answer to
        // the activity's permission-result handling, with the request's own code.
        shadowOf(loading).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                android.app.Activity.RESULT_OK, answer);
        // Activities started while answering are cleared so that the caller's later checks see
        // only what follows.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        // 100 ms lets the activity act on the answer before the caller looks.
        run.run(100);
        return request;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Phone and storage permissions asked and granted, server addresses saved, the published hot-fix
     * patch downloaded, checked and applied, splash, guide, main screen; the next start applies the
     * patch it holds without fetching it again.
     */
    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            // These bytes are read back from the installed file later, to show that the published
            // patch arrived unchanged.
            byte[] dex = "dex\n035 patch 1".getBytes();
            // Publishes patch 1.0.1 for version 1.0. The returned key locates the served bytes in
            // store.files, and it is used below to withdraw them.
            String served = run.backend.store.publishPatch("1.0", "1.0.1", dex);
            LoadingActivity loading = run.start(LoadingActivity.class, launcher());
            ShadowActivity.PermissionsRequest asked = answer(run, loading, true);
            // The phone permission is asked first with code 100, and the storage permission second
            // with code 200.
            assertEquals(100, asked.requestCode);
            assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
            asked = answer(run, loading, true);
            assertEquals(200, asked.requestCode);
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

            String url = run.backend.url();
            // The test polls until the customer address is saved, then requires the commodity and
            // order addresses to hold the same backend URL.
            assertTrue(run.runUntil(() -> url.equals(prefs().getString(PrefsUtils.customerUrl, "")), 5000));
            assertEquals(url, prefs().getString(PrefsUtils.commodityUrl, ""));
            assertEquals(url, prefs().getString(PrefsUtils.orderUrl, ""));
            // check_update answers no newer version, hf_check the patch: downloaded, checked, applied; then the splash
            assertTrue(run.runUntil(() -> loading.findViewById(R.id.iv_text).getVisibility() == View.VISIBLE, 5000));
            // The installed copy sits in the app's patches dir and is named like the downloaded
            // file, whose path comes from the MD5 of the patch version.
            File installed = installed(loading, "1.0.1");
            assertArrayEquals(dex, java.nio.file.Files.readAllBytes(installed.toPath()));
            assertNotNull(AppStart.throughGuide(run, loading));

            // The installed copy is deleted and the served bytes are withdrawn. The next start can
            // then install only from the downloaded file it kept.
            installed.delete();
            run.backend.store.files.remove(served);
            AppRun.newProcess();
            LoadingActivity next = run.start(LoadingActivity.class, launcher());
            // 10 s leaves room for the whole start sequence before the main screen opens.
            assertNotNull(run.follow(MainActivity.class, 10000));
            assertArrayEquals(dex, java.nio.file.Files.readAllBytes(installed(next, "1.0.1").toPath()));
        } finally {
            run.close();
        }
    }

    /** A downloaded patch that doesn't match its MD5 is not applied; the start goes on. */
    @Test
    public void patchNotMatchingItsMd5IsNotApplied() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            String served = run.backend.store.publishPatch("1.0", "1.0.2", "dex\n035 patch 2".getBytes());
            // The served bytes are replaced after publishing, so the downloaded bytes no longer
            // match the patch as published.
            run.backend.store.files.put(served, "dex\n035 broken".getBytes());
            LoadingActivity loading = run.start(LoadingActivity.class, launcher());
            AppStart.grantAsked(run, loading);
            assertNotNull(AppStart.throughGuide(run, loading));
            File downloaded = new File(StoragePaths.getPatchFilePath(loading, Md5Utils2.md5Hex("1.0.2".getBytes())));
            // The download itself is kept, but no copy of it reaches the patches dir.
            assertTrue(downloaded.exists());
            assertFalse(new File(loading.getDir("patches", 0), downloaded.getName()).exists());
        } finally {
            run.close();
        }
    }

    /** The patch file as the hot-fix loader installed it. */
    private static File installed(LoadingActivity loading, String patchVersion) {
        // Uses the same naming as the download: the file name from getPatchFilePath for the MD5
        // hex of the version string.
        String name = new File(StoragePaths.getPatchFilePath(loading, Md5Utils2.md5Hex(patchVersion.getBytes()))).getName();
        return new File(loading.getDir("patches", 0), name);
    }

    /** A denied permission shows the explanation; its button asks again. */
    @Test
    public void deniedPermissionIsAskedAgain() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            LoadingActivity loading = run.start(LoadingActivity.class, launcher());
            ShadowActivity.PermissionsRequest denied = answer(run, loading, false);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Denying the phone permission must show the explanation dialog.
            assertTrue(dialog instanceof CheckPressionDialog && dialog.isShowing());
            assertEquals("为了保证您正常、安全的使用觅友购,请允许我们获取您的电话权限", text(dialog, R.id.tv_title));
            dialog.findViewById(R.id.btn_text1).performClick();
            assertFalse(dialog.isShowing());
            ShadowActivity.PermissionsRequest again = shadowOf(loading).getLastRequestedPermission();
            // A new request object with code 100 again means the button asked for the phone
            // permission again instead of moving on.
            assertNotSame(denied, again);
            assertEquals(100, again.requestCode);
        } finally {
            run.close();
        }
    }

    /** A newer version on the backend offers the update; "以后再说" goes on with the start. */
    @Test
    public void updateOffered() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            // Setting the latest version to 1.1 makes the version check offer an update.
            run.backend.store.latestVersion = "1.1";
            LoadingActivity loading = run.start(LoadingActivity.class, launcher());
            AppStart.grantAsked(run, loading);
            // The update dialog comes after the permissions, from the asynchronous version check,
            // so the test polls for it.
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("更多品质优价格美的商品已上架，更新即可购买", text(dialog, R.id.tv_title));
            assertEquals("以后再说", text(dialog, R.id.btn_text1));
            assertEquals("立即更新", text(dialog, R.id.btn_text2));
            dialog.findViewById(R.id.btn_text1).performClick();
            assertFalse(dialog.isShowing());
            assertNotNull(AppStart.throughGuide(run, loading));
        } finally {
            run.close();
        }
    }

    /** A forced update offers only "立即更新"; the backend serves no APK, so the download fails and the start goes on. */
    @Test
    public void forcedUpdateDownloadFails() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            run.backend.store.latestVersion = "2.0";
            // With forceUpdate set to 2, the dialog must take the single-button form checked
            // below.
            run.backend.store.forceUpdate = 2;
            LoadingActivity loading = run.start(LoadingActivity.class, launcher());
            AppStart.grantAsked(run, loading);
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // In this form the ll_1 row is gone, only btn_text3 carries the update label, and the
            // dialog cannot be cancelled.
            assertEquals(View.GONE, dialog.findViewById(R.id.ll_1).getVisibility());
            assertEquals("立即更新", text(dialog, R.id.btn_text3));
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.btn_text3).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog shows during the download, and the test polls until it closes.
            assertTrue(progress instanceof UploadDialog && progress.isShowing());
            assertTrue(run.runUntil(() -> !progress.isShowing(), 5000));
            // The check covers both outcomes: File.length is 0 for an empty file and also for a
            // file that does not exist, so either way no APK bytes were kept.
            assertFalse(new File(StoragePaths.getApkFilePath(loading, "friendShop.apk")).length() > 0);
            assertNotNull(AppStart.throughGuide(run, loading));
        } finally {
            run.close();
        }
    }

    /** The first run shows four guide pages; the last one's button opens the main screen; the next start skips the guide. */
    @Test
    public void firstRunGuide() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            // the first-start screen hands on to the start and closes
            FirstLoadingActivity first = run.start(FirstLoadingActivity.class, null);
            assertTrue(first.isFinishing());
            assertEquals(LoadingActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
            LoadingActivity loading = run.start(LoadingActivity.class, launcher());
            AppStart.grantAsked(run, loading);
            ViewPager pager = (ViewPager) loading.findViewById(R.id.view_pager_welcome);
            View button = loading.findViewById(R.id.btnHome);
            assertTrue(run.runUntil(() -> pager.getVisibility() == View.VISIBLE, 10000));
            // There are four guide pages, and the button appears only on the last one, index 3.
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(View.GONE, button.getVisibility());
            pager.setCurrentItem(3);
            // 500 ms lets the page change apply and reveal the button.
            run.run(500);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals("立即体验", ((TextView) button).getText().toString());
            button.performClick();
            // Pressing the button clears firstTimeUse, and the next start reads that flag to skip
            // the guide.
            assertFalse(prefs().getBoolean(PrefsUtils.firstTimeUse, true));
            assertNotNull(run.follow(MainActivity.class, 1000));

            AppRun.newProcess();
            LoadingActivity second = run.start(LoadingActivity.class, launcher());
            assertNotNull(run.follow(MainActivity.class, 10000));
            // On the second start the guide pager stays gone.
            assertEquals(View.GONE, second.findViewById(R.id.view_pager_welcome).getVisibility());
        } finally {
            run.close();
        }
    }

    /** The advert fetched at one start shows at the next with its "N 跳过" countdown; a tap skips it; a withdrawn advert (227) no longer shows. */
    @Test
    public void splashAdvert() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            // Creates a picture on the backend in the given colour. The returned path is also the
            // key to its bytes in store.files.
            String pic = run.backend.store.picture("/pic/splash.png", new java.awt.Color(0xE8383D));
            // The advert ends one hour from now, counted in seconds since the epoch, so it is
            // still valid at the next start.
            run.backend.store.splash = Backend.obj("type", 2, "promotionId", 3001, "name", "夏日焕新季",
                    "url", "", "pic", pic, "timeEnd", System.currentTimeMillis() / 1000 + 3600);
            LoadingActivity first = run.start(LoadingActivity.class, launcher());
            AppStart.grantAsked(run, first);
            assertNotNull(AppStart.throughGuide(run, first));
            // The advert image is cached under the MD5 of the backend URL followed by the picture
            // path without its leading slash. The first start only downloads the image, so the
            // test waits until the cached file is as long as the served bytes.
            File cached = new File(StoragePaths.getImageFilePath(first, Md5Utils2.md5Hex((run.backend.url() + "pic/splash.png").getBytes())));
            int size = run.backend.store.files.get(pic).length;
            assertTrue(run.runUntil(() -> cached.length() == size, 5000));

            // back during the countdown closes the start screen; nothing opens after it when the countdown would have ended
            AppRun.newProcess();
            // The activity is built with its own controller so the test can run pause, stop and
            // destroy itself after pressing back.
            ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup();
            TextView leftSkip = (TextView) left.get().findViewById(R.id.tv_down_time);
            assertTrue(run.runUntil(() -> "5 跳过".equals(leftSkip.getText().toString()), 5000));
            shadowOf(AppRun.app()).clearNextStartedActivities();
            left.get().onBackPressed();
            left.pause().stop().destroy();
            // 7 s passes the point at which a countdown starting from 5 would have ended.
            run.run(7000);
            assertNull("opened after back", shadowOf(AppRun.app()).getNextStartedActivity());

            AppRun.newProcess();
            LoadingActivity second = run.start(LoadingActivity.class, launcher());
            TextView skip = (TextView) second.findViewById(R.id.tv_down_time);
            assertTrue(run.runUntil(() -> second.findViewById(R.id.ll_bg).getVisibility() == View.VISIBLE, 5000));
            // The count must show 5 within half a second of the advert appearing and 4 within the
            // next 1.5 s, so it ticks about once a second.
            assertTrue(run.runUntil(() -> "5 跳过".equals(skip.getText().toString()), 500));
            assertTrue(run.runUntil(() -> "4 跳过".equals(skip.getText().toString()), 1500));
            // The advert is withdrawn before the skip. The start's advert fetch then finds none
            // and leaves loadingAd empty; the default "x" keeps an empty value apart from a
            // missing key.
            run.backend.store.splash = null;
            shadowOf(AppRun.app()).clearNextStartedActivities();
            // A tap skips the rest of the countdown and must open the main screen within 500 ms.
            skip.performClick();
            assertNotNull(run.follow(MainActivity.class, 500));
            assertTrue(run.runUntil(() -> prefs().getString(PrefsUtils.loadingAd, "x").isEmpty(), 5000));

            AppRun.newProcess();
            LoadingActivity third = run.start(LoadingActivity.class, launcher());
            assertNotNull(run.follow(MainActivity.class, 10000));
            // With the stored advert cleared, the third start never shows the advert layout.
            assertEquals(View.GONE, third.findViewById(R.id.ll_bg).getVisibility());
        } finally {
            run.close();
        }
    }

    /** A friendshop:// link with an id opens the commodity; one without opens the main screen on tab 1. */
    @Test
    public void deepLink() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("friendshop://commodity?id=2003"));
            // The manifest must route this link to LoadingActivity.
            ResolveInfo target = AppRun.app().getPackageManager().resolveActivity(link, 0);
            assertEquals(LoadingActivity.class.getName(), target.activityInfo.name);
            LoadingActivity loading = run.start(LoadingActivity.class, link);
            Intent opened = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(CommodityDetailActivity.class.getName(), opened.getComponent().getClassName());
            // The link's id query parameter is passed on to the commodity screen as a string
            // extra.
            assertEquals("2003", opened.getStringExtra("id"));
            // The start screen finishes after handing the link on.
            assertTrue(loading.isFinishing());

            // Tab 3 is stored first, so the home link's reset to 1 shows up in the check below.
            prefs().putInt2(PrefsUtils.mainCurrentIndex, 3);
            run.start(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("friendshop://home")));
            MainActivity main = run.follow(MainActivity.class, 500);
            // 200 ms lets MainActivity select its fragment.
            run.run(200);
            assertTrue(main.currentFragment instanceof MainPageFragment);
            assertEquals(1, prefs().getInt(PrefsUtils.mainCurrentIndex, 0));
            // The home link leaves isChangeSetFragment false; the default of true would make a
            // missing key fail the check.
            assertFalse(prefs().getBoolean(PrefsUtils.isChangeSetFragment, true));
        } finally {
            run.close();
        }
    }
}
