/*
 * Android AlertDialog.Builder that turns cancelable off in its constructor, so its dialogs close
 * only through their buttons unless a caller changes it.
 */
package com.dorrafen.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 支付页面的对话框构建器(用于网页的alert/confirm).
 * 对话框不可取消：网页的JsResult必须由按钮回调确认或取消，否则网页会一直等待.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
        setCancelable(false);
    }
}
