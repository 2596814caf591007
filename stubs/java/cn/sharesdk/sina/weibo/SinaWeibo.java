package cn.sharesdk.sina.weibo;

/**
 * Stand-in for MobTech ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo), which no
 * registry serves. Only its name is used, with ShareSDK.getPlatform.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
