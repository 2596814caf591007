package com.fenrevex.friendshop.functionutil.load.callbacks;

/**
 * 媒体加载的回调: rxjava的Observer, 另外回调下载进度
 */
public interface Observer<T> extends rx.Observer<T> {

    /**
     * 下载进度
     *
     * @param url     资源地址
     * @param current 已下载字节数
     * @param total   总字节数
     */
    void onProgress(String url, long current, long total);
}
