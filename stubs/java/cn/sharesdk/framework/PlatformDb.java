package cn.sharesdk.framework;

/**
 * Stand-in for MobTech ShareSDK's stored sign-in data (cn.sharesdk.framework.PlatformDb), which no
 * registry serves. Nobody is ever signed in here, so every value is empty.
 */
public class PlatformDb {

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }
}
