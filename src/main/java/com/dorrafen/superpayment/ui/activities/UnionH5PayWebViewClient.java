/*
 * WebViewClient for the H5 checkout: it shows the loading dialog on each page start, hides it on
 * finish, and closes the payment activity on a page or SSL error. The dialog and close steps are
 * skipped while the host fragment is detached.
 */
package com.dorrafen.superpayment.ui.activities;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrafen.log.Logger;
import com.dorrafen.superpayment.utils.LoadingHelper;

/**
 * 银联H5支付页的WebViewClient：加载中显示对话框；网关页面加载失败时关闭支付页，
 * 调用方收到支付页预设的结果(resultCode 0，交易取消).
 */
class UnionH5PayWebViewClient extends WebViewClient {

    private static final String TAG = "UnionH5PayWebViewClient";

    final UnionH5PayActivityFragment host;

    UnionH5PayWebViewClient(UnionH5PayActivityFragment unionH5PayActivityFragment) {
        super();
        this.host = unionH5PayActivityFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (null != host.getActivity()) {
            LoadingHelper.show(host.getActivity());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != host.getActivity())
            LoadingHelper.hide(host.getActivity());

        // Cookies are persisted after each page, through CookieSyncManager before Lollipop and
        // CookieManager.flush from API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 主页面加载失败(新版本的onReceivedError对主页面也会回调到这里).
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.log(TAG, "page failed: %s %s", String.valueOf(errorCode), description);
        closePayment();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Cancelling the handler stops the load instead of proceeding past the certificate error;
        // the page is then closed like a load error.
        handler.cancel();
        closePayment();
    }

    /**
     * Hides the dialog before finishing, so the activity ends with its preset cancel result and no
     * dialog left showing.
     */
    private void closePayment() {
        if (null != host.getActivity()) {
            LoadingHelper.hide(host.getActivity());
            host.getActivity().finish();
        }
    }
}
