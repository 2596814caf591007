/*
 * Static, synchronized list of live activities; add ignores null and activities already present,
 * so each appears at most once, and removing an absent one changes nothing.
 */
package com.dorrafen.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录支付模块中当前存活的Activity.
 */
public final class ActivityTracker {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private ActivityTracker() {
    }

    public static synchronized void add(Activity activity) {
        if (null != activity && !ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
