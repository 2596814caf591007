package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's answer channel (com.github.lzyzsd.jsbridge.CallBackFunction), which no
 * registry serves. onCallBack hands data to the page's callback of that call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
