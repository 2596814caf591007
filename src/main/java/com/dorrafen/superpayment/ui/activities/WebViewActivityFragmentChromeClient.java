/*
 * Chrome client for WebViewActivityFragment. It answers the page's JavaScript alert and confirm
 * calls with native dialogs built on the owner's context, and passes each JsResult to the dialog's
 * button listeners.
 */
package com.dorrafen.superpayment.ui.activities;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorrafen.dialog.AlertDialogBuilder;

class WebViewActivityFragmentChromeClient extends WebChromeClient {

    final WebViewActivityFragment owner;

    WebViewActivityFragmentChromeClient(WebViewActivityFragment webViewActivityFragment) {
        super();
        owner = webViewActivityFragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {

        new AlertDialogBuilder(owner.getContext())
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new WebViewJsAlertOkListener(this, result))
                .create().show();
        // Returning true hands the dialog to this client, so the page's alert() stays blocked
        // until the JsResult is answered.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {

        new AlertDialogBuilder(owner.getContext())
                .setTitle("确认")
                .setMessage(message)
                .setNegativeButton("取消", new WebViewJsConfirmCancelListener(this, result))
                .setPositiveButton("确定", new WebViewJsConfirmOkListener(this, result)).create()
                .show();

        // As with alert, returning true means the page's confirm() waits until a button's listener
        // answers the JsResult.
        return true;
    }
};
