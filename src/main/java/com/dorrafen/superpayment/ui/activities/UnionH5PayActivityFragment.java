/*
 * Shows a payment web page. newInstance stores a title and onCreate reads it back. setupViews sets
 * the title on the title bar, wires the back button and the JavaScript dialogs, and posts a signed
 * request from buildPayRequest to the gateway URL in AppConfig. The trade number is read from
 * SessionStore under the key "tradeNO", so it must be stored there before this fragment is shown.
 * The title bar button and the system back press both close the whole activity instead of stepping
 * back through web pages.
 */
package com.dorrafen.superpayment.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrafen.dialog.AlertDialogBuilder;
import com.dorrafen.session.SessionStore;
import com.dorrafen.superpayment.AppConfig;
import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.common.codec.AppSecurityTool;
import com.dorrafen.superpayment.ui.customviews.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UnionH5PayActivityFragment extends BaseActivityFragment {

    public static final String ARGS_TITLE = "ARGS_TITLE";

    private WebView webView;
    private String title;
    private TitleBar titleBar;

    public static UnionH5PayActivityFragment newInstance(String title) {
        UnionH5PayActivityFragment h5Fragment = new UnionH5PayActivityFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        h5Fragment.setArguments(args);
        return h5Fragment;
    }

    /**
     * Always true, so BaseActivity.onBackPressed never pops this fragment or checks web history;
     * BackClickListener calls this too.
     */
    @Override public boolean handleBackPressed() {
        getActivity().finish();
        return true;
    }

    /**
     * Uses the same scheme as EnterpriseRealNameActivityFragment.buildRequestParams, but for
     * service fastPayTradeMergePay. There is no version, returnUrl or user field, and tradeNo is
     * added with a fixed payment type. The order number is a 16- or 17-digit timestamp plus 1 to 4
     * random digits, also sent as merchOrderNo.
     */
    protected String buildPayRequest(String tradeNo) {
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmssSS")
                .format(new Date());
        orderNo = orderNo + new Random().nextInt(10000);
        String partnerId = AppConfig.getInstance().getPartnerId();
        HashMap<String, String> paramMap = new HashMap<>();
        // When the session holds no trade number, tradeNo is null; it is kept in the map and
        // written as the text null in the body.
        paramMap.put("tradeNo", tradeNo);
        paramMap.put("paymentType", "PAYMENT_TYPE_UPMP");
        paramMap.put("partnerId", partnerId);
        paramMap.put("service", "fastPayTradeMergePay");
        paramMap.put("orderNo", orderNo);
        paramMap.put("signType", "MD5");
        paramMap.put("merchOrderNo", paramMap.get("orderNo"));
        paramMap.put("imageVersion", "1.1");
        paramMap.put("protocol", "https");
        String sign = "";
        try {
            // If signing throws, the stack trace is printed and the request still goes out with an
            // empty sign.
            sign = AppSecurityTool.signWithKey(paramMap,
                    null,
                    AppConfig.getInstance().getSecurityKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();

        // HashMap iteration order decides the pair order; only sign is fixed at the end, without a
        // trailing &.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue())
                    .append("&");
        }
        sb.append("sign").append("=").append(sign);

        return String.valueOf(sb);
    }

    @Override
    public void setupViews() {
        setContentLayout(R.layout.sp_webview_factivity);
        titleBar = (TitleBar) findView(R.id.sp_webview_factivity_title_tb);
        titleBar.setTitleText(title);

        // Routes the title bar button to handleBackPressed, so both back paths behave the same.
        titleBar.setLeftOnClickListener(new BackClickListener(this));

        webView = (WebView) findView(R.id.sp_webview_factivity_webview_wv);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new UnionH5PayWebViewClient(this));
        // Inside this anonymous class, this is the WebChromeClient handed to the listeners. Unlike
        // the enterprise page, there is no file chooser handling, and file access is not set here.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                new AlertDialogBuilder(getContext())
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new UnionJsAlertOkListener(this, result))
                        .create()
                        .show();
                // Returning true tells WebView this client shows the dialog itself and answers the
                // JsResult through the listener it is given.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {

                new AlertDialogBuilder(getContext())
                        .setTitle("确认")
                        .setMessage(message)
                        .setNegativeButton("取消",
                                new UnionJsConfirmCancelListener(this, result))
                        .setPositiveButton("确定",
                                new UnionJsConfirmOkListener(this, result))
                        .create().show();

                return true;
            }
        });

        String tradeNo = (String) SessionStore.getInstance().get("tradeNO");

        webView.postUrl(AppConfig.getInstance().getGatewayUrl(), buildPayRequest(tradeNo)
                .getBytes());
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle argu = getArguments();
        if (null != argu) {
            title = argu.getString(ARGS_TITLE);
        }
    }
}
