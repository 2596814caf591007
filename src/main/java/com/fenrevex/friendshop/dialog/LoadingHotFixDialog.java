/*
 * Adds nothing to LoadingDialog: it has the same spinner and the same theme handling under a
 * separate type.
 */
package com.fenrevex.friendshop.dialog;

import android.content.Context;

/**
 * 热修复补丁下载时的等待框
 */
public class LoadingHotFixDialog extends LoadingDialog {

    public LoadingHotFixDialog(Context context, int theme) {
        super(context, theme);
    }
}
