package com.fenrevex.friendshop.functionutil;

import android.util.Log;

import com.fenrevex.friendshop.base.BaseApplication;

/**
 * 日志工具，正式版不输出
 */
public class LogUtil {

    private static final String TAG = "friendShop";

    private LogUtil() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (!BaseApplication.RELEASE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void printLog(String msg) {
        log(TAG, msg);
    }

    public static void error(String msg) {
        if (!BaseApplication.RELEASE) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        error(msg);
    }
}
