package com.fenrevex.friendshop.manager.session;

import com.fenrevex.friendshop.dao.UserDao;

/**
 * 当前登录用户的会话信息
 */
public class UserSessionManager {

    private static UserSessionManager instance;

    private UserSessionManager() {
    }

    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    /**
     * 支付系统中的用户编号
     */
    public String getPayUserId(String userId) {
        return UserDao.getInstance().getPaymentUserId(userId);
    }
}
