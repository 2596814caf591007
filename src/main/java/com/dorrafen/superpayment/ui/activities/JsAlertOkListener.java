/*
 * OK handler for an alert dialog: dismisses the dialog and then calls confirm() on the JsResult,
 * which lets the page's waiting alert() call return.
 */
package com.dorrafen.superpayment.ui.activities;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsAlertOkListener implements DialogInterface.OnClickListener {

    final WebChromeClient owner;
    final JsResult jsResult;

    JsAlertOkListener(WebChromeClient webChromeClient, JsResult result) {
        this.owner = webChromeClient;
        jsResult = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        jsResult.confirm();
    }
}
