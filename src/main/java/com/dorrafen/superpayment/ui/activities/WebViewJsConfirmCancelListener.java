/*
 * Plain subclass of JsConfirmCancelListener; the constructor only forwards this fragment's chrome
 * client and the JsResult.
 */
package com.dorrafen.superpayment.ui.activities;

import android.webkit.JsResult;

/**
 * WebViewActivityFragment里网页confirm的取消按钮，同{@link JsConfirmCancelListener}.
 */
class WebViewJsConfirmCancelListener extends JsConfirmCancelListener {

    WebViewJsConfirmCancelListener(WebViewActivityFragmentChromeClient webChromeClient, JsResult result) {
        super(webChromeClient, result);
    }
}
