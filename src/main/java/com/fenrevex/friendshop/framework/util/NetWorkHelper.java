package com.fenrevex.friendshop.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrevex.friendshop.base.BaseApplication;

/**
 * 网络状态
 */
public class NetWorkHelper {

    private NetWorkHelper() {
    }

    /**
     * 当前是否连着WIFI
     */
    public static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
