/*
 * Binds a third-party account to the phone number passed in the launching intent by having the
 * user confirm an SMS or voice verification code, and then logs in with it. initData copies the
 * intent extras into fields, initView builds the screen and starts the resend countdown, and
 * initWidgetActions wires the buttons to the three network calls. The shared TimeClick counter,
 * decremented once a second by the handler, blocks new code requests until it reaches zero. A
 * successful login stores the session in PrefsUtils and UserDao, signs into ImClient and
 * CustomerServiceHelper, and opens MainActivity.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.udesk.model.MsgNotice;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.NotificationHelper;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 账号绑定界面
 */
public class LoginBindActivity extends BaseBusinessActivity {

    TopView topView;
    TextView tv_phone,//手机号
            tv_yuYin;//语音验证码
    EditText ed_code;//手机验证码
    Button btn_get_code;
    MyAlertHaveTitleDialog iKnowAlertDialog;

    /**
     * These fields start as empty strings, but each is overwritten by Bundle.getString in initData
     * when extras exist, so a missing key leaves it null rather than empty.
     */
    String ThirdUserId = "";//第三方用户id
    String phoneNum = "";//用户的登录账号
    String nickName = "";//用户的登录昵称
    String channelType = "";//用户的平台
    //区号
    String countryCode = "";

    MyAlertDialog LoginExceptionDialog;

