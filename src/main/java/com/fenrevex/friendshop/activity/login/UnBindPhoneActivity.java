/*
 * Drives a verification screen: the user proves ownership of the phone number passed in the extras
 * with an SMS or voice code, or, for type 1, with another method. initData reads the mode and
 * number, initView builds the views from them, and initWidgetActions wires the buttons to the
 * three network calls. TimeClick is a single shared countdown. Both code buttons refuse to send
 * while it is positive, and the Handler counts it down once a request succeeds. After the entered
 * code is accepted, goToNext picks the next screen by type, and onActivityResult closes this
 * screen when that screen reports success.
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

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.activity.person.EditShiMingActivity;
import com.fenrevex.friendshop.activity.person.SetPayPassWordActivity;
import com.fenrevex.friendshop.activity.person.YanZhengShiMingActivity;
import com.fenrevex.friendshop.activity.person.YanZhengZhiFUPSWActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dialog.ChooseItemDialog;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AuthSMSAuthCodeRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 解绑或者绑定手机验证
 */

public class UnBindPhoneActivity extends BaseBusinessActivity {


    TopView topView;
    TextView tv_phone_title;
    EditText ed_code;
    /**
     * Number the codes are sent to and checked against; empty when the extras carry no
     * "cellphone".
     */
    String phoneNum = "";
    /**
     * Titled one-button dialog shown after a voice code is sent; it is reused and dismissed in
     * onDestroy.
     */
    MyAlertHaveTitleDialog iKnowAlertDialog;

    /**
     * Seconds left before another code may be requested, shared by the SMS and voice buttons. It
     * is set to 120 on click so a second tap is refused while a request is in flight, and set back
     * to 0 on any failure so the user can retry at once.
     */
    int TimeClick = 0;

    //    0 验证后设置支付密码
//    1 修改绑定手机（验证后绑定新手机）
//    2 验证后进入支付密码页面
    int type;
    Button btn_get_code;

    TextView tv_very_By_Other_way;
    /**
     * Chooser for the alternative verification routes; it is only created when
     * tv_very_By_Other_way is tapped.
     */
    ChooseItemDialog vertDialog;
    /**
     * Shared confirm dialog; each route replaces its text and listener before it is shown.
     */
    MyAlertDialog myAlertDialog;
    /**
     * Refreshed on every onResume, so the alternative routes see pay-password and real-name status
     * as they are after returning from the setup screens.
     */
    UserBean userState;
    /**
     * Country calling code from preferences, sent with the SMS request and the code check; it
     * defaults to "86".
     */
    String contryCode = "";

