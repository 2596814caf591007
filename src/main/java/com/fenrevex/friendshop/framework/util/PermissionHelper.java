/*
 * Static helpers over ActivityCompat/ContextCompat for checking, requesting and reading the
 * results of runtime permissions. requestPermission asks only for permissions not yet granted, all
 * in one request. verifyPermission reads the grant array passed back in the Activity's permission
 * result.
 */
package com.fenrevex.friendshop.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private PermissionHelper() {

    }


    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String permiss) {
        return ContextCompat.checkSelfPermission(context, permiss) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 权限申请
     */
    public static void requestPermission(Activity activity, int request_code, String... permissions) {
        // Null input is ignored silently with no request and no callback.
        if ((activity == null) || (permissions == null)) {
            return;
        }
        // Already granted permissions are skipped. All missing ones are requested together in a
        // single call with request_code, so results arrive once for the whole set.
        List<String> missing = new ArrayList<>();
        for (String item : permissions) {
            if (!checkPermission(activity, item)) {
                // Both branches add the permission, so the rationale result does not change what
                // gets requested.
                boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity, item);
                if (show) {
                    missing.add(item);
                }
                else {
                    missing.add(item);
                }
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), request_code);
        }
    }


    /**
     * 同意授权回调
     */
    public static boolean verifyPermission(int... grantResults) {
        // True if at least one result is granted: {GRANTED, DENIED} gives true, and an empty or
        // null array gives false.
        if (grantResults != null) {
            for (int item : grantResults) {
                if (item == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
