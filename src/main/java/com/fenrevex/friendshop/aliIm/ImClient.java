/*
 * Holds the one process-wide IM session in static state. Callers set userId and password, call
 * init to create the YWIMKit, and then call login2 to log in with the password. logout2 sends the
 * logout request and then clears the kit and both credentials at once, without waiting for the
 * callback, so getImKit and getImCore return null afterwards. Login and logout results are only
 * logged, and no caller is told the outcome.
 */
package com.fenrevex.friendshop.aliIm;

import android.content.Context;

import com.alibaba.mobileim.YWAPIFactory;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.fenrevex.friendshop.functionutil.LogUtil;

/**
 * 阿里百川im的入口：登录用户的IMKit和IMCore
 * 调用init、login2之前先设置userId和password
 */
public class ImClient {

    /** 与聊天页面里使用的appKey相同 */
    static final String APP_KEY = "YOUR_IM_APP_KEY";

    /**
     * Read by init when the kit is created and by the login success log; cleared by logout2.
     */
    public static String userId;
    /**
     * Read only by login2, so it must be set before that call.
     */
    public static String password;

    private static YWIMKit imKit;

    private ImClient() {
    }

    /**
     * 为userId创建IMKit，同一用户得到同一个IMKit
     */
    public static void init(Context context) {
        // Replaces any existing kit without logging it out, and uses whatever userId holds at this
        // moment.
        imKit = YWAPIFactory.createIMKit(userId, APP_KEY);
    }

    /**
     * 用password登录im
     */
    public static void login2() {
        // login2 does nothing before init has run.
        if (imKit == null) {
            return;
        }
        // Login is asynchronous: login2 returns before the result, which arrives only in this
        // callback.
        imKit.getIMCore().login(password, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                LogUtil.log("im登录成功==>" + userId);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                LogUtil.log("im登录失败==>" + code + " " + info);
            }
        });
    }

    /**
     * 退出im，之后getImKit、getImCore返回null直到再次init
     */
    public static void logout2() {
        if (imKit == null) {
            return;
        }
        imKit.getIMCore().logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                LogUtil.log("im退出成功");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                LogUtil.log("im退出失败==>" + code + " " + info);
            }
        });
        // The fields are cleared right after the logout request is sent, not when it completes, so
        // a new init can begin before the old logout has finished.
        imKit = null;
        userId = null;
        password = null;
    }

    /** 未init时为null */
    public static YWIMKit getImKit() {
        return imKit;
    }

    /** 未init时为null */
    public static YWIMCore getImCore() {
        // Returns null instead of throwing when no kit exists.
        return imKit == null ? null : imKit.getIMCore();
    }
}
