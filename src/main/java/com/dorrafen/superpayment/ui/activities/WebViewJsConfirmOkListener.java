/*
 * Plain subclass of JsConfirmOkListener; the constructor only forwards this fragment's chrome
 * client and the JsResult.
 */
package com.dorrafen.superpayment.ui.activities;

import android.webkit.JsResult;

/**
 * WebViewActivityFragment里网页confirm的确定按钮，同{@link JsConfirmOkListener}.
 */
class WebViewJsConfirmOkListener extends JsConfirmOkListener {

    WebViewJsConfirmOkListener(WebViewActivityFragmentChromeClient webChromeClient, JsResult result) {
        super(webChromeClient, result);
    }
}
