/*
 * Hosts a WebView that loads the address from getLoadUrl, with JavaScript and DOM storage on and
 * the page fitted to the screen width. Its WebViewClient keeps http and https navigation inside
 * the view, hands every other scheme to the system, and shows the base loading dialog from page
 * start to page finish. The title bar shows the intent's title, or the page's own title when that
 * is empty. Subclasses change the address by overriding getLoadUrl; initWidgetActions calls it
 * only after both clients are attached.
 */
package com.fenrevex.friendshop.activity.person;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

/**
 * 应用内网页：extra "url"为地址，"title"为标题（为空时用网页自己的标题）。
 * http(s)链接在本页打开，其它协议（tel:等）交给系统。返回键先在网页内后退。
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseBusinessActivity {

    protected TopView topView;
    protected WebView webView;
    /**
     * Set in initData and read by subclasses such as WebViewOrderActivity when they build the
     * address.
     */
    protected String url;
    protected String title;

    @Override
    protected void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        LogUtil.log("====url=====>" + url);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_webview);
        topView = (TopView) findViewById(R.id.titleView);
        topView.setLeftImage(1);
        // With no title extra, the bar stays blank until onReceivedTitle supplies the page title.
        if (!TextUtils.isEmpty(title)) {
            topView.setTitle(title);
        }
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width and scales
        // it to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Pinch zoom stays available, but no on-screen zoom buttons are drawn.
        settings.setBuiltInZoomControls(false);
        // loadingDialog comes from the base activity and may be null, hence the guard.
        if (loadingDialog != null) {
            // 网页加载慢时可以取消等待
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        topView.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                // Going through onBackPressed makes the title-bar arrow step back through web
                // history too, not just close the screen.
                onBackPressed();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // An intent title always wins; page titles only fill in when none was given.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    topView.setTitle(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load http and https links itself.
                if (link.startsWith("http:") || link.startsWith("https:")) {
                    return false;
                }
                // 自定义协议、电话等交给系统处理
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    LogUtil.log("open " + link + "===>" + e);
                }
                // Returns true even when no app could open the link, so the WebView never tries to
                // load that scheme; the failure is only logged.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                // Each page start shows the dialog and each finish in onPageFinished dismisses it.
                showDialog();
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                dismissDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setMessage("您访问的网页存在安全风险，是否继续");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }
        });
        // Called after both clients are set, so the first load already uses them; an empty address
        // leaves the view blank.
        String loadUrl = getLoadUrl();
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    /**
     * 实际打开的地址
     */
    protected String getLoadUrl() {
        return url;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first; only when there is none does the activity
        // itself go back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped and the WebView destroyed before super.onDestroy, so the view's
            // resources are released as the activity goes.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