    @Override
    protected void initData() {
        super.initData();
        // Without extras every field keeps its empty default, so the bind request goes out with an
        // empty phone number and third-party id.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            phoneNum = b.getString("phoneNum");
            nickName = b.getString("userName");
            channelType = b.getString("channelType");
            ThirdUserId = b.getString("ThirdUserId");
            countryCode = b.getString("countryCode");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login_bind);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.account_bind));
        topView.setLeftImage(1);

        LoginExceptionDialog = new MyAlertDialog(LoginBindActivity.this, R.style.my_dialog);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Shows phoneNum, so it reflects the intent only if initData has already filled the field.
        tv_phone.setText(phoneNum);
        ed_code = (EditText) findViewById(R.id.ed_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        tv_yuYin = (TextView) findViewById(R.id.tv_yuyin_vertify);
        iKnowAlertDialog = new MyAlertHaveTitleDialog(LoginBindActivity.this, R.style.my_dialog);
        // Starts the countdown at once with TimeClick at 120: the first message shows 119 on the
        // button, and code requests are refused until the count reaches zero.
        handler.sendEmptyMessage(1);
        // Voice codes are offered only for country code 86; INVISIBLE hides the link but keeps its
        // layout space.
        if (!TextUtils.equals("86", countryCode)) {
            tv_yuYin.setVisibility(View.INVISIBLE);
        }

        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so input made only of spaces counts as empty and triggers
                // the toast instead of a request.
                String phonecode = ed_code.getText().toString().trim();
                if (TextUtils.isEmpty(phonecode)) {
                    //验证码不能为空
                    toast(getResources().getString(R.string.toast_verification_code_not_empty));
                } else {
                    //立即绑定
                    goToLogin(phoneNum, "", phonecode, ThirdUserId, channelType);

                }
            }
        });

        tv_yuYin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TimeClick is set to 120 before the request goes out, so a second tap while the
                // request is pending is also refused; each failure path sets it back to 0 so the
                // user can retry immediately.
                if (TimeClick > 0) {
                    toast("请" + TimeClick + "秒后再试");
                } else {
                    TimeClick = 120;
                    sendVoiceAuthCode(phoneNum);
                }

            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeClick > 0) {
                    toast("请" + TimeClick + "秒后再试");
                } else {
                    // Reuses the same counter as the voice button, so one request of either kind
                    // blocks both buttons.
                    TimeClick = 120;
                    getPhoneCode(phoneNum);
                }
            }
        });

    }

    /**
     * 语音验证码
     *
     * @param phone
     */
    private void sendVoiceAuthCode(String phone) {
        // The loading dialog is shown only if it exists and is not already visible, so repeated
        // calls never stack it.
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.sendVoiceAuthCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Resetting to 0 lets the user tap again right away after a network failure.
                TimeClick = 0;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast("获取语音验证码失败,请重新获取");
            }

            @Override
            public void onNext(Object o) {
                handleCodeResponse((SendCodeRequest) o);
            }

            // Only code 200 keeps the lockout; any other code or a null response clears TimeClick
            // and shows the message ErrorCode maps from the server code, or from 0 when there is
            // no response.
            public void handleCodeResponse(SendCodeRequest response) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    if (response.code == 200) {
                        TimeClick = 120;
                        // Uses message 3 rather than 1, so the counter runs down silently without
                        // changing the SMS button text, while a dialog tells the user to expect a
                        // call.
                        handler.sendEmptyMessageDelayed(3, 1000);
                        iKnowAlertDialog.updateDialog(getResources().getString(R.string.speech_verification), getResources().getString(R.string.tell_verification_code),
                                getResources().getString(R.string.i_know), "", true, false);
                        iKnowAlertDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int cc) {
                                iKnowAlertDialog.dismiss();
                            }
                        });

                    } else {
                        TimeClick = 0;
                        toast(ErrorCode.getErrorString(response.code, LoginBindActivity.this, response.msg));
                    }
                } else {
                    TimeClick = 0;
                    toast(ErrorCode.getErrorString(0, LoginBindActivity.this, ""));
                }
            }
        }, phone, "checkMobile");

    }


    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getPhoneCode(String phone) {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.sendCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                TimeClick = 0;
                toast("获取短信验证码失败,请重新获取");
            }

            @Override
            public void onNext(Object o) {
                handleCodeResponse((SendCodeRequest) o);
            }

            public void handleCodeResponse(SendCodeRequest response) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    if (response.code == 200) {
                        // Restarts the visible countdown: message 1 decrements TimeClick and
                        // writes the remaining seconds onto the button each second.
                        TimeClick = 120;
                        handler.sendEmptyMessage(1);

                    } else {
                        TimeClick = 0;
                        toast(ErrorCode.getErrorString(response.code, LoginBindActivity.this, response.msg));
                    }
                } else {
                    TimeClick = 0;
                    toast(ErrorCode.getErrorString(0, LoginBindActivity.this, ""));
                }
            }
        }, phone, "checkMobile", countryCode);

    }


    /**
     * 立即登录
     *
     * @param username
     * @param password
     * @param vertifyCode
     * @param thirdId     第三方用户id
     * @param channel     渠道值
     */
    private void goToLogin(String username, String password, String vertifyCode, String thirdId, String channel) {
        //显示加载框
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.login(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog is closed and a login network error is reported to the user.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast(ErrorCode.getErrorString(0, LoginBindActivity.this, ""));
            }

            @Override
            public void onNext(Object o) {
                handleLoginResult((UserBean) o);
            }

            // Code 200 completes the login, 9300 shows the server message in a one-button dialog,
            // and any other code or a null response becomes a toast.
            public void handleLoginResult(UserBean response) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    if (response.code == 200) {
                        AnimationType = 3;
                        // The login flag, token, user id, cart count and IM password are saved
                        // before the user record is stored and before IM login reads its
                        // credentials.
                        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, true);
                        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
                        PrefsUtils.getInstance().putString2(PrefsUtils.token, response.token);
                        PrefsUtils.getInstance().putString2(PrefsUtils.shopFriendUserId, response.uniqueId);
                        PrefsUtils.getInstance().putInt2(PrefsUtils.shopCarCount, response.shoppingCarCount);
                        PrefsUtils.getInstance().putString2(PrefsUtils.imPassword, response.password);
                        UserDao.getInstance().saveUser(response);
                        // 登录im
                        ImClient.userId = response.uniqueId;
                        ImClient.password = response.password;
                        ImClient.init(BaseApplication.getInstance());
                        ImClient.login2();
                        PrefsUtils.getInstance().putString2(PrefsUtils.countryCode, response.countryCode);

                        // The user is read back from UserDao after saveUser; if it comes back
                        // null, customer service gets empty strings for nickname and phone.
                        UserBean bean = UserDao.getInstance().getUser(response.uniqueId);
                        CustomerServiceHelper.login(LoginBindActivity.this, response.uniqueId,
                                bean != null ? bean.nickName : "", "", bean != null ? bean.cellphone : "", "");

                        Intent intent = new Intent(LoginBindActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing this screen and then calling finshAll removes the login stack,
                        // so back from MainActivity does not return here.
                        finish();
                        finshAll();

                    } else if (response.code == 9300) {
                        LoginExceptionDialog.updateDialog(response.msg, "确定", "", true, false);
                        LoginExceptionDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int cc) {
                                LoginExceptionDialog.dismiss();
                            }
                        });

                    } else {
                        toast(ErrorCode.getErrorString(response.code, LoginBindActivity.this, response.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, LoginBindActivity.this, ""));
                }
            }
        }, username, password, vertifyCode, thirdId, channel, countryCode);
    }

    /**
     * Seconds left before another code may be requested; it is shared by both request buttons and
     * the handler, and starts at 120 so the screen opens already locked.
     */
    int TimeClick = 120;

    /**
     * The handler is created with no Looper argument, so it is bound to the thread that builds the
     * activity, and each message runs there before touching the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: with TimeClick at 1, this message lowers it to 0, shows "0", and posts
                // message 2, which restores the button label one second later.
                case 1:
                    TimeClick--;
                    btn_get_code.setText(TimeClick + "");
                    // The chain stops itself once the counter reaches zero, so only one countdown
                    // message is queued at any time.
                    if (TimeClick > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2:
                    btn_get_code.setText(getResources().getString(R.string.get_verification_code));
                    break;
                // Counts down like message 1 but leaves the button text alone, and stops without
                // posting message 2.
                case 3:
                    TimeClick--;
                    if (TimeClick > 0) {
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 新消息通知
     *
     * @param notice
     */
    public void OnNewMsgNotice(MsgNotice notice) {
        // A null notice is ignored; otherwise only its content text is shown in a system
        // notification.
        if (null != notice) {
            NotificationHelper.getInstance().showNotification(getApplicationContext(), notice.getContent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed before the window goes away.
        if (null != iKnowAlertDialog && iKnowAlertDialog.isShowing()) {
            iKnowAlertDialog.dismiss();
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != LoginExceptionDialog && LoginExceptionDialog.isShowing()) {
            LoginExceptionDialog.dismiss();
        }
        // Pending countdown messages are removed so none of them runs against this screen's views
        // after it has been destroyed.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);

    }


}
