/*
 * Plain subclass of JsAlertOkListener; the constructor only forwards this fragment's chrome client
 * and the JsResult.
 */
package com.dorrafen.superpayment.ui.activities;

import android.webkit.JsResult;

/**
 * WebViewActivityFragment里网页alert的确定按钮，同{@link JsAlertOkListener}.
 */
class WebViewJsAlertOkListener extends JsAlertOkListener {

    WebViewJsAlertOkListener(WebViewActivityFragmentChromeClient webChromeClient, JsResult result) {
        super(webChromeClient, result);
    }
}
