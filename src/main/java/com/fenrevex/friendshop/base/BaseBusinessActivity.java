/*
 * Abstract base for business activities that adds, on top of BaseReceiverActivity, a helper to
 * color the status bar.
 */
package com.fenrevex.friendshop.base;

import android.app.Activity;
import android.os.Build;

import com.dodola.rocoo.Hack;

/**
 * 业务页面基类：加载框、登录用户、滑动返回，以及账号在别处登录时的提示（见BaseReceiverActivity）
 */
public abstract class BaseBusinessActivity extends BaseReceiverActivity {

    public BaseBusinessActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
