package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenrevex.friendshop.AppRun;


/** Test helper for the browse screens: pulling a list as a person does. */
final class Taps {

    private Taps() {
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
