package cn.udesk;

import android.content.Context;

/**
 * Stand-in for the Udesk customer-service SDK's entry point (cn.udesk.UdeskSDKManager), which no
 * registry serves. There is no customer-service server here, so entering the chat opens nothing.
 */
public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context) {
    }
}
