package com.fenrevex.friendshop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.udesk.UdeskSDKManager;
import standin.Backend;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app on the stand-in backend, as a person drives it. Starts the backend on a free
 * port of this machine, points the app's server setting at it, follows the activities the app starts.
 */
public final class AppRun {

    public final Backend backend = new Backend();
    public final List<Activity> reached = new ArrayList<>();
    private Bitmap frame;
    private final List<org.robolectric.android.controller.ActivityController<?>> controllers = new ArrayList<>();

    public AppRun() throws IOException {
        resetSingletons();
        APIService.baseUrl = backend.start(0);
    }

    /** The process ends: the activities still open are destroyed (which stops their timers), the backend stops. */
    public void close() {
        for (org.robolectric.android.controller.ActivityController<?> controller : controllers) {
            Activity activity = controller.get();
            if (!activity.isDestroyed()) {
                // each step on its own: a screen already paused or stopped skips to the next
                for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                    try {
                        step.run();
                    } catch (RuntimeException e) {
                        // a screen that fails to close must not hide the test's own result
                    }
                }
            }
        }
        UdeskSDKManager.getInstance().logout();
        System.clearProperty("udesk.server");
        backend.stop();
    }

    /** Points the Udesk stand-in at the backend's customer-service server (CustomerService). */
    public void customerService() {
        System.setProperty("udesk.server", backend.url() + "udesk/");
    }

    /**
     * A user the backend knows, signed in on the device as a finished login leaves it: token and user
     * id in the preferences, the user in the local table. The password is the one the app sends (MD5).
     */
    public Store.User signedIn(String cellphone, String password, String nickName) {
        Store.User user = new Store.User();
        user.uniqueId = backend.store.newId();
        user.cellphone = cellphone;
        user.password = Md5Utils2.md5Hex(password.getBytes());
        user.nickName = nickName;
        backend.store.users.put(user.uniqueId, user);
        backend.store.signIn(user);
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, true);
        PrefsUtils.getInstance().putString2(PrefsUtils.token, user.token);
        PrefsUtils.getInstance().putString2(PrefsUtils.shopFriendUserId, user.uniqueId);
        PrefsUtils.getInstance().putString2(PrefsUtils.imPassword, user.password);
        UserBean bean = new UserBean();
        bean.uniqueId = user.uniqueId;
        bean.cellphone = cellphone;
        bean.nickName = nickName;
        UserDao.getInstance().saveUser(bean);
        return user;
    }

    /** Lets the app run for ms of its own time, the background threads for real time. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawFrame();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Draws the top activity as the screen would, which is what moves its view animations on. */
    private void drawFrame() {
        for (int i = reached.size() - 1; i >= 0; i--) {
            Activity activity = reached.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                View decor = activity.getWindow().getDecorView();
                if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                    if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                        frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    setDrawingTime(decor);
                    decor.draw(new Canvas(frame));
                }
                return;
            }
        }
    }

    /** A screen frame carries the frame's time, which view animations read. */
    private static void setDrawingTime(View decor) {
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(decor);
            if (attachInfo != null) {
                Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs until the condition holds; false after maxMs of app time. */
    public boolean runUntil(BooleanSupplier condition, long maxMs) {
        for (long t = 0; t < maxMs; t += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(100);
        }
        return condition.getAsBoolean();
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        T activity = controller.get();
        reached.add(activity);
        return activity;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity the app asked to start, started; null when it asked for none. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs until the app starts an activity of the given type, and starts it; null if it doesn't. */
    public <T extends Activity> T follow(Class<T> type, long maxMs) {
        final Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, maxMs);
        return found[0] == null ? null : start(type, found[0]);
    }

    /** The shown TextView with this text under root. */
    public static TextView find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view and returns the activity the app asked to start. */
    public static Intent tap(AppRun run, View view) {
        shadowOf(AppRun.app()).clearNextStartedActivities();
        view.performClick();
        run.run(100);
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }

    /** Taps the text as a person does: the nearest clickable view around it. */
    public static Intent tapText(AppRun run, View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return tap(run, view);
    }

    /** The finished activity's result goes back to the one that asked for it. */
    public static void deliver(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished + " did not finish");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The picture the view shows as Glide loaded it from an address (null while it shows none, or a placeholder). */
    public static android.graphics.Bitmap loadedPicture(android.widget.ImageView view) {
        android.graphics.drawable.Drawable shown = view.getDrawable();
        if (shown instanceof android.graphics.drawable.TransitionDrawable) {
            android.graphics.drawable.TransitionDrawable fade = (android.graphics.drawable.TransitionDrawable) shown;
            shown = fade.getDrawable(fade.getNumberOfLayers() - 1);
        }
        shown = shown == null ? null : shown.getCurrent(); // inside Glide's wrappers (SquaringDrawable)
        return shown instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
                ? ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) shown).getBitmap() : null;
    }

    /** "Activity:extra" of a started activity. */
    public static String opened(Intent intent, String extra) {
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "") + ":" + intent.getStringExtra(extra);
    }

    /** The texts a view shows, in order, visible ones only. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A new app process: the main screen's tab fragments, kept in a static cache, are gone. */
    public static void newProcess() {
        try {
            Field cache = Class.forName("com.fenrevex.friendshop.viewutil.FragmentFactory").getDeclaredField("fragmentCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's singletons outlive one test's application in Robolectric's class loader: clear them. */
    private static void resetSingletons() {
        String[][] singletons = {
                {"com.fenrevex.friendshop.functionutil.PrefsUtils", "instance"},
                {"com.fenrevex.friendshop.db.DbHelper", "instance"},
                {"com.fenrevex.friendshop.dao.UserDao", "instance"},
                {"com.fenrevex.friendshop.viewutil.ResourceUtil", "instance"},
                {"com.fenrevex.friendshop.functionutil.crypto.CipherUtils", "instance"},
                {"com.fenrevex.friendshop.functionutil.NotificationHelper", "instance"},
                {"com.fenrevex.friendshop.viewutil.AsyncTaskLoaderResourceDrawable", "instance"},
                {"com.fenrevex.friendshop.viewutil.BitmapUtil", "instance"},
                {"com.fenrevex.friendshop.functionutil.OssUtils", "authModel"},
                {"cn.udesk.UdeskSDKManager", "instance"},
                // a new process has no earlier crash handler to pass crashes on to
                {"com.fenrevex.friendshop.functionutil.CrashHandler", "defaultHandler"},
        };
        newProcess();
        for (String[] singleton : singletons) {
            try {
                Class<?> type = Class.forName(singleton[0]);
                Field field = type.getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null
                        : type.getMethod("getInstance").invoke(null), null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
