/*
 * Forces a screen into portrait. Contexts that are not an Activity are ignored.
 */
package com.fenrevex.friendshop.viewutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * 页面显示设置
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * 页面固定竖屏显示
     */
    public static void setup(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The orientation is only requested when it differs, so an already-portrait activity
            // is not reconfigured.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
