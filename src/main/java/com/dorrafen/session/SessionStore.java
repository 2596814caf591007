/*
 * Process-wide singleton map; put and get are synchronized on the one instance, put with an
 * existing key replaces the old value and get of an absent key returns null.
 */
package com.dorrafen.session;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内会话数据(如当前交易号"tradeNO")，由插件写入、支付页面读取.
 */
public final class SessionStore {

    private static final SessionStore INSTANCE = new SessionStore();

    private final Map<String, Object> values = new HashMap<>();

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
