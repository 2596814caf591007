/*
 * Inherits all behavior from JsConfirmOkListener; the constructor just forwards the chrome client
 * and JsResult to it.
 */
package com.dorrafen.superpayment.ui.activities;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * UnionH5PayActivityFragment里网页confirm的确定按钮，同{@link JsConfirmOkListener}.
 */
class UnionJsConfirmOkListener extends JsConfirmOkListener {

    UnionJsConfirmOkListener(WebChromeClient webChromeClient, JsResult result) {
        super(webChromeClient, result);
    }
}
