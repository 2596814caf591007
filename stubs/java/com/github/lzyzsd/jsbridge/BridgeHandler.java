package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's handler (com.github.lzyzsd.jsbridge.BridgeHandler), which no registry
 * serves. Called on the main thread when the page calls the handler's name; the answer, if any, goes
 * back to the page through function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
