package cn.sharesdk.wechat.moments;

/**
 * Stand-in for MobTech ShareSDK's WeChat Moments platform
 * (cn.sharesdk.wechat.moments.WechatMoments), which no registry serves. Only its name is used,
 * with ShareSDK.getPlatform.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
