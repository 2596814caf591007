/*
 * Inflates a layout through the activity's LayoutInflater without attaching it; the caller adds
 * the returned view itself.
 */
package com.dorrafen.superpayment.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity布局加载.
 */
public final class ActivityLayoutHelper {

    private ActivityLayoutHelper() {
    }

    /**
     * 加载布局(不附加到root，root只用于生成布局参数).
     */
    public static View inflateLayout(Activity activity, int layoutResId, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(layoutResId, root, false);
    }
}
