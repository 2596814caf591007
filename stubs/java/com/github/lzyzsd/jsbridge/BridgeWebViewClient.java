package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for JsBridge's WebViewClient (com.github.lzyzsd.jsbridge.BridgeWebViewClient), which no
 * registry serves. It puts the page-side bridge object into every page that finishes loading;
 * subclasses must call super.onPageFinished.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Web pages load in the WebView (false). Other schemes (tel:, app links ...) cannot be shown by
     * it, so their loading is stopped (true); the caller may have opened them already.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return !(lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadPageScript();
    }
}
