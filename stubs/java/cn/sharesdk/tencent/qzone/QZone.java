package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for MobTech ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone), which no
 * registry serves. Only its name is used, with ShareSDK.getPlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
