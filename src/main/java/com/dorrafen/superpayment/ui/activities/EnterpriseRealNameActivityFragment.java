/*
 * Shows a web page for the openPaymentAccount service. newInstance stores the user id, out user id
 * and register type as arguments, onCreate reads them back, and setupViews posts a signed form
 * from buildRequestParams to the gateway URL in AppConfig. The page's alert and confirm calls are
 * answered with native dialogs. A file request from the page opens an image picker;
 * onActivityResult resolves the picked item to a path with retrievePath2 and hands a file Uri, or
 * null, to the WebView callback that was stored. Back steps through web history before it finishes
 * the activity.
 */
package com.dorrafen.superpayment.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrafen.dialog.AlertDialogBuilder;
import com.dorrafen.file.UriPathResolver;
import com.dorrafen.superpayment.AppConfig;
import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.common.codec.AppSecurityTool;
import com.dorrafen.superpayment.ui.customviews.TitleBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 企业用户开户实名认证(H5页面）
 */
public class EnterpriseRealNameActivityFragment extends BaseActivityFragment {

    public static final String ARGU_OUTUSERID = "ARGU_OUTUSERID";
    public static final String ARGU_USERID = "ARGU_USERID";
    public static final String ARGU_REGISTERUSERTYPE = "ARGU_REGISTERUSERTYPE";
    private static final String TAG = EnterpriseRealNameActivityFragment.class
            .getCanonicalName();
    /**
     * Single-Uri callback stored by the openFileChooser overloads, answered when the SDK is below
     * 21.
     */
    ValueCallback<Uri> uploadMessage;
    /**
     * Array callback stored by onShowFileChooser, answered on SDK 21 and up.
     */
    ValueCallback<Uri[]> filePathCallback;
    private WebView webView;
    private TitleBar titleBar;
    private String registerUserType;
    private String outUserId;
    private String userId;
    /**
     * Kept so onActivityResult can pass it to retrievePath2 as the destination intent.
     */
    private Intent fileChooserIntent;

    public static EnterpriseRealNameActivityFragment newInstance(String userId,
                                                                 String outUserId, String registerUserType) {
        final EnterpriseRealNameActivityFragment fragment = new EnterpriseRealNameActivityFragment();
        final Bundle argu = new Bundle();
        argu.putString(ARGU_USERID, userId);
        argu.putString(ARGU_OUTUSERID, outUserId);
        argu.putString(ARGU_REGISTERUSERTYPE, registerUserType);
        fragment.setArguments(argu);
        return fragment;
    }

    /**
     * Returns a path for a picked file. The data intent's Uri is resolved first and returned at
     * once if that file exists. Otherwise the destination intent's "output" extra is used when it
     * is a file-scheme Uri, and a missing file there is only logged. If neither step applies, the
     * path from the first step is returned unchanged, and it may be null or point at a missing
     * file, so callers must check it. The finally block logs whatever is returned.
     */
    public static final String retrievePath2(Context context, Intent destIntent, Intent dataIntent)
    {
        String sourcePath = null;
        try {
            sourcePath = null;

            if (dataIntent != null) {
                Uri uri = dataIntent.getData();
                if (uri != null) {
                    sourcePath = UriPathResolver.getPath(context,uri);
                }

                if (fileExists(sourcePath)) {
                    return sourcePath;
                }

                Log.w(TAG, String.format("retrievePath failed from dataIntent:%s, extras:%s", new Object[] { dataIntent, dataIntent
                        .getExtras() }));
            }

            if (destIntent != null) {
                // openImageChooser sets no such extra, so in the picker flow this step leaves
                // sourcePath as the first step set it.
                Uri uri = (Uri)destIntent.getParcelableExtra("output");
                if (uri != null) {
                    String uriString = uri.getScheme();
                    if ((uriString != null) && (uriString.startsWith("file"))) {
                        sourcePath = uri.getPath();
                    }
                }

                if (!TextUtils.isEmpty(sourcePath)) {
                    File file = new File(sourcePath);
                    if ((!file.exists()) || (!file.isFile())) {
                        Log.w(TAG, String.format("retrievePath file not found from sourceIntent path:%s", new Object[] { sourcePath }));
                    }
                }
            }

            return sourcePath;
        } finally {
            Log.d(TAG, "retrievePath(" + destIntent + "," + dataIntent + ") ret: " + sourcePath);
        }
    }

    /**
     * Null or empty counts as missing; a directory counts as existing here, unlike the isFile
     * check in retrievePath2.
     */
    private static final boolean fileExists(String filePath)
    {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * Request code 0 is the one onActivityResult handles; a null chooser title leaves the system's
     * default title.
     */
    final void openImageChooser() {
        fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileChooserIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(fileChooserIntent, null), 0);
    }

    /**
     * Always returns true, so BaseActivity never pops this fragment itself; with no web history
     * left, the whole activity closes.
     */
    @Override public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
        } else {
            getActivity().finish();
        }

        return true;
    }

    /**
     * Builds the form body posted to the gateway: fixed service fields plus the user fields,
     * signed by AppSecurityTool with the key from AppConfig, then written as key=value pairs.
     */
    protected String buildRequestParams(String userId, String outUserId,
                                        String registerUserType) {
        // Example: the pattern gives 16 digits when the milliseconds are below 100 and 17
        // otherwise, because SS pads only to two; nextInt(10000) adds 1 to 4 digits, for 17 to 21
        // characters.
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmssSS")
                .format(new Date());
        //生成订单号
        orderNo = orderNo + new Random().nextInt(10000);
        String partnerId = AppConfig.getInstance().getPartnerId();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("partnerId", partnerId);
        paramMap.put("service", "openPaymentAccount");
        paramMap.put("orderNo", orderNo);
        paramMap.put("signType", "MD5");
        paramMap.put("version", "1.0");

        if (null != userId) {
            paramMap.put("userId", userId);
        }

        // A null outUserId falls back to the fixed "mpay00", while a null userId is left out
        // above.
        if (null == outUserId)
            paramMap.put("outUserId", "mpay00");
        else
            paramMap.put("outUserId", outUserId);

        // Put even when null; the key is then present with a null value, and StringBuilder writes
        // it as the text null below.
        paramMap.put("registerUserType", registerUserType);
        // Must match the address PageWebViewClient.onPageStarted watches for to end the flow.
        paramMap.put("returnUrl", "http://pay-return.example");
        paramMap.put("merchOrderNo", paramMap.get("orderNo"));
        paramMap.put("imageVersion", "1.1");
        paramMap.put("protocol", "https");

        String sign = "";
        try {
            // If signing throws, the stack trace is printed and the body is still built and sent,
            // with an empty sign.
            sign = AppSecurityTool.signWithKey(paramMap, null, AppConfig.getInstance()
                    .getSecurityKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final StringBuilder sb = new StringBuilder();

        // Pairs come out in HashMap iteration order, each followed by &, and sign is appended last
        // without a trailing &.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue())
                    .append("&");
        }
        sb.append("sign").append("=").append(sign);
        Log.d(TAG, "prepareRequest: " + sb);
        return String.valueOf(sb);
    }

    @Override
    public void setupViews() {
        setContentLayout(R.layout.sp_webview_factivity);
        titleBar = (TitleBar) findView(R.id.sp_webview_factivity_title_tb);
        titleBar.setLeftOnClickListener(new EnterpriseBackClickListener(this));
        titleBar.setVisibility(View.GONE);
        webView = (WebView) findView(R.id.sp_webview_factivity_webview_wv);
        WebSettings settings = webView.getSettings();
        // JavaScript and file access are enabled, and both clients are set, before postUrl, so the
        // first page already runs with them.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        // Shows and hides the loading indicator around each page, and closes the activity with the
        // result once the return address is reached.
        webView.setWebViewClient(new PageWebViewClient(this));
        // Inside this anonymous class, this is the WebChromeClient, which is what the dialog
        // listener constructors take.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                new AlertDialogBuilder(getContext())
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new JsAlertOkListener(this, result))
                        .create().show();
                // Returning true tells WebView this client shows the dialog itself; the page's
                // alert() stays blocked until the listener calls confirm().
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {

                new AlertDialogBuilder(getContext())
                        .setTitle("确认")
                        .setMessage(message)
                        .setNegativeButton("取消", new JsConfirmCancelListener(this, result))
                        .setPositiveButton("确定", new JsConfirmOkListener(this, result)).create()
                        .show();

                // Through the two listeners, the page's confirm() returns true for OK and false
                // for Cancel.
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // Stored so onActivityResult can answer it; returning true below commits this
                // client to calling onReceiveValue, with null on cancel.
                EnterpriseRealNameActivityFragment.this.filePathCallback = filePathCallback;

                // File Chooser implementation
                EnterpriseRealNameActivityFragment.this.openImageChooser();

                return true;
            }

            // These overloads carry no @Override, so they run only if the WebView calls them by
            // these exact signatures; each stores a single-Uri callback that onActivityResult
            // answers when the SDK is below 21.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openFileChooser(valueCallback, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                EnterpriseRealNameActivityFragment.this.openImageChooser();
            }

            public void openFileChooser(final ValueCallback<Uri> filePathCallback, final String acceptType, final String capture) {
                uploadMessage = filePathCallback;
                EnterpriseRealNameActivityFragment.this.openImageChooser();
            }
        });

        // The form goes out as a POST body encoded by getBytes() in the platform default charset.
        webView.postUrl(AppConfig.getInstance().getGatewayUrl(),
                buildRequestParams(userId, outUserId, registerUserType)
                        .getBytes());

    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; any other code, such as a cancelled picker, answers the
        // pending callback with null.
        if (resultCode != -1) {
            // The pending callback depends on the SDK: uploadMessage below 21, filePathCallback
            // otherwise.
            if (Build.VERSION.SDK_INT < 21) {

                if (uploadMessage != null) uploadMessage.onReceiveValue(null);

            } else {

                if (filePathCallback != null)
                    filePathCallback.onReceiveValue(null);
            }
        } else {

            // Only request code 0, from openImageChooser, is handled; other codes leave the
            // callbacks unanswered.
            switch (requestCode) {
                case 0:
                    final String sourcePath = retrievePath2(getActivity(), fileChooserIntent, data);

                    // retrievePath2 can return a path to a missing file, so existence is checked
                    // again here before a Uri is built.
                    if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
                        Log.e(TAG, "sourcePath empty or not exists.");
                        if (Build.VERSION.SDK_INT < 21) {
                            if (uploadMessage != null) uploadMessage.onReceiveValue(null);
                        } else {
                            if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                        }
                    } else {

                        if (Build.VERSION.SDK_INT < 21) {
                            // The page receives a file Uri built from the resolved path, not the
                            // Uri the picker returned.
                            Uri result = Uri.fromFile(new File(sourcePath));
                            uploadMessage.onReceiveValue(result);

                        } else {

                            Uri result = Uri.fromFile(new File(sourcePath));
                            filePathCallback.onReceiveValue(new Uri[]{result});
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all three fields stay null, and buildRequestParams then uses its
        // fallback for outUserId and leaves out userId.
        final Bundle argu = getArguments();
        if (null != argu) {
            outUserId = argu.getString(ARGU_OUTUSERID);
            userId = argu.getString(ARGU_USERID);
            registerUserType = argu.getString(ARGU_REGISTERUSERTYPE);
        }

    }
}
