/*
 * Runs the login screen for two flows that end in the same request. For a password login, the
 * phone, dialing code and password are checked, the password is hashed, and goToLogin is called.
 * For a third-party login, authorize runs a ShareSDK QQ, WeChat or Weibo authorization; its
 * callback fills ThirdUserId, userName and userIcon and then calls goToLogin with an empty phone
 * and password. readAreajson loads the two country-code maps in initView, and the dialing-code
 * field, its label, the area picker result and validation all read them. On a successful response
 * the session goes into PrefsUtils and UserDao, ImClient and CustomerServiceHelper log in, and the
 * activity finishes with RESULT_OK.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.udesk.model.MsgNotice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.NotificationHelper;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 登录界面
 */
public class LoginActivity extends BaseBusinessActivity {

    /**
     * Phone input. Its watcher shows login_Activity_Delete only while the field holds text.
     */
    EditText ed_phone;
    EditText ed_psw;

    ResourceUtil resourceUtil;

    TopView topView;

    ImageView iv_logo;
    /**
     * Clear button for the phone field. Tapping it empties ed_phone, and the watcher then hides
     * the button again.
     */
    RelativeLayout login_Activity_Delete;
    /**
     * Each third-party login row is hidden only when its PrefsUtils flag equals 1.
     */
    RelativeLayout rl_qq_hiden;
    RelativeLayout rl_weixin_hiden;
    RelativeLayout rl_sina_hiden;
    TextView area;
    /**
     * Holds the dialing-code digits. It can be typed in directly or filled from the area picker
     * result in onActivityResult.
     */
    EditText tv_quhao;
    /**
     * Maps area name to dialing code, for turning a picked area name back into a code. It starts
     * empty and readAreajson replaces it.
     */
    private Map<String, String> areaNumberMap = new HashMap();
    /**
     * Maps dialing code to area name. Its keys are the only codes gotoLoginUi accepts.
     */
    private Map<String, String> numberAreaMap =new HashMap();

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        // ShareSDK is initialised before the views are built and is stopped again in onDestroy.
        ShareSDK.initSDK(this);
        super.initView();
        setContentView(R.layout.activity_login);
        resourceUtil = ResourceUtil.getInstance();
        // Must run before the lookups below. Until it runs, both maps are empty and every code
        // would show the invalid-code label.
        readAreajson();
        tv_quhao = (EditText) findViewById(R.id.tv_quhao);
        // Falls back to "86" when no code is saved. A successful login overwrites this preference
        // with the server's countryCode.
        String country_code = PrefsUtils.getInstance().getString(PrefsUtils.countryCode, "86");

        tv_quhao.setText(country_code);
        tv_quhao.setSelection(tv_quhao.getText().length());
        area = (TextView) findViewById(R.id.area);

        if (numberAreaMap.containsKey(country_code)) {
            area.setText(numberAreaMap.get(country_code));
        } else {
            area.setText("国家代码无效");
        }
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        // This dialog is used only for the 9300 response in handleLogin.
        LoginExceptionDialog = new MyAlertDialog(this, R.style.my_dialog);
        login_Activity_Delete = (RelativeLayout) findViewById(R.id.login_Activity_Delete);
        login_Activity_Delete.setVisibility(View.GONE);
        AnimationType = 1;
        rl_qq_hiden = (RelativeLayout) findViewById(R.id.rl_qq_hiden);
        rl_weixin_hiden = (RelativeLayout) findViewById(R.id.rl_weixin_hiden);
        rl_sina_hiden = (RelativeLayout) findViewById(R.id.rl_sina_hiden);
        // Any value other than 1, including the default 0, keeps the row visible.
        if (PrefsUtils.getInstance().getInt(PrefsUtils.qqLoginHidden, 0) == 1) {
            rl_qq_hiden.setVisibility(View.GONE);
        } else {
            rl_qq_hiden.setVisibility(View.VISIBLE);
        }
        if (PrefsUtils.getInstance().getInt(PrefsUtils.wechatLoginHidden, 0) == 1) {
            rl_weixin_hiden.setVisibility(View.GONE);
        } else {
            rl_weixin_hiden.setVisibility(View.VISIBLE);
        }
        if (PrefsUtils.getInstance().getInt(PrefsUtils.sinaLoginHidden, 0) == 1) {
            rl_sina_hiden.setVisibility(View.GONE);
        } else {
            rl_sina_hiden.setVisibility(View.VISIBLE);
        }

        addThis(this);
        setSwip(false);

