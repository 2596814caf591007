/*
 * Shows whether the WeChat, QQ and Sina Weibo accounts are bound, and binds or unbinds each one.
 * The three id fields start from the intent extras; an empty value means unbound. Tapping an
 * unbound row runs ShareSDK authorization, and its callback reads a user id for that platform and
 * passes it to bindThirdAccount. Tapping a bound row opens a confirm dialog whose confirm button
 * calls bindThirdAccount with an empty id. When the server answers with code 200, the local user
 * record, the matching id field and the labels from showView are updated. ShareSDK is started in
 * initView and stopped in onDestroy.
 */
package com.fenrevex.friendshop.activity.person;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog;
import com.fenrevex.friendshop.dialog.MyAlertImageDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import java.util.HashMap;

import rx.Observer;

public class BindAccountActivity extends BaseBusinessActivity {

    TopView topView;
    /**
     * 微信ID
     */
    String wxid = "";
    /**
     * qqID
     */
    String qqid = "";
    /**
     * 新浪微博ID
     */
    String sinaid = "";
    TextView tv_weixin_state, tv_qq_state, tv_xinlang_state;
    MyAlertImageDialog bindDialog;
    MyAlertHaveTitleDialog unbindDialog;
    /**
     * Created while the activity is constructed, so runnables posted from ShareSDK callbacks run
     * on the thread that owns the views.
     */
    Handler handler = new Handler();
    /**
     * Holds the id taken from the most recent successful authorization before it is sent to
     * bindThirdAccount.
     */
    String ThirdUserId = "";

