/*
 * Collects a phone verification code during registration or third-party mobile binding, checks it
 * with the server and then opens RegistTwoActivity. initData reads the phone number, password,
 * country code and mode from the intent, and the click listeners set up in initWidgetActions start
 * every request. A code is requested directly when the gtAuthCodeHidden preference is 1; otherwise
 * getCodeByRegist fetches challenge parameters and openGtTest shows a GtDialog, and its result
 * sends an SMS or voice request depending on otpType. The shared clickTime counter, run down once
 * a second by the handler, blocks new requests for 120 seconds after each successful send.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AuthGeetest;
import com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AuthSMSAuthCodeRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.gtapp.GtDialog;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import org.json.JSONObject;

import rx.Observer;

/**
 * initView reads countryNum, so it relies on initData having filled that field from the extras;
 * with the default empty string the voice link is hidden.
 */
public class RegistGetCodeActivity extends BaseBusinessActivity {
    EditText ed_code;
    Button btn_get_code;
    TopView topView;
    /**
     * Mode string from the extras. "checkMobile" also loads the third-party fields, and only
     * "register" or "checkMobile" lets a successful verification open the next screen.
     */
    String type;
    /**
     * These defaults are replaced by Bundle.getString, which returns null when a key is absent, so
     * a missing extra leaves null rather than "".
     */
    String phoneNum = "";
    String psw = ""; //注册 密码
    String userName = "", userIcon = "", channelType = "", ThirdUserId = "";
    String countryNum = "";//国家码
    /**
     * Set by the click listener just before getCodeByRegist and read later in gtResult, so the
     * latest button pressed decides whether the challenge result sends an SMS or a voice code.
     */
    int otpType = 0;//验证码类型(语音,短信) 0 短信  1语音

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            phoneNum = bundle.getString("phoneNum");
            psw = bundle.getString("psw");
            countryNum = bundle.getString("countryNum");
            // The third-party account fields are read only in checkMobile mode; in any other mode
            // they keep their empty defaults.
            if ("checkMobile".equals(type)) {
                userName = bundle.getString("userName");
                userIcon = bundle.getString("userIcon");
                channelType = bundle.getString("channelType");
                ThirdUserId = bundle.getString("ThirdUserId");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_regist_get_code);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.top_register_one));
        topView.setLeftImage(1);
        ed_code = (EditText) findViewById(R.id.ed_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        // One dialog instance is created here and reused by both voice-code success paths, which
        // refill its text and click handler each time.
        iKnowAlertDialog = new MyAlertHaveTitleDialog(this, R.style.my_dialog);

        setSwip(true);
        addThis(this);
        // Voice verification is offered only for country code "86". INVISIBLE keeps the view's
        // layout space, and its click listener is still attached.
        if (!TextUtils.equals("86", countryNum)) {
            findViewById(R.id.tv_yuyin_vertify).setVisibility(View.INVISIBLE);
        }
    }

    // 打开验证
    public void openGtTest(Context context, String gt, String challenge,
                           final int success) {
        // The gt, challenge and success values come from the AuthGeetest response fetched in
        // getCodeByRegist.
        GtDialog dialog = new GtDialog(context, gt, challenge, success);
        // Cancelling the challenge closes the loading dialog that getCodeByRegist opened before
        // the fetch.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog();
            }

        });
        dialog.setGtListener(new GtDialog.GtListener() {
            @Override
            public void gtResult(boolean status, String result) {
                // On success the result is a JSON object that carries geetest_challenge,
                // geetest_validate and geetest_seccode. When status is false, nothing is done
                // here.
                if (status) {// 验证成功
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An otpType of 0 sends an SMS code request; any other value sends a voice
                        // code request. Both pass on the same three challenge fields.
                        if (otpType == 0) {
                            getPhoneCode1(jsonObject.getString("geetest_challenge"), jsonObject.getString("geetest_validate"), jsonObject.getString("geetest_seccode"));
                        } else {
                            getYuyinCode1(jsonObject.getString("geetest_challenge"), jsonObject.getString("geetest_validate"), jsonObject.getString("geetest_seccode"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void gtCallReady(Boolean status) {
                if (status) {// 验证界面加载成功
                }
            }

            @Override
            public void gtCallClose() {


            }

            @Override
            public void gtError() {
                // A challenge load failure closes the loading dialog and shows a toast.
                dismissDialog();
                toast("验证加载失败");
            }
        });
    }

    /**
     * 通过注册获取验证 时间
     */
    private void getCodeByRegist() {
        // Cooldown guard. For example, with clickTime at 37 the user sees "请37秒后再试" and no request
        // is made.
        if (clickTime > 0) {
            toast("请" + clickTime + "秒后再试");
            return;
        }
        showDialog();
        // A non-null response opens the challenge dialog with the server's values. A null response
        // only closes the loading dialog.
        APIService.getAuthGeetest(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast("网络异常");
            }

            @Override
            public void onNext(Object o) {
                handleGeetest((AuthGeetest) o);
            }

            public void handleGeetest(AuthGeetest authGeetest) {
                if (authGeetest != null) {
                    openGtTest(RegistGetCodeActivity.this, authGeetest.gt, authGeetest.challenge, authGeetest.success);
                } else {
                    dismissDialog();
                }
            }
        });

    }

    /**
     * 通过geetest获取验证码
     *
     * @param geetest_challenge
     * @param geetest_validate
     * @param geetest_seccode
     */
    private void getPhoneCode1(String geetest_challenge, String geetest_validate, String geetest_seccode) {
        showDialog();
        // The challenge values are passed to sendCode1 in the order challenge, seccode, validate,
        // not the order in which this method receives them. The country code is sent along as
        // well.
        APIService.sendCode1(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("获取短信验证码失败,请重新获取");
                dismissDialog();
            }

            @Override
            public void onNext(Object o) {
                handleSendCodeResult((SendCodeRequest) o);
            }

            public void handleSendCodeResult(SendCodeRequest sendCodeRequest) {
                dismissDialog();
                if (sendCodeRequest != null) {
                    // A 200 response starts a 120-second cooldown. Message 1 is sent at once, so
                    // the button shows 119 immediately and then counts down once a second.
                    if (sendCodeRequest.code == 200) {
                        clickTime = 120;
                        handler.sendEmptyMessage(1);
                    } else {
                        toast(ErrorCode.getErrorString(sendCodeRequest.code, RegistGetCodeActivity.this, sendCodeRequest.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, RegistGetCodeActivity.this, ""));
                }
            }
        }, phoneNum, type, geetest_challenge, geetest_seccode, geetest_validate, countryNum);
    }

    /**
     * 通过接口获取验证码
     */
    private void getPhoneCode() {
        // Request without the challenge step, used when the gtAuthCodeHidden preference is 1. The
        // click listener has already checked the cooldown.
        showDialog();
        APIService.sendCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("获取短信验证码失败,请重新获取");
                dismissDialog();
            }

            @Override
            public void onNext(Object o) {
                handleSendCodeResult((SendCodeRequest) o);
            }

            public void handleSendCodeResult(SendCodeRequest sendCodeRequest) {
                dismissDialog();
                if (sendCodeRequest != null) {
                    if (sendCodeRequest.code == 200) {
                        clickTime = 120;
                        handler.sendEmptyMessage(1);
                    } else {
                        toast(ErrorCode.getErrorString(sendCodeRequest.code, RegistGetCodeActivity.this, sendCodeRequest.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, RegistGetCodeActivity.this, ""));
                }
            }
        }, phoneNum, type, countryNum);
    }

    /**
     * 通过geetest获取语音验证码
     *
     * @param geetest_challenge
     * @param geetest_validate
     * @param geetest_seccode
     */
    private void getYuyinCode1(String geetest_challenge, String geetest_validate, String geetest_seccode) {
        showDialog();
        // Voice request after the challenge. It takes the same argument order as sendCode1 but
        // sends no country code.
        APIService.sendVoiceAuthCode1(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast("获取语音验证码失败,请重新获取");
            }

            @Override
            public void onNext(Object o) {
                handleSendCodeResult((SendCodeRequest) o);
            }

            public void handleSendCodeResult(SendCodeRequest sendCodeRequest) {
                dismissDialog();
                if (sendCodeRequest != null) {
                    if (sendCodeRequest.code == 200) {
                        clickTime = 120;
                        // Voice sends count down with message 3. That message lowers clickTime
                        // every second without changing the button text, so requests are still
                        // blocked while the button shows no number. The first tick comes one
                        // second after success, not at once.
                        handler.sendEmptyMessageDelayed(3, 1000);
                        iKnowAlertDialog.updateDialog(getResources().getString(R.string.speech_verification), getResources().getString(R.string.tell_verification_code), getResources().getString(R.string.i_know), "", true, false);
                        iKnowAlertDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int inputValue1) {
                                iKnowAlertDialog.dismiss();
                            }
                        });
                    } else {
                        toast(ErrorCode.getErrorString(sendCodeRequest.code, RegistGetCodeActivity.this, sendCodeRequest.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, RegistGetCodeActivity.this, ""));
                }
            }
        }, phoneNum, type, geetest_challenge, geetest_seccode, geetest_validate);
    }

    /**
     * Created in initView. The voice success callbacks and onDestroy use it.
     */
    MyAlertHaveTitleDialog iKnowAlertDialog;

    /**
     * 通过接口获取语音验证码
     */
    private void getYuyinCode() {
        showDialog();
        // Voice request without the challenge. Only the phone number and mode are sent.
        APIService.sendVoiceAuthCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast("获取语音验证码失败,请重新获取");
            }

            @Override
            public void onNext(Object o) {
                handleSendCodeResult((SendCodeRequest) o);
            }

            public void handleSendCodeResult(SendCodeRequest sendCodeRequest) {
                dismissDialog();
                if (sendCodeRequest != null) {
                    if (sendCodeRequest.code == 200) {
                        clickTime = 120;
                        handler.sendEmptyMessageDelayed(3, 1000);

                        iKnowAlertDialog.updateDialog(getResources().getString(R.string.speech_verification), getResources().
                                        getString(R.string.tell_verification_code),
                                getResources().getString(R.string.i_know), "", true, false);
                        iKnowAlertDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int inputValue1) {
                                iKnowAlertDialog.dismiss();
                            }
                        });
                    } else {
                        toast(ErrorCode.getErrorString(sendCodeRequest.code, RegistGetCodeActivity.this, sendCodeRequest.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, RegistGetCodeActivity.this, ""));
                }
            }
        }, phoneNum, type);
    }

    /**
     * 验证验证码
     */
    private void vertifyCode(final String phoneCode) {
        // Unlike the send methods, this does not call showDialog. It closes loadingDialog only if
        // that dialog is already showing.
        APIService.authSMSAuthCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                toast("网络异常");
            }

            @Override
            public void onNext(Object o) {
                handleAuthResult((AuthSMSAuthCodeRequest) o);
            }

            public void handleAuthResult(AuthSMSAuthCodeRequest requet) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (requet != null) {
                    // On success, the entered code, the server's encryptStr and the registration
                    // data are forwarded to RegistTwoActivity. The country code is passed under
                    // the key "countryCode", not "countryNum".
                    if (requet.code == 200) {
                        if ("register".equals(type)) {
                            Intent it = new Intent(RegistGetCodeActivity.this, RegistTwoActivity.class);
                            it.putExtra("phoneNum", phoneNum);
                            it.putExtra("phoneCode", phoneCode);
                            it.putExtra("countryCode", countryNum);
                            it.putExtra("psw", psw);
                            it.putExtra("encryptStr", requet.encryptStr);
                            it.putExtra("type", "register");
                            startActivity(it);
                        } else if ("checkMobile".equals(type)) {
                            Intent it = new Intent(RegistGetCodeActivity.this, RegistTwoActivity.class);
                            it.putExtra("phoneNum", phoneNum);
                            it.putExtra("phoneCode", phoneCode);
                            it.putExtra("countryCode", countryNum);
                            it.putExtra("psw", psw);
                            it.putExtra("encryptStr", requet.encryptStr);
                            it.putExtra("userName", userName);
                            it.putExtra("channelType", channelType);
                            it.putExtra("ThirdUserId", ThirdUserId);
                            it.putExtra("userIcon", userIcon);
                            it.putExtra("type", "checkMobile");
                            startActivity(it);
                        }
                    } else {
                        // A failed check shows the mapped error and keeps the user on this screen
                        // to retry.
                        toast(ErrorCode.getErrorString(requet.code, RegistGetCodeActivity.this, requet.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, RegistGetCodeActivity.this, ""));
                }
            }
        }, phoneNum, phoneCode, type, countryNum);
    }

    /**
     * Seconds left before another code may be requested. Any value above 0 blocks both the direct
     * path and getCodeByRegist.
     */
    int clickTime = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * the messages that update the button run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://验证码时间

                    // SMS countdown. Each tick decrements first and then shows the value, so 120
                    // displays 119 … 1, 0.
                    clickTime--;
                    btn_get_code.setText(clickTime + "");
                    if (clickTime > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // After showing 0, the default label comes back one more second later
                        // through message 2.
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;

                case 2://恢复点击

                    // Restores the button's default text. The cooldown has already reached 0, so
                    // clicks are accepted again.
                    btn_get_code.setText(getResources().getString(R.string.get_verification_code));
                    break;

                case 3://语音验证码提示时间
                    // Voice countdown. It only decrements and reschedules, leaves the button text
                    // unchanged, and stops once clickTime reaches 0.
                    clickTime--;
                    if (clickTime > 0) {
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }


                    break;
            }
        }
    };


    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.btn_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the preference at 1, the cooldown is checked here and the code is requested
                // directly. Otherwise otpType is recorded and getCodeByRegist performs its own
                // cooldown check before the challenge.
                if (PrefsUtils.getInstance().getInt(PrefsUtils.gtAuthCodeHidden, 0) == 1) {
                    if (clickTime > 0) {
                        toast("请" + clickTime + "秒后再试");
                    } else {
                        getPhoneCode();
                    }
                } else {
                    otpType = 0;// 短信
                    getCodeByRegist();
                }
            }
        });

        findViewById(R.id.tv_yuyin_vertify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice button follows the same rule, but it uses getYuyinCode for the direct
                // path and sets otpType to 1 for the challenge path.
                if (PrefsUtils.getInstance().getInt(PrefsUtils.gtAuthCodeHidden, 0) == 1) {
                    if (clickTime > 0) {
                        toast("请" + clickTime + "秒后再试");
                    } else {
                        getYuyinCode();
                    }
                } else {
                    otpType = 1;// 1语音
                    getCodeByRegist();
                }
            }
        });
        //点击注册
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty and is rejected before
                // any request is sent.
                String code = ed_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    toast("验证码不能为空");
                } else {
                    vertifyCode(code);
                }
            }
        });

        findViewById(R.id.tv_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistGetCodeActivity.this, WebViewActivity.class);
                // The page address is built by appending a fixed path to APIService.getUrl(4). The
                // title extra is the text shown for the page.
                intent.putExtra("url", APIService.getUrl(4) + "/home/reg-privacy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);

            }
        });
        findViewById(R.id.tv_tiaokuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistGetCodeActivity.this, WebViewActivity.class);
                // Same pattern as the privacy link, but for the user agreement page.
                intent.putExtra("url", APIService.getUrl(4) + "/home/reg-agreement");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog and the voice-code dialog, so neither stays attached to a
        // destroyed activity.
        dismissDialog();
        if (iKnowAlertDialog != null && iKnowAlertDialog.isShowing()) {
            iKnowAlertDialog.dismiss();
        }
        // 都移除掉
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }
}
