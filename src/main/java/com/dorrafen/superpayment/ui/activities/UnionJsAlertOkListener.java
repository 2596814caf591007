/*
 * Adds nothing to JsAlertOkListener; its constructor only passes the chrome client and the page's
 * JsResult up.
 */
package com.dorrafen.superpayment.ui.activities;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * UnionH5PayActivityFragment里网页alert的确定按钮，同{@link JsAlertOkListener}.
 */
class UnionJsAlertOkListener extends JsAlertOkListener {

    UnionJsAlertOkListener(WebChromeClient webChromeClient, JsResult result) {
        super(webChromeClient, result);
    }
}