    /**
     * The Boolean.FALSE branch unboxes to false, so the print never runs.
     */
    public UnBindPhoneActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs before initView, which relies on type and phoneNum already being set here; without
     * extras, type stays 0 and phoneNum stays empty.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            type = bundle.getInt("type");
            phoneNum = bundle.getString("cellphone");
        }
       contryCode = PrefsUtils.getInstance().getString(PrefsUtils.countryCode ,"86");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // userId comes from the base class; the alternative-verification listeners read this bean,
        // so it must be loaded before those dialogs are used.
        userState = UserDao.getInstance().getUserState(userId);

    }

    /**
     * Visibility of the alternative-route link and of the voice option depends on type and
     * contryCode, which initData has already filled in.
     */
    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_unbind_phone);

        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.verification_phone_number));

        tv_very_By_Other_way = (TextView) findViewById(R.id.tv_very_By_Other_way);

        myAlertDialog = new MyAlertDialog(this, R.style.my_dialog);
        // Only mode 1 (changing the bound phone) offers verification without the phone.
        if (type == 1) {
            tv_very_By_Other_way.setVisibility(View.VISIBLE);
        } else {
            tv_very_By_Other_way.setVisibility(View.GONE);
        }

        topView.setLeftImage(1);

        tv_phone_title = (TextView) findViewById(R.id.tv_phone_title);
        ed_code = (EditText) findViewById(R.id.ed_code);

        // Only the last four digits are shown, so a number such as "1234567" appears as "4567"
        // between the two prompt strings. A number of four or fewer characters leaves the title
        // untouched.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 4) {
            tv_phone_title.setText(getResources().getString(R.string.inout_over_number)+
                  phoneNum.substring(phoneNum.length() - 4) + getResources().getString(R.string.receive_sms_code));
        }

        btn_get_code = (Button) findViewById(R.id.btn_get_code);

        iKnowAlertDialog = new MyAlertHaveTitleDialog(this, R.style.my_dialog);

        setSwip(true);

        // The voice-code option stays visible only for the default code "86"; INVISIBLE keeps its
        // space in the layout.
        if (!TextUtils.equals("86" ,contryCode)) {
            findViewById(R.id.tv_yuyin_vertify).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets up four click actions: the alternative route chooser, the SMS code, the code
     * confirmation and the voice code.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        tv_very_By_Other_way.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Builds a fresh chooser on each tap with two options and an empty third label;
            // text3_click does nothing.
            @Override
            public void onClick(View v) {
//                验证方式（支付密码验证实名信息验证）
                vertDialog = new ChooseItemDialog(UnBindPhoneActivity.this,
                        R.style.my_dialog, "支付密码验证", "实名信息验证", "");

                vertDialog.setOnClickEventListener(new ChooseItemDialog.OnClickEventListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void text1_click() {
//                            支付密码验证
                        vertDialog.dismiss();
                        // Pay-password route: verify with an existing password, or offer to open
                        // SetPayPassWordActivity with type 2 when there is none.
                        if (userState.isHavePayPassword) {
                            Intent it = new Intent(UnBindPhoneActivity.this, YanZhengZhiFUPSWActivity.class);
                            startActivity(it);
                        } else {
                            //需要设置支付密码
                            myAlertDialog.updateDialog("您还没有设置支付密码,请先去设置支付密码",
                                    "取消", "确定",
                                    false, false);
                            myAlertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onClick(int type) {
                                    // Here type is the dialog button index, which shadows the
                                    // field; 1 only closes the dialog, and 2 closes it and opens
                                    // the next screen.
                                    if (type == 1) {
                                        myAlertDialog.dismiss();
                                    } else if (type == 2) {
                                        myAlertDialog.dismiss();
                                        Intent intent = new Intent(UnBindPhoneActivity.this, SetPayPassWordActivity.class);
                                        intent.putExtra("type" ,2);
                                        startActivity(intent);
                                    }
                                }
                            });

                        }

                    }
                    @Override
                    public void text2_click() {
//                        实名信息验证
                        vertDialog.dismiss();
                        // Concatenating with "" compares authStatus as text, so both a number 3
                        // and the string "3" match. A verified user goes to
                        // YanZhengShiMingActivity with name and certificate type; anyone else is
                        // offered EditShiMingActivity.
                        if ("3".equals("" + userState.authStatus)) {
                            //已经实名验证过
                            Intent intent = new Intent(UnBindPhoneActivity.this, YanZhengShiMingActivity.class);
                            intent.putExtra("name", userState.realName);
                            intent.putExtra("cardType", userState.certificateType);
                            startActivity(intent);
                        } else {
                            //未实名
                            myAlertDialog.updateDialog("您还未实名认证，是否立即填写认证信息？",
                                    "否", "是",
                                    false, false);
                            myAlertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onClick(int type) {
                                    if (type == 1) {
                                        myAlertDialog.dismiss();
                                    } else if (type == 2) {
                                        myAlertDialog.dismiss();
                                        Intent intent = new Intent(UnBindPhoneActivity.this, EditShiMingActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });


                        }


                    }
                    @Override
                    public void text3_click() {

                    }
                });
            }
        });

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {

                // While a countdown is running, the toast reports the seconds left, e.g. "请37秒后再试"
                // when TimeClick is 37.
                if (TimeClick > 0) {
                    toast("请" + TimeClick + "秒后再试");
                } else {
                    TimeClick = 120;
                    getPhoneCode();
                }
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The input is trimmed, so a code made only of spaces counts as empty and never
                // reaches the server.
                String code = ed_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    toast(getResources().getString(R.string.toast_verification_code_not_empty));
                } else {
                    goToNext(code);
                }
            }
        });

        findViewById(R.id.tv_yuyin_vertify).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Uses the same counter as the SMS button, so a voice request also blocks SMS
                // requests until it reaches 0, and the other way round.
                if (TimeClick > 0) {
                    toast("请" + TimeClick + "秒后再试");
                } else {
                    TimeClick = 120;
                    sendVoiceAuthCode();
                }
            }
        });
    }

    /**
     * Request 1 is UpdateBindPhoneActivity; on success, RESULT_OK is passed up to this screen's
     * caller. Request 2 is the pay-password screen; this screen just closes. A cancelled result
     * leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                setResult(RESULT_OK,new Intent());
                finish();
            }else if (requestCode == 2) {
                finish();
            }
        }
    }

    /**
     * The pending countdown messages are removed so no queued message updates btn_get_code after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iKnowAlertDialog != null && iKnowAlertDialog.isShowing()) {
            iKnowAlertDialog.dismiss();
        }
        dismissDialog();
        if (vertDialog != null && vertDialog.isShowing()) {
            vertDialog.dismiss();
        }
        if (myAlertDialog != null && myAlertDialog.isShowing()) {
            myAlertDialog.dismiss();
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    // 1: 短信倒计时, 2: 恢复按钮文字, 3: 语音倒计时
    Handler handler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // Each message advances the countdown by one second through sendEmptyMessageDelayed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // SMS countdown: starting from 120, the first message shows 119, and each later
                // message one second apart shows one less. When the display reaches 0, message 2
                // is queued one second later.
                case 1:
                    TimeClick--;
                    btn_get_code.setText("" + TimeClick);
                    if (TimeClick > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                // Restores the button label once the SMS countdown has finished.
                case 2:
                    btn_get_code.setText(getResources().getString(R.string.get_verification_code));
                    break;
                // Voice countdown: it only decrements TimeClick, leaving the button text alone,
                // and stops rescheduling when the counter reaches 0.
                case 3:
                    TimeClick--;
                    if (TimeClick > 0) {
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
            }
        }
    };


    /**
     * 获取语音验证码
     */
    private void sendVoiceAuthCode() {

        // The loading dialog comes from the base class and is shown only if it exists and is not
        // already showing; each result path dismisses it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.sendVoiceAuthCode(new Observer<SendCodeRequest>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed request clears the counter set on click, so the voice button works
                // again at once.
                TimeClick = 0;
                toast("获取语音验证码失败,请重新获取");

            }

            @Override
            public void onNext(SendCodeRequest response) {

                handleVoiceCodeResult(response);
            }

            public void handleVoiceCodeResult(SendCodeRequest response) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A null response is reported with error code 0 and an empty message.
                if (response != null) {

                    if (response.code == 200) {
                        // On success the counter restarts at 120, and message 3 runs the silent
                        // countdown. The dialog tells the user to listen for the call and closes
                        // on its one button.
                        TimeClick = 120;
                        handler.sendEmptyMessageDelayed(3, 1000);
                        iKnowAlertDialog.updateDialog(getResources().getString(R.string.speech_verification), getResources().getString(R.string.tell_verification_code), getResources().getString(R.string.i_know), "", true, false);
                        iKnowAlertDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(int type) {
                                iKnowAlertDialog.dismiss();
                            }
                        });
                    } else {
                        TimeClick = 0;
                        toast(ErrorCode.getErrorString(response.code, UnBindPhoneActivity.this, response.msg));
                    }
                } else {
                    TimeClick = 0;
                    toast(ErrorCode.getErrorString(0, UnBindPhoneActivity.this, ""));
                }
            }
        }, phoneNum, "common");
    }

    /**
     * 获取短信验证码
     */
    private void getPhoneCode() {

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Asks the server to send an SMS code for phoneNum with the "common" purpose and
        // contryCode.
        APIService.sendCode(new Observer<SendCodeRequest>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("Net==>register==ex==>" + e.getMessage());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                TimeClick = 0;
                toast("获取短信验证码失败,请重新获取");

            }

            @Override
            public void onNext(SendCodeRequest response) {
                handleSmsCodeResult(response);
            }

            public void handleSmsCodeResult(SendCodeRequest response) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (response != null) {
                    if (response.code == 200) {

                        // Message 1 is sent with no delay, so the button shows 119 at once, and
                        // the countdown then proceeds each second.
                        TimeClick = 120;
                        handler.sendEmptyMessage(1);

                    } else {

                        // Non-200 codes are turned into text by ErrorCode together with the server
                        // message, and the button is unlocked.
                        TimeClick = 0;
                        toast(ErrorCode.getErrorString(response.code, UnBindPhoneActivity.this, response.msg));
                    }
                } else {
                    TimeClick = 0;
                    toast(ErrorCode.getErrorString(0, UnBindPhoneActivity.this, ""));
                }
            }
        }, phoneNum, "common" ,contryCode);
    }

    /**
     * 去下一步操作
     *
     * @param code 验证码
     */
    private void goToNext(String code) {

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Sends phoneNum, the trimmed code, the "common" purpose and contryCode for checking; a
        // network error only shows a generic message.
        APIService.authSMSAuthCode(new Observer<AuthSMSAuthCodeRequest>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("net==>>>authSMSAuthCode==>ex>>>>" + e.getMessage());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast(ErrorCode.getErrorString(0, UnBindPhoneActivity.this, ""));
            }

            @Override
            public void onNext(AuthSMSAuthCodeRequest response) {
                handleAuthResult(response);
            }

            // A null response is logged as null instead of throwing, then reported like a failed
            // request.
            public void handleAuthResult(AuthSMSAuthCodeRequest response) {

                LogUtil.log("authSMSAuthCode====>" + (response == null ? null : response.code));

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {

                    if (response.code == 200) {
                        // Each mode decides where to go after a successful check: type 0 opens
                        // SetPayPassWordActivity with type 1 without waiting for a result, so this
                        // screen stays open.
                        if (type == 0) {

                            Intent it = new Intent(UnBindPhoneActivity.this, SetPayPassWordActivity.class);
                            it.putExtra("type" ,1);
                            startActivity(it);

                        } else if (type == 1) {  //去输入绑定手机页面

                            // The encryptStr from the check is passed to the new-phone screen;
                            // request code 1 links its result back to onActivityResult.
                            Intent it = new Intent(UnBindPhoneActivity.this, UpdateBindPhoneActivity.class);
                            it.putExtra("encryptStr",response.encryptStr);
                            it.putExtra("type" ,1);
                            startActivityForResult(it, 1);

                        } else if (type == 2) {
                            // Type 2 opens the pay-password screen with type 3 and request code 2,
                            // so this screen closes when that screen returns RESULT_OK.
                            Intent it = new Intent(UnBindPhoneActivity.this, SetPayPassWordActivity.class);
                            it.putExtra("type" ,3);
                            startActivityForResult(it ,2);
                        }
                    } else {

                        toast(ErrorCode.getErrorString(response.code, UnBindPhoneActivity.this, response.msg));
                    }

                } else {
                    toast(ErrorCode.getErrorString(0, UnBindPhoneActivity.this, ""));
                }
            }
        }, phoneNum, code, "common" ,contryCode);
    }
}
