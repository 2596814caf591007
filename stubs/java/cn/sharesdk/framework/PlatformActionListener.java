package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for MobTech ShareSDK's result listener (cn.sharesdk.framework.PlatformActionListener),
 * which no registry serves. The stand-in only ever calls onCancel, on the main thread.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
