/*
 * Fragment showing one web page whose title and URL come from the arguments bundle set by
 * newInstance. onCreate copies them into fields before onCreateView runs setupViews, which builds
 * the title bar and WebView and loads the URL. handleBackPressed walks the page history first.
 */
package com.dorrafen.superpayment.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.ui.customviews.TitleBar;

/**
 * 显示一个网页(标题+地址)，网页的alert/confirm由{@link WebViewActivityFragmentChromeClient}转为对话框.
 */
public class WebViewActivityFragment extends BaseActivityFragment {

    public static final String ARGS_TITLE = "ARGS_TITLE";
    public static final String ARGS_URL = "ARGS_URL";

    private WebView webView;
    private String title;
    private String url;

    public static WebViewActivityFragment newInstance(String title, String url) {
        final WebViewActivityFragment fragment = new WebViewActivityFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true when a history entry was used, and false when the WebView is missing or has
     * nothing to go back to, leaving the back press to the caller.
     */
    @Override public boolean handleBackPressed() {
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setupViews() {
        setContentLayout(R.layout.sp_webview_factivity);
        final TitleBar titleBar = (TitleBar) findView(R.id.sp_webview_factivity_title_tb);
        titleBar.setTitleText(title);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getActivity()) {
                    getActivity().onBackPressed();
                }
            }
        });

        webView = (WebView) findView(R.id.sp_webview_factivity_webview_wv);
        // Pages need JavaScript to run at all, including the alert and confirm calls that the
        // chrome client turns into dialogs.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebViewActivityFragmentChromeClient(this));
        // A fragment built without a URL shows an empty WebView.
        if (null != url) {
            webView.loadUrl(url);
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle argu = getArguments();
        if (null != argu) {
            title = argu.getString(ARGS_TITLE);
            url = argu.getString(ARGS_URL);
        }
    }
}
