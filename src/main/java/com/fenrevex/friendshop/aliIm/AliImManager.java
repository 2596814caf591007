/*
 * Brings up the IM session on demand. init returns early when an IMKit already exists or the saved
 * login flag is false; otherwise it copies the saved user id and IM password into ImClient,
 * creates the kit and starts the login.
 */
package com.fenrevex.friendshop.aliIm;

import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

/**
 * 保证已登录用户的im可用
 */
public class AliImManager {

    private AliImManager() {
    }

    /**
     * im尚未初始化且用户已登录时，用保存的用户id和im密码初始化并登录im
     */
    public static void init() {
        if (ImClient.getImKit() != null) {
            return;
        }
        // The default of false means a missing flag counts as logged out.
        if (!PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            return;
        }
        // ImClient.init reads userId when it creates the kit, so both fields must be assigned
        // before init runs; a missing pref yields an empty string.
        ImClient.userId = PrefsUtils.getInstance().getString(PrefsUtils.shopFriendUserId, "");
        ImClient.password = PrefsUtils.getInstance().getString(PrefsUtils.imPassword, "");
        ImClient.init(BaseApplication.getInstance());
        ImClient.login2();
    }
}
