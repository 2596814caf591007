/*
 * Debug logging through Log.d; formatting is applied only when arguments are passed, so without
 * them a message containing % logs as is.
 */
package com.dorrafen.log;

import android.util.Log;

/**
 * 支付模块日志.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * 输出调试日志；带参数时message按String.format格式化(%s).
     */
    public static void log(String tag, String message, Object... args) {
        final String text = (null == args || 0 == args.length) ? message : String.format(message, args);
        Log.d(tag, String.valueOf(text));
    }
}
