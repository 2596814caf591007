/*
 * Same as JsConfirmCancelListener; its constructor only hands the chrome client and the page's
 * JsResult to the parent constructor.
 */
package com.dorrafen.superpayment.ui.activities;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * UnionH5PayActivityFragment里网页confirm的取消按钮，同{@link JsConfirmCancelListener}.
 */
class UnionJsConfirmCancelListener extends JsConfirmCancelListener {

    UnionJsConfirmCancelListener(WebChromeClient webChromeClient, JsResult result) {
        super(webChromeClient, result);
    }
}
