/*
 * Hides the loading dialog only when the context is an Activity; other contexts are ignored.
 */
package com.dorrafen.superpayment.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 切换页面前关闭当前Activity的加载中对话框(见{@link LoadingHelper}).
 */
public final class ProgressHelper {

    private ProgressHelper() {
    }

    public static void hide(Context context) {
        if (context instanceof Activity) {
            LoadingHelper.hide((Activity) context);
        }
    }
}
