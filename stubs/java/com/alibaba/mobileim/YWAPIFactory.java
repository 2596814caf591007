package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba IM SDK's entry point, which no registry serves. It hands out one
 * YWIMKit (and its YWIMCore) per user id for the life of the process, so a user's conversations
 * survive signing out and in again. The app key is not used.
 */
public class YWAPIFactory {
    private static final Map<String, YWIMKit> KITS = new HashMap<>();

    public static synchronized YWIMKit createIMKit(String userId, String appKey) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId);
            KITS.put(userId, kit);
        }
        return kit;
    }

    public static YWIMCore createIMCore(String userId, String appKey) {
        return createIMKit(userId, appKey).getIMCore();
    }
}
