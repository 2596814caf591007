/*
 * Drives EnterpriseRealNameActivityFragment's WebView. A loading indicator is shown when a page
 * starts and hidden when it finishes, and the flow ends when navigation reaches the return address
 * the request named. Each call into the host checks getActivity() first, so callbacks after the
 * fragment detaches skip the activity work.
 */
package com.dorrafen.superpayment.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrafen.superpayment.utils.LoadingHelper;

class PageWebViewClient extends WebViewClient {

    final EnterpriseRealNameActivityFragment host;

    PageWebViewClient(EnterpriseRealNameActivityFragment enterpriseRealNameActivityFragment) {
        super();
        this.host = enterpriseRealNameActivityFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (null != host.getActivity())
            LoadingHelper.hide(host.getActivity());

        // Writes the page's cookies to storage, using CookieSyncManager before Lollipop and
        // CookieManager.flush() afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // returnUrl
        if (url.contains("http://pay-return.example")) {
            Uri data = Uri.parse(url);
            final String message = data.getQueryParameter("message");
            final String resultCode = data.getQueryParameter("resultCode");

            Intent intent = new Intent();
            intent.putExtra("message", message);
            intent.putExtra("resultCode", resultCode);
            if (null != host.getActivity()) {
                host.getActivity().setResult(Activity.RESULT_OK, intent);
                host.getActivity().finish();
            }
        } else {
            if (null != host.getActivity()) {
                LoadingHelper.show(host.getActivity());
            }

        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // cancel() stops loading any page whose certificate fails validation.
        handler.cancel();
    }
}
