package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for MobTech ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which no registry
 * serves. No platform can be reached here: see Platform.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static void stopSDK() {
    }

    /** name is one of the platform classes' NAME constants (for example Wechat.NAME). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
