/*
 * Drives MainActivity under Robolectric through its tab bar, a recreation after the process ends,
 * the start-up pop-up taken from the backend store, and the type-100 push broadcast. Each test
 * builds an AppRun, calls AppRun.newProcess before starting the screen, and closes the run in a
 * finally block even when an assertion fails. Taps go through the shared tap helper, which empties
 * the application's started-activity queue first so the intent it returns belongs to that click
 * alone. Login state is set with run.signedIn and read back through PrefsUtils.
 */
package com.fenrevex.friendshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.huodong.MainHuoDongActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.dialog.MainHuoDongDialog;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.fragment.MainPageFragment;
import com.fenrevex.friendshop.fragment.PersonFragment;
import com.fenrevex.friendshop.fragment.ShopNewCartFragment;
import com.fenrevex.friendshop.fragment.ShopTypeFragment;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its four tabs, the start-up pop-up and the signed-out-elsewhere push.
 * MainActivity is started as LoadingActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The 300 ms run after the start gives queued start-up work time before callers inspect
     * currentFragment or the views.
     */
    private static MainActivity startMain(AppRun run) {
        MainActivity main = run.start(MainActivity.class, new Intent(AppRun.app(), MainActivity.class));
        run.run(300);
        return main;
    }

    /** Taps a view and returns the activity the app asked to start (null when none). */
    private static Intent tap(AppRun run, MainActivity main, int id) {
        // Clearing first matters: getNextStartedActivity hands back the oldest queued intent, so a
        // leftover from an earlier step would be returned instead of this click's result, or a
        // null would be misread.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        main.findViewById(id).performClick();
        run.run(100);
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }

    /** Tabs 1 and 2 switch freely; 3 and 4 ask for a login when logged out and switch when logged in; back goes home. */
    @Test
    public void tabs() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            MainActivity main = startMain(run);
            // A fresh start lands on the home tab's page.
            assertTrue(main.currentFragment instanceof MainPageFragment);
            // Tab 2 switches in place and starts nothing, so tap returns null.
            assertNull(tap(run, main, R.id.rl_collect));
            assertTrue(main.currentFragment instanceof ShopTypeFragment);
            assertTrue(main.findViewById(R.id.rl_collect).isSelected());

            // Logged out, tab 3 starts LoginActivity and stores index 3 in mainCurrentIndex, tab 4
            // likewise stores 4, yet the shown fragment stays the category tab's, as the check
            // after tab 4 confirms.
            assertEquals(LoginActivity.class.getName(), tap(run, main, R.id.rl_car).getComponent().getClassName());
            assertEquals(3, PrefsUtils.getInstance().getInt(PrefsUtils.mainCurrentIndex, 0));
            assertEquals(LoginActivity.class.getName(), tap(run, main, R.id.rl_person).getComponent().getClassName());
            assertEquals(4, PrefsUtils.getInstance().getInt(PrefsUtils.mainCurrentIndex, 0));
            assertTrue(main.currentFragment instanceof ShopTypeFragment);

            // Once signed in, the same taps on tabs 3 and 4 switch fragments and start no
            // activity.
            run.signedIn("13800000001", "abc12345", "小明");
            assertNull(tap(run, main, R.id.rl_car));
            assertTrue(main.currentFragment instanceof ShopNewCartFragment);
            assertNull(tap(run, main, R.id.rl_person));
            assertTrue(main.currentFragment instanceof PersonFragment);
            assertTrue(main.findViewById(R.id.rl_person).isSelected());
            assertNull(tap(run, main, R.id.rl_shop));
            assertTrue(main.currentFragment instanceof MainPageFragment);

            // Back on the main screen starts the launcher home intent instead of finishing the
            // activity.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(shadowOf(AppRun.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
            assertFalse(main.isFinishing());
        } finally {
            run.close();
        }
    }

    /** Restored after its process ended, the main screen shows the home tab's page alone. */
    @Test
    public void restoredAfterTheProcessEnded() throws Exception {
        AppRun run = new AppRun();
        ActivityController<MainActivity> controller = null;
        try {
            AppRun.newProcess();
            // Built with a controller rather than run.start so recreate can later be called on
            // this same activity.
            controller = Robolectric.buildActivity(MainActivity.class, new Intent(AppRun.app(), MainActivity.class)).setup();
            run.run(300);
            tap(run, controller.get(), R.id.rl_collect);
            // A second newProcess before recreate models the process ending while the screen was
            // away; the restored screen must then not show the category tab selected before.
            AppRun.newProcess();
            controller.recreate();
            run.run(300);
            // Collects the simple names of all visible fragments, each followed by a space, so a
            // restored fragment shown beside the home page would make the string longer than the
            // single expected name.
            StringBuilder shown = new StringBuilder();
            for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    shown.append(fragment.getClass().getSimpleName()).append(' ');
                }
            }
            assertEquals("MainPageFragment ", shown.toString());
        } finally {
            // controller stays null if building or setup threw, and the lifecycle teardown is then
            // skipped.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            run.close();
        }
    }

    /** The backend's start-up pop-up shows; its picture opens the promotion, its close button closes it; none without one (227). */
    @Test
    public void startUpPopup() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            startMain(run);
            run.run(500);
            // With no popup in the backend store, no MainHuoDongDialog appears in the 300 ms of
            // start plus the further 500 ms.
            assertFalse(ShadowDialog.getLatestDialog() instanceof MainHuoDongDialog);

            // Setting the store's popup and starting again in a new process makes the fresh screen
            // pick it up; type 2 with promotionId 3001 is expected to open MainHuoDongActivity.
            run.backend.store.popup = Backend.obj("type", 2, "promotionId", 3001, "name", "夏日焕新季",
                    "url", "", "pic", "/pic/promotion/3001.png");
            AppRun.newProcess();
            MainActivity main = startMain(run);
            // runUntil waits up to 3000 ms because the pop-up shows some time after the start, not
            // at once.
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MainHuoDongDialog, 3000));
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            shadowOf(AppRun.app()).clearNextStartedActivities();
            popup.findViewById(R.id.iv_huodong).performClick();
            Intent opened = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MainHuoDongActivity.class.getName(), opened.getComponent().getClassName());
            // The numeric promotionId 3001 from the store arrives as the string extra "3001", and
            // the pop-up's name becomes the title extra.
            assertEquals("3001", opened.getStringExtra("promotionId"));
            assertEquals("夏日焕新季", opened.getStringExtra("title"));
            popup.findViewById(R.id.tv_x).performClick();
            // The close is checked only after 1200 ms, so a delayed dismissal still passes.
            run.run(1200);
            assertFalse(popup.isShowing());
        } finally {
            run.close();
        }
    }

    /** Push type 100 signs the device out and asks; "重新登录" opens the login, "回到主页" the main screen on tab 1. */
    @Test
    public void signedOutElsewhere() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            run.signedIn("13800000002", "abc12345", "小红");
            MainActivity main = startMain(run);
            // Moving to tab 2 first lets the test show that choosing 回到主页 brings the home tab
            // back.
            tap(run, main, R.id.rl_collect);
            // A broadcast with this action and a push type of 100 is the signed-out-elsewhere push
            // the method's doc describes.
            Intent push = new Intent("mqtt_broadcast_friendpsh_intent_filter");
            push.putExtra("mqtt_broadcast_friendpsh_push_type_key", 100);
            AppRun.app().sendBroadcast(push);
            run.run(200);

            // Defaults of true and "x" make these reads fail if the keys were merely absent, so
            // they prove isLogin was written false and the token the empty string.
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true));
            assertEquals("", PrefsUtils.getInstance().getString(PrefsUtils.token, "x"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof MyAlertDialog && dialog.isShowing());
            assertEquals("您的账号在其他设备登录，如非本人操作，请及时修改登录密码。",
                    ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("回到主页", ((TextView) dialog.findViewById(R.id.btn_text1)).getText().toString());
            assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.btn_text2)).getText().toString());

            // The login is started from the activity for a result with request code 10000, so it
            // is read from the activity's shadow, not the application queue.
            dialog.findViewById(R.id.btn_text2).performClick();
            ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(10000, login.requestCode);

            // Cleared so the MainActivity intent read below can only come from the 回到主页 button.
            shadowOf(AppRun.app()).clearNextStartedActivities();
            dialog.findViewById(R.id.btn_text1).performClick();
            run.run(200);
            assertFalse(dialog.isShowing());
            Intent home = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            // The restart carries byloginout=true, and the existing instance is already back on
            // the home fragment.
            assertTrue(home.getBooleanExtra("byloginout", false));
            assertTrue(main.currentFragment instanceof MainPageFragment);
        } finally {
            run.close();
        }
    }
}
