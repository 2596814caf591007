/*
 * Shows a promotion page, named by the "url" extra, in a JS-bridge WebView and lets the page open
 * a share sheet for QQ, QZone, WeChat or SMS. initData reads the URL and starts ShareSDK. initView
 * builds the invite link and finds the views. initWidgetActions uses the settings and webView
 * fields that initView sets, so it must run after it; it configures the WebView, wires back
 * navigation and the bridge handler, then loads the page. When the page calls "testObjcCallback",
 * its JSON supplies the share image and shared() shows the sheet, whose buttons call shareProduct.
 * The SDK callbacks for a share post their result toasts through a Handler.
 */
package com.fenrevex.friendshop.activity.person;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CuXiaoWebModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation silences the lint warning for setJavaScriptEnabled(true) in initWidgetActions,
 * which the page's script needs to reach the native bridge handlers.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewCuxiaoShareActivity extends BaseBusinessActivity {

    /**
     * Assigned in initView; onPause, onDestroy and the listeners use it without a null check, so
     * none of them may run before initView.
     */
    private BridgeWebView webView;
    private TopView topBar;
    private String url;
    private WebSettings settings;
    private WebChromeClient client;
    /**
     * Set on the WebView and then replaced by the BridgeWebViewClient in initWidgetActions,
     * because a WebView keeps only the last WebViewClient it is given.
     */
    private WebViewClient client2;

    /**
     * Default title and body that shareProduct sends to every platform; the SMS share uses only
     * the title, followed by the link.
     */
    String shareTitle = "送你一张10元无限制代金券！据说有人买东西不花钱。";
    String shareContent = "甄选全球最好吃、最好玩、最有趣的商品，让最好的变得最便宜。励做互联网预售第一平台。";
    /**
     * shareWeb is filled in initView; shareImage stays empty until the page's bridge call supplies
     * an icon.
     */
    String shareWeb = "";
    String shareImage = "";

    @Override
    protected void initData() {
        super.initData();
        // This is null if the starter gave no "url" extra; the value goes straight to loadUrl at
        // the end of initWidgetActions.
        url = getIntent().getStringExtra("url");
        LogUtil.log("====url=====>" + url);
        // ShareSDK must be initialized before shareProduct looks up platforms; onDestroy stops it
        // again.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        webView.removeAllViews();
        webView.destroy();
        // Closes the loading dialog in case onPageStarted showed it and the page never finished
        // loading.
        dismissDialog();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);

        topBar = (TopView) findViewById(R.id.titleView);
        topBar.setLeftImage(1);

        // The link ends with the last digits of the millisecond clock followed by userId. For
        // example, "1234567890123".substring(10) gives "123", and with userId "42" the suffix
        // becomes "12342".
        shareWeb = APIService.getUrl(4) + "/my/linkFriends/" + (System.currentTimeMillis() + "").substring(10) + userId;
        // The title bar keeps its layout default unless the starter passes a "title" extra.
        if(getIntent().getStringExtra("title") != null){
            topBar.setTitle(getIntent().getStringExtra("title"));
        }
        webView = (BridgeWebView) findViewById(R.id.webView);

        settings = webView.getSettings();

    }

    @Override
    protected void initWidgetActions() {

        // The dialog is shown on every page start; making it cancelable lets the user close it if
        // a page never reports that it has finished.
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);

        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // The app cache is capped at 8 MiB (8 × 1024 × 1024 bytes) and lives in the app-private
        // "cache" directory from getDir.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        // The title-bar back button steps back through the WebView history first and closes the
        // activity only when there is no history left.
        topBar.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {

                if (webView.canGoBack()) {
                    webView.goBack();
                    isShowClose();
                } else {
                    finish();
                }
            }
        });

        client = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress expects 0 to 10000, so WebView progress of 0 to 100 is
                // scaled by 100; for example, 45% becomes 4500.
                WebViewCuxiaoShareActivity.this.setProgress(newProgress * 100);
            }
        };


        client2 = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //当页面加载完毕后，隐藏加载对话框
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                if (loadingDialog != null) {

                    if (!loadingDialog.isShowing())
                        loadingDialog.show();

                }

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // Asks the user whether to go on: the positive button lets the load proceed and
                // the negative one cancels it.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewCuxiaoShareActivity.this);
                builder.setMessage("您访问的网页存在安全风险，是否继续");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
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

        };


        webView.setWebChromeClient(client);
        webView.setWebViewClient(client2);
        // Consumes BACK only when there is history to go back to; returning false otherwise leaves
        // BACK to the activity, which closes it.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK: {// 返回键
                            if (webView.canGoBack()) {
                                // goBack()表示返回WebView的上一页面
                                webView.goBack();
                                isShowClose();
                                return true;

                            }

                        }

                    }
                }
                return false;
            }
        });
        // This bridge client is the one in effect. Unhandled URLs fall through to the
        // BridgeWebViewClient superclass so the bridge still gets its own message URLs.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links open the dialer; if no app can handle them, the URL is still
                // consumed so the WebView does not try to load it.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load ordinary web pages itself.
                    return false;
                } else {
                    // 处理自定义scheme-->自定义的协议
                    try {
                        // Any other scheme is offered to an external app. If none accepts it, the
                        // exception is swallowed and super receives the URL, which is where the
                        // bridge library handles its own scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingDialog != null) {

                    if (!loadingDialog.isShowing())
                        loadingDialog.show();

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // super must run first so the bridge library can finish setting up the page before
                // the dialog is closed.
                super.onPageFinished(view, url);
                isShowClose();
                //当页面加载完毕后，隐藏加载对话框
                if (loadingDialog != null) {

                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                }
            }

        });


        webView.registerHandler("testObjcCallback", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("========data=======>" + data);

                // Gson returns null for a null or empty payload; shareImage then keeps its
                // previous value, and the sheet still opens below.
                CuXiaoWebModel model = new Gson().fromJson(data, CuXiaoWebModel.class);
                if (model != null) {
                    shareImage = model.getIcon();
                }

                if (!TextUtils.isEmpty(data)) {

                }
                shared(webView);
            }

        });

        // loadUrl(url, map) sends the map as extra HTTP headers. customerId is computed again
        // here, so its clock digits can differ from the ones in shareWeb.
        Map<String, String> map = new HashMap<>();
        map.put("customerId", (System.currentTimeMillis() + "").substring(10) + userId);
        webView.loadUrl(url, map);
    }

    public void isShowClose() {
        if (webView != null && webView.canGoBack()) {
        }

    }

    private void shared(View parentView) {
        LogUtil.log("---------1");
        // The layout is inflated with no parent because the PopupWindow, not a view group, hosts
        // it.
        View contentview = LayoutInflater.from(this).inflate(R.layout.layout_shop_webview_shared, null);

        // The sheet spans the full width and is only as tall as its content.
        final PopupWindow popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.windowAnimationStyle);
        // 设置在外边可点击
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));

        // A touch on this area closes the sheet and consumes the event.
        contentview.findViewById(R.id.shop_car_shared_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });


        // The sheet is pinned to the bottom centre of the window that holds parentView.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Each button maps to a share code (QQ 1, QZone 2, WeChat 3, SMS 6). Cancel and any other
        // id only close the sheet, which is dismissed after every click.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.shop_car_shared_qq_textview:
                        LogUtil.log("QQ好友");
                        shareProduct(1);
                        break;
                    case R.id.shop_car_shared_qq_zone_textview:
                        LogUtil.log("QQ空间");
                        shareProduct(2);
                        break;
                    case R.id.shop_car_shared_wechat_textview:
                        shareProduct(3);
                        LogUtil.log("微信");
                        break;
                    case R.id.shop_car_shared_message_textview:
                        LogUtil.log("短信");
                        shareProduct(6);
                        break;
                    case R.id.shop_car_shared_cancel_textview:
                        LogUtil.log("取消");
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        contentview.findViewById(R.id.shop_car_shared_wechat_textview).setOnClickListener(listener);
        contentview.findViewById(R.id.shop_car_shared_qq_textview).setOnClickListener(listener);
        contentview.findViewById(R.id.shop_car_shared_qq_zone_textview).setOnClickListener(listener);
        contentview.findViewById(R.id.shop_car_shared_message_textview).setOnClickListener(listener);
        contentview.findViewById(R.id.shop_car_shared_cancel_textview).setOnClickListener(listener);
    }


    /**
     * Valid codes are 1, 2, 3 and 6; any other value does nothing. QQ and QZone carry the link as
     * titleUrl, while WeChat sends a SHARE_WEBPAGE with the link as url.
     */
    public void shareProduct(int shareType) {
        switch (shareType) {
            case 3:
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setImageUrl(shareImage);
                sp.setUrl(shareWeb);

                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.setPlatformActionListener(listener); // 设置分享事件回调
                weixin.share(sp);
                break;
            case 1:
                Platform.ShareParams sp_qq_friend = new Platform.ShareParams();
                sp_qq_friend.setTitle(shareTitle);
                sp_qq_friend.setText(shareContent);
                sp_qq_friend.setImageUrl(shareImage);
                sp_qq_friend.setTitleUrl(shareWeb); // 网友点击链接后的跳转地址

                Platform qq_friend = ShareSDK.getPlatform(QQ.NAME);
                qq_friend.setPlatformActionListener(listener); // 设置分享事件回调
                qq_friend.share(sp_qq_friend);
                break;
            case 2:
                Platform.ShareParams sp_qq_zone = new Platform.ShareParams();
                sp_qq_zone.setTitle(shareTitle);
                sp_qq_zone.setTitleUrl(shareWeb); // 网友点击链接后的跳转地址
                sp_qq_zone.setText(shareContent);
                sp_qq_zone.setImageUrl(shareImage);
                // QZone is given empty site name and site URL fields.
                sp_qq_zone.setSite("");
                sp_qq_zone.setSiteUrl("");

                Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                qq_zone.setPlatformActionListener(listener); // 设置分享事件回调
                qq_zone.share(sp_qq_zone);
                break;
            case 6:
                // "smsto:" with no number opens the composer without a recipient. The body is the
                // title followed directly by the link, with no separator.
                Uri smsToUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                sendIntent.putExtra("sms_body", shareTitle + shareWeb);
                startActivity(sendIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Created when the activity is constructed, on the main thread, so toasts posted through it
     * run there whichever thread the share callback arrives on.
     */
    Handler handler = new Handler();

    /**
     * Shared by all three SDK platforms. A completed share shows a success toast, an error prints
     * its stack trace and shows a failure toast, and a cancel shows nothing.
     */
    PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WebViewCuxiaoShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WebViewCuxiaoShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };
}
