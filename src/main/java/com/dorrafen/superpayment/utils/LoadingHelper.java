/*
 * Keeps one ProgressDialog per activity in a static map. show creates and stores it on first use
 * and shows it if hidden; hide removes the entry and dismisses it if showing. Both skip null, and
 * show skips finishing activities, so no dialog is made after finish.
 */
package com.dorrafen.superpayment.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面加载中对话框，每个Activity最多一个；Activity关闭前须调用hide(见PaymentActivity.onDestroy).
 */
public final class LoadingHelper {

    private static final Map<Activity, ProgressDialog> DIALOGS = new HashMap<>();

    private LoadingHelper() {
    }

    public static void show(Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = DIALOGS.get(activity);
        if (null == dialog) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
            DIALOGS.put(activity, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hide(Activity activity) {
        if (null == activity) {
            return;
        }
        final ProgressDialog dialog = DIALOGS.remove(activity);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
