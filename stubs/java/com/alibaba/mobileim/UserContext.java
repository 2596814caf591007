package com.alibaba.mobileim;

/**
 * Stand-in for the Alibaba IM SDK's signed-in user description, which no registry serves. The long
 * user id is the id messages sent by this user carry as YWMessage.getAuthorId().
 */
public class UserContext {
    private final String userId;

    UserContext(String userId) {
        this.userId = userId;
    }

    public String getLongUserId() {
        return userId;
    }
}