        // Pre-fills the phone stored in UserDao for the saved user id. If none is found, the field
        // stays empty and the clear button stays hidden.
        String cellPhone = UserDao.getInstance().getCellphone(PrefsUtils.getInstance().getString(PrefsUtils.shopFriendUserId, ""));
        if(!TextUtils.isEmpty(cellPhone)) {
            ed_phone.setText(cellPhone);
            login_Activity_Delete.setVisibility(View.VISIBLE);
        }
        ed_phone.requestFocus();
        ed_phone.setSelection(ed_phone.length());
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text to "" from the clear button also goes through here, which hides
                // the button.
                if (s.toString().length() > 0) {
                    login_Activity_Delete.setVisibility(View.VISIBLE);
                } else {
                    login_Activity_Delete.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLoginUi();
            }
        });
        findViewById(R.id.tv_forget_psw).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPswActivity.class);
                // The trimmed phone is handed to the forgot-password screen so it can pre-fill the
                // number.
                intent.putExtra("cellphone",ed_phone.getText().toString().trim());
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_regist).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistOneActivity.class);
                intent.putExtra("type","register");
                startActivity(intent);
            }
        });
        //QQ登录
        findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The channel string ("qq", "wx" or "sina") picks which user-id source authorize
                // reads, and it is sent to the server as channelType.
                authorize(ShareSDK.getPlatform(LoginActivity.this, QQ.NAME), "qq");
            }
        });
        //微信登录
        findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorize(ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME), "wx");
            }
        });
        //新浪登录
        findViewById(R.id.iv_metalk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorize(ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME), "sina");
            }
        });
        findViewById(R.id.login_Activity_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //删除
        login_Activity_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_phone.setText("");
            }
        });
        tv_quhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String areaNumber = editable.toString();
                // "1" gets a fixed label before the map is consulted. Every other code is looked
                // up in numberAreaMap.
                if (areaNumber.equals("1")) {
                    area.setText("美国");
                } else if (numberAreaMap.containsKey(areaNumber)){
                    area.setText(numberAreaMap.get(areaNumber));
                }
                else {

                    // Any other unmatched text, including an empty field, shows the invalid-code
                    // label.
                    area.setText("国家代码无效");
                }

            }
        });
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AreaSelectionActivity.class);
                intent.putExtra("info",area.getText().toString().trim());
                // Request code 100 is the one onActivityResult matches to read the chosen area.
                startActivityForResult(intent,100);
            }
        });

    }

    /**
     * Checks run in order and the first failure shows a toast and returns, so at most one message
     * appears. Example: code "86" with phone "1380013800" (10 digits) fails the length check,
     * while code "44" with the same phone passes it, because only 86 is length-checked.
     */
    private void gotoLoginUi() {
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            this.toast(getResources().getString(R.string.toast_phone_number_not_empty));
            return;
        }
        if (TextUtils.isEmpty(tv_quhao.getText().toString())) {
            this.toast("国家代码不能为空");
            return;
        }
        if (!numberAreaMap.containsKey(tv_quhao.getText().toString())) {
            this.toast("国家代码无效");
            return;
        }
        // The 11-digit rule applies only when the dialing code is exactly "86".
        if(TextUtils.equals("86", tv_quhao.getText().toString())&&phone.length() != 11) {
            this.toast(getResources().getString(R.string.toast_phone_number_no_avail));
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            this.toast(getResources().getString(R.string.toast_password_not_empty));
            return;
        }
        // 6-12位，数字和字母组合
        if (!psw.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$")) {
            this.toast(getResources().getString(R.string.password_set_length));
            return;
        }
        //登录请求接口  phone   psw
        String passWord = Md5Utils2.toHex(Md5Utils.md5(ed_psw.getText().toString().trim()
                .getBytes()));
        goToLogin(phone, passWord, "", "", "", tv_quhao.getText().toString());
    }


    //账号登录
    private void goToLogin(String phone, final String password, String code, String otherLoginCode, final String channelType, String country_Code) {
        //显示加载框
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            // The loading dialog is shown only if it is not already visible. onError and every
            // branch of handleLogin dismiss it.
            loadingDialog.show();
        }

        APIService.login(new Observer<UserBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A transport or parse failure shows the generic message produced for code 0.
                LoginActivity.this.toast(ErrorCode.getErrorString(0, ""));
            }

            @Override
            public void onNext(UserBean userBean) {
                handleLogin(userBean);
            }

            // Branches on the server's code field. Only 200 finishes the activity; 209 opens
            // another screen and leaves this one open.
            private void handleLogin(UserBean userBean) {
                if (userBean != null) {
                    if (userBean.code == 200) {
                        //重新登录，应该先清除之前的数据
                        clearAll();
                        // Session values are written after clearAll, matching the existing
                        // comment, so only the new user's values remain.
                        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
                        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, true);
                        PrefsUtils.getInstance().putString2(PrefsUtils.token, userBean.token);
                        PrefsUtils.getInstance().putString2(PrefsUtils.shopFriendUserId, userBean.uniqueId);
                        PrefsUtils.getInstance().putInt2(PrefsUtils.shopCarCount, userBean.shoppingCarCount);
                        //存储登录成功之后的用户的密码
                        PrefsUtils.getInstance().putString2(PrefsUtils.imPassword, password);
                        //存入数据库
                        UserDao.getInstance().saveUser(userBean);

                        // ImClient's static fields are assigned before init and login2 are called.
                        ImClient.userId = userBean.uniqueId;
                        ImClient.password = password;
                        ImClient.init(BaseApplication.getInstance());
                        ImClient.login2();
                        PrefsUtils.getInstance().putString2(PrefsUtils.countryCode, userBean.countryCode);
                        // Reads the user back from UserDao after saveUser so the nickname and
                        // phone come from the stored record. If no record is found, empty strings
                        // are passed instead.
                        UserBean user = UserDao.getInstance().getUser(userBean.uniqueId);
                        String nike_name = "", cellphone = "";
                        if (user != null) {
                            nike_name = user.nickName;
                            cellphone = user.cellphone;
                        }
                        CustomerServiceHelper.login(LoginActivity.this, userBean.uniqueId, nike_name, "", cellphone, "");
                        //登录成功隐藏等待框
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        // RESULT_OK tells the calling screen that login succeeded.
                        setResult(RESULT_OK, intent);
                        finish();

                    } else if (userBean.code == 209) {
                        //跳到注册绑定页
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Forwards the third-party name, avatar and user id that only the
                        // authorize callback sets, so the bind screen can use them.
                        Intent intent = new Intent(LoginActivity.this, ThirdLoginBindActivity.class);
                        intent.putExtra("userName", userName);
                        intent.putExtra("userIcon", userIcon);
                        intent.putExtra("channelType", channelType);
                        intent.putExtra("ThirdUserId", ThirdUserId);
                        startActivity(intent);
                    } else if (userBean.code == 9300) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Shows the server's msg in a single-button dialog, and the button only
                        // dismisses it.
                        LoginExceptionDialog.updateDialog(userBean.msg, "确定", "", true, false);
                        LoginExceptionDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int which) {
                                LoginExceptionDialog.dismiss();
                            }
                        });
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Any other code is turned into text by ErrorCode, with the server's msg
                        // supplied.
                        LoginActivity.this.toast(ErrorCode.getErrorString(userBean.code, LoginActivity.this, userBean.msg));
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A null response body is treated like a request error.
                    LoginActivity.this.toast(ErrorCode.getErrorString(0, ""));
                }
            }
        }, phone, password, code, otherLoginCode, channelType, country_Code);

    }


    /**
     * Shows the message content as a system notification. A null notice is ignored.
     */
    public void OnNewMsgNotice(MsgNotice msgNotice) {
        if (msgNotice == null)
            return;
        NotificationHelper.getInstance().showNotification(getApplicationContext(), msgNotice.getContent());
    }

    /**
     * The three fields below are filled by authorize's callback and read by the 209 branch in
     * handleLogin.
     */
    String userName = "";
    String userIcon = "";
    String ThirdUserId = "";
    /**
     * Created with the activity, so the ShareSDK callbacks below post their toasts and login calls
     * to the thread that built the activity.
     */
    Handler handler = new Handler();

    /**
     * Removes any existing authorization so the user has to authorise again. The listener is set
     * before showUser, which is the call that starts the flow.
     */
    private void authorize(Platform plat, final String channelType) {
        if (plat.isValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("==========hashMap====>" + new Gson().toJson(hashMap));
                        // WeChat uses unionid and stops quietly, without calling goToLogin, when
                        // the map lacks it. Weibo uses idstr from the map. QQ uses the user id
                        // kept in the platform's own store.
                        if (channelType.equals("wx")){
                            if (null!=hashMap && hashMap.containsKey("unionid")){
                                ThirdUserId = (String) hashMap.get("unionid");
                            }else {
                                return;
                            }
                        }else if (channelType.equals("sina")) {
                            ThirdUserId = (String) hashMap.get("idstr");
                        }else {
                            ThirdUserId = platform.getDb().getUserId();
                        }
                        LogUtil.debug("====ThirdUserId===" + ThirdUserId);
                        userName = platform.getDb().getUserName();
                        userIcon = platform.getDb().getUserIcon();
                        // Only otherLoginCode and channelType are filled; phone, password, code
                        // and country code are passed empty.
                        goToLogin("", "", "", ThirdUserId, channelType, "");
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.toast_login_cancel), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
        // SSOSetting(false) is set right before showUser starts authorization.
        plat.SSOSetting(false);
        plat.showUser(null);

    }


    MyAlertDialog LoginExceptionDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed when the activity is destroyed, and ShareSDK is
        // stopped to match the init in initView.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (LoginExceptionDialog != null && LoginExceptionDialog.isShowing()) {
            LoginExceptionDialog.dismiss();
        }
        ShareSDK.stopSDK(this);
    }

    /**
     * Parses two raw JSON objects into string-to-string maps, one keyed by area name and one keyed
     * by dialing code. Both replace the empty maps set at construction.
     */
    private void readAreajson() {

        String json = resourceUtil.getRawString(R.raw.area_num_ch);
        Gson gson = new Gson();
        areaNumberMap  = gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());

        String json_number = resourceUtil.getRawString(R.raw.num_area_ch);
        Gson gson_number = new Gson();
        numberAreaMap = gson_number.fromJson(json_number, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return for request 100, the area picker.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The "area" extra is an area name, which areaNumberMap turns back into a dialing
                // code. Setting tv_quhao fires its watcher, which updates the label, and then the
                // label is set again to the picked name.
                String areanumber = data.getStringExtra("area").trim();
                String number =  areaNumberMap.get(areanumber);
                tv_quhao.setText(number);
                tv_quhao.setSelection(number.length());
                area.setText(areanumber);
            }
        }
    }
}
