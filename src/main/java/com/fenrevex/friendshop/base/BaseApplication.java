/*
 * Application subclass that, in onCreate, stores itself in a static field, installs the crash
 * handler and registers activity lifecycle callbacks. The callbacks bind the Udesk new-message
 * notice when each activity is created and unbind it when that activity is destroyed. getInstance
 * returns null until onCreate has run; AliImManager passes it as the context for ImClient.init.
 */
package com.fenrevex.friendshop.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.functionutil.CrashHandler;

import cn.udesk.UdeskSDKManager;

/**
 * 应用入口：保存全局实例，启动时初始化各模块
 */
public class BaseApplication extends Application {

    /**
     * 正式版关闭网络日志
     */
    public static final boolean RELEASE = true;

    /**
     * Assigned in onCreate, so it is null during the constructor and for any code that runs before
     * onCreate.
     */
    private static BaseApplication instance;

    public BaseApplication() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the crash handler and the callbacks are set up, so anything they trigger
        // can already use getInstance.
        instance = this;
        CrashHandler.getInstance().init(this);
        // 有OnNewMsgNotice的页面接收客服新消息通知
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every activity is bound regardless of its type. The matching unbind in
                // onActivityDestroyed keeps destroyed activities from staying registered.
                UdeskSDKManager.getInstance().bindNewMsgNotice(activity, "OnNewMsgNotice");
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                UdeskSDKManager.getInstance().unbindNewMsgNotice(activity);
            }
        });
    }
}
