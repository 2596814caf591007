package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the browse screens: finding, tapping and pulling as a person does. */
final class Taps {

    private Taps() {
    }

    /** The shown TextView with this text under root, null if none. */
    static TextView find(View root, String text) {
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

    /** Taps a view and returns the activity the app asked to start (null: none). */
    static Intent tap(AppRun run, View view) {
        shadowOf(AppRun.app()).clearNextStartedActivities();
        view.performClick();
        run.run(100);
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }

    /** Taps the text: the nearest clickable view around it. */
    static Intent tapText(AppRun run, View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return tap(run, view);
    }

    /** "Activity:extra" of a started activity. */
    static String opened(Intent intent, String extra) {
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "") + ":" + intent.getStringExtra(extra);
    }

    /** A finger dragging up on a pull-to-refresh layout, then the answer and the spring back. */
    static void pullUp(AppRun run, View layout) {
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
        run.run(1500);
    }
}
