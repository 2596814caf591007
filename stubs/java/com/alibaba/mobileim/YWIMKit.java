package com.alibaba.mobileim;

/**
 * Stand-in for the Alibaba IM SDK's UI kit object (com.alibaba.mobileim.YWIMKit), which no registry
 * serves. It only gives access to the user's core and user context.
 */
public class YWIMKit {
    private final YWIMCore imCore;
    private final UserContext userContext;

    YWIMKit(String userId) {
        imCore = new YWIMCore(userId);
        userContext = new UserContext(userId);
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    /** Would show count on the launcher icon; does nothing (the app sends its own badge broadcast). */
    public void setShortcutBadger(int count) {
    }
}