    @Override
    protected void initData() {
        super.initData();
        // Without extras all three ids stay empty and every row shows unbound; a missing key gives
        // null, which TextUtils.isEmpty treats the same as empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wxid = bundle.getString("wxid");
            qqid = bundle.getString("qqid");
            sinaid = bundle.getString("sinaid");
        }
    }

    @Override
    protected void initView() {
        // Must run before the click handlers call ShareSDK.getPlatform; it is paired with stopSDK
        // in onDestroy.
        ShareSDK.initSDK(this);
        super.initView();
        setContentView(R.layout.activity_bind_account);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.bind_account));
        topView.setLeftImage(1);
        tv_weixin_state = (TextView) findViewById(R.id.tv_weixin_state);
        tv_qq_state = (TextView) findViewById(R.id.tv_qq_state);
        tv_xinlang_state = (TextView) findViewById(R.id.tv_xinlang_state);
        // Both dialogs are built once and shared by all three rows; each tap installs a new
        // listener, so the row tapped last decides which platform the confirm button unbinds.
        unbindDialog = new MyAlertHaveTitleDialog(BindAccountActivity.this,
                R.style.my_dialog);
        bindDialog = new MyAlertImageDialog(BindAccountActivity.this,
                R.style.my_dialog);
        setSwip(true);
        showView();

    }

    /**
     * Each label reads no_bind for a null or empty id and yes_bind otherwise; it is called again
     * after every successful bind or unbind so the labels follow the fields.
     */
    private void showView() {
        if (TextUtils.isEmpty(qqid))
            tv_qq_state.setText(getResources().getString(R.string.no_bind));
        else
            tv_qq_state.setText(getResources().getString(R.string.yes_bind));
        if (TextUtils.isEmpty(wxid)) {
            tv_weixin_state.setText(getResources().getString(R.string.no_bind));
        } else {
            tv_weixin_state.setText(getResources().getString(R.string.yes_bind));
        }
        if (TextUtils.isEmpty(sinaid))
            tv_xinlang_state.setText(getResources().getString(R.string.no_bind));
        else
            tv_xinlang_state.setText(getResources().getString(R.string.yes_bind));
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        /**
         * QQ绑定
         */
        findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(qqid))
                    authorize(ShareSDK.getPlatform(BindAccountActivity.this, QQ.NAME), "qq");
                else {
                    unbindDialog.updateDialog(getResources().getString(R.string.unbind_account),
                            getResources().getString(R.string.unbind_account_cannot_use), getResources()
                                    .getString(R.string.cancel), getResources().getString(R.string.sure_unbind_account),
                            false, false);
                    unbindDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {

                        @Override
                        public void onClick(int which) {
                            unbindDialog.dismiss();
                            // The dialog is dismissed for every button, but only which == 2 sends
                            // the unbind request with an empty id.
                            if (which == 2)// 解绑
                                bindThirdAccount("", "qq");
                        }
                    });
                }
            }
        });
        /**
         * 新浪微博绑定
         */
        findViewById(R.id.rl_xinlang).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sinaid))
                    authorize(ShareSDK.getPlatform(BindAccountActivity.this, SinaWeibo.NAME), "sina");
                else {
                    unbindDialog.updateDialog(getResources().getString(R.string.unbind_account),
                            getResources().getString(R.string.unbind_account_cannot_use), getResources()
                                    .getString(R.string.cancel), getResources().getString(R.string.sure_unbind_account),
                            false, false);
                    unbindDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {

                        @Override
                        public void onClick(int which) {
                            unbindDialog.dismiss();
                            if (which == 2)// 解绑
                                bindThirdAccount("", "sina");
                        }
                    });
                }
            }
        });
        /**
         * 微信绑定
         */
        findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.debug("--->" + wxid);
                // The row's action depends on wxid: when it is empty the row authorizes, otherwise
                // it asks to confirm an unbind.
                if (TextUtils.isEmpty(wxid))
                    authorize(ShareSDK.getPlatform(BindAccountActivity.this, Wechat.NAME), "wx");
                else {
                    unbindDialog.updateDialog(getResources().getString(R.string.unbind_account),
                            getResources().getString(R.string.unbind_account_cannot_use), getResources()
                                    .getString(R.string.cancel), getResources().getString(R.string.sure_unbind_account),
                            false, false);
                    unbindDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {

                        @Override
                        public void onClick(int which) {
                            unbindDialog.dismiss();
                            if (which == 2)// 解绑
                                bindThirdAccount("", "wx");
                        }
                    });
                }
            }
        });
    }

    /**
     * 绑定第三方账号(thirdUserId 传空为解绑，非空为绑定；thirdPlatformType: wx = 微信，qq = QQ，sina = 新浪)
     */
    private void bindThirdAccount(final String thirdUserId, final String thirdPlatformType) {
        // The loading dialog is shown only if it is not already showing; both onError and
        // handleBindResult dismiss it.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
        // Arguments after the observer are the base class's userId, the third-party id (empty
        // means unbind) and the platform type string.
        APIService.bindThirdPlatform(new Observer() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only hides the loading dialog; the ids, the labels and the
                // local record stay as they were, and no message appears.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(Object t) {
                handleBindResult((SendCodeRequest) t);
            }

            public void handleBindResult(SendCodeRequest bean) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null response or any code other than 200 leaves every field and label
                // unchanged; only the loading dialog is closed.
                if (bean != null) {
                    if (bean.code == 200) {
                        // 更新本地保存的第三方账号
                        UserDao.getInstance().updateUnionId(userId, thirdUserId, thirdPlatformType);
                        // An empty id marks an unbind, which picks the unbind-success text; any
                        // other id shows the bind-success text, with the same image in both cases.
                        if ("".equals(thirdUserId)) {
                            bindDialog.updateDialog(R.drawable.bind_success,
                                    getResources().getString(R.string.unbind_account_success), false);
                        } else {
                            bindDialog.updateDialog(R.drawable.bind_success,
                                    getResources().getString(R.string.bind_account_success), false);
                        }
                        // Example: unbinding "wx" sets wxid to "", showView then shows no_bind,
                        // and the next tap on that row authorizes instead of confirming. A type
                        // matching none of the three changes no field.
                        if ("qq".equals(thirdPlatformType)) {
                            qqid = thirdUserId;
                        } else if ("wx".equals(thirdPlatformType)) {
                            wxid = thirdUserId;
                        } else if ("sina".equals(thirdPlatformType)) {
                            sinaid = thirdUserId;
                        }
                        showView();
                    }
                }
            }

        }, userId, thirdUserId, thirdPlatformType);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog still showing is dismissed so none stays attached to the activity being
        // destroyed.
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ShareSDK.stopSDK(this);
    }

    /**
     * A platform that already holds a valid authorization has it removed first, so showUser always
     * goes through a new authorization. Results arrive through the listener set below.
     */
    private void authorize(Platform plat, final String platformType) {
        if (plat.isValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform,
                                final int action, Throwable throwable) {
                // Callbacks are moved onto the handler's thread before the toast is shown.
                handler.post(new Runnable() {
                    public void run() {
                        toast("绑定失败");
                    }
                });
            }

            @Override
            public void onComplete(final Platform platform,
                                   final int action, final HashMap<String, Object> res) {

                handler.post(new Runnable() {
                    public void run() {
                        if (platformType.equals("wx")) {
                            // For WeChat a result without "unionid" stops here silently: nothing
                            // is bound and no message is shown.
                            if (res == null || !res.containsKey("unionid")) {
                                return;
                            }
                            ThirdUserId = (String) res.get("unionid");
                        } else if (platformType.equals("sina")) {
                            // Sina Weibo uses the "idstr" entry of the returned user map as its
                            // id.
                            ThirdUserId = (String) res.get("idstr");
                        } else {
                            // Any other type, here QQ, takes the user id stored in the platform's
                            // own data.
                            ThirdUserId = platform.getDb().getUserId();
                        }
                        LogUtil.debug("====ThirdUserId===" + ThirdUserId);
                        bindThirdAccount(ThirdUserId, platformType);
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        plat.SSOSetting(false);
        // Starts the authorization and user-info request; the outcome comes only through the
        // listener callbacks above.
        plat.showUser(null);
    }

}
