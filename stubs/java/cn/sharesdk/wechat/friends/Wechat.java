package cn.sharesdk.wechat.friends;

/**
 * Stand-in for MobTech ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat),
 * which no registry serves. Only its name is used, with ShareSDK.getPlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
