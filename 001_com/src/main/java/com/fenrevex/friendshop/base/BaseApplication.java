package com.fenrevex.friendshop.base;

import android.app.Application;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.functionutil.CrashHandler;

/**
 * 应用入口：保存全局实例，启动时初始化各模块
 */
public class BaseApplication extends Application {

    /**
     * 正式版关闭网络日志
     */
    public static final boolean RELEASE = true;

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
        instance = this;
        CrashHandler.getInstance().init(this);
    }
}
