/*
 * The library carries page calls through a custom URL scheme caught in shouldOverrideUrlLoading,
 * and it also lets Java call handlers in the page; this stub uses a JavaScript interface named
 * AndroidBridge and only carries calls from the page to Java.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JsBridge's WebView (com.github.lzyzsd.jsbridge.BridgeWebView), which no registry
 * serves. The page calls {@code WebViewJavascriptBridge.callHandler(name, data, callback)} (the
 * object is put into each page by BridgeWebViewClient.onPageFinished); the handler registered under
 * name gets data as a string, and what it passes to onCallBack reaches callback.
 */
public class BridgeWebView extends WebView {
    private static final String INTERFACE_NAME = "AndroidBridge";
    private static final String PAGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) return;"
            + "var callbacks = {}, nextId = 1;"
            + "window.WebViewJavascriptBridge = {"
            + "callHandler: function(name, data, callback) {"
            + "var id = '';"
            + "if (typeof callback === 'function') { id = 'cb' + (nextId++); callbacks[id] = callback; }"
            + "if (data === undefined || data === null) data = '';"
            + "else if (typeof data !== 'string') data = JSON.stringify(data);"
            + "window." + INTERFACE_NAME + ".call(String(name), data, id);"
            + "},"
            + "_answer: function(id, data) {"
            + "var callback = callbacks[id]; delete callbacks[id];"
            + "if (callback) callback(data);"
            + "}"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /** Puts the page-side WebViewJavascriptBridge object into the current page. */
    void loadPageScript() {
        runScript(PAGE_SCRIPT);
    }

    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /** Runs on the main thread. Calls without a registered handler are dropped. */
    private void callHandler(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                final String script = "WebViewJavascriptBridge._answer("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ");";
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runScript(script);
                    }
                });
            }
        });
    }

    /** What the page sees as window.AndroidBridge. Called on a WebView thread. */
    private final class PageInterface {

        @JavascriptInterface
        public void call(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callHandler(name, data, callbackId);
                }
            });
        }
    }
}
