package cn.sharesdk.tencent.qq;

/**
 * Stand-in for MobTech ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ), which no
 * registry serves. Only its name is used, with ShareSDK.getPlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
