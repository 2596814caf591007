package com.alibaba.mobileim.channel.event;

/**
 * Stand-in for the Alibaba IM SDK's result callback (com.alibaba.mobileim.channel.event.IWxCallback),
 * which no registry serves. The stand-in SDK calls it on the main thread.
 */
public interface IWxCallback {

    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
