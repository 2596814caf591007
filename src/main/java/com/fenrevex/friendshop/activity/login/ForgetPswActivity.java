/*
 * Runs the first step of password recovery: the user enters a phone number and a country calling
 * code, asks for a verification code by SMS or by voice call, and then submits the code for the
 * server to check. The click handlers validate the input, then call sendVoiceAuthCode, getCode or
 * gotoNext. Each of these shows the loading dialog and handles the APIService reply in an
 * Observer. The shared TimeClick counter, driven by the Handler, blocks new code requests for
 * about 120 seconds after either kind of request. A successful check opens SetPswActivity, and
 * this screen finishes when that one returns RESULT_OK.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseReceiverActivity;
import com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AuthSMSAuthCodeRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * An optional prefilled phone number arrives under the "cellphone" extra. The two area maps loaded
 * from raw JSON both validate the country code and translate between codes and area names.
 */
public class ForgetPswActivity extends BaseReceiverActivity {
    /**
     * tv_quhao holds the country code the user typed or picked. Its text is sent with SMS requests
     * and with the code check, and it is compared to "86" for the 11-character rule and the
     * voice-call restriction.
     */
    EditText ed_phone, ed_code,tv_quhao;
    /**
     * Shows the name for the current code, or an invalid-code message, and opens the area picker
     * when tapped.
     */
    TextView area;
    Button btn_get_code;
    TopView topView;
    /**
     * Stays empty when the screen is started without extras.
     */
    String cellphone = "";
    /**
     * Seconds left before another code may be requested, shared by SMS and voice requests; any
     * value above zero makes both request buttons show a wait toast. It is set to 120 before a
     * request to block double taps, set to 120 again on success, and reset to 0 on any failure.
     */
    int TimeClick = 0;
    ResourceUtil resourceUtil;
    MyAlertHaveTitleDialog iKnowAlertDialog;
    /**
     * Counts TimeClick down once per second. Message 1 runs the visible SMS countdown on
     * btn_get_code, message 2 restores the button label, and message 3 runs a silent voice
     * countdown that only decrements the counter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: after an SMS success TimeClick is 120 and message 1 arrives at once,
                // showing 119. One tick per second brings it to 0 after 119 more seconds, when "0"
                // is shown, and message 2 restores the label one second later.
                case 1:
                    TimeClick--;
                    btn_get_code.setText(TimeClick + "");
                    if (TimeClick > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2:
                    btn_get_code.setText(getResources().getString(R.string.get_verification_code));
                    break;
                // The first message 3 arrives one second after success, so 120 reaches 0 after 120
                // ticks and the count stops without any text change.
                case 3:
                    TimeClick--;
                    if (TimeClick > 0) {
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
            }
        }
    };
    @Override
    protected void initData() {
        super.initData();
        // getExtras returns null when no extras were passed, and getString returns null for a
        // missing key; the TextUtils.isEmpty check in initView accepts both.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cellphone = bundle.getString("cellphone");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_forget_psw);
        resourceUtil = ResourceUtil.getInstance();
        // The click handlers and the text watcher look codes up in numberAreaMap, so they depend
        // on these maps being filled here.
        readAreajson();
        tv_quhao= (EditText) findViewById(R.id.tv_quhao);
        // Puts the cursor after whatever text the code field starts with, so typing appends to it.
        tv_quhao.setSelection(tv_quhao.getText().length());
        area= (TextView) findViewById(R.id.area);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.forget_password));
        topView.setLeftImage(1);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        // Created once and reused by every successful voice request, which only updates its text
        // and listener.
        iKnowAlertDialog = new MyAlertHaveTitleDialog(ForgetPswActivity.this, R.style.my_dialog);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        // Only a non-empty passed number is prefilled, with the cursor placed after it.
        if (!TextUtils.isEmpty(cellphone)) {
            ed_phone.setText(cellphone);
            ed_phone.setSelection(ed_phone.getText().toString().length());
        }
        setSwip(true);
        addThis(this);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // Voice codes are only offered for code 86. An 86 number must be 11 characters long, and
        // any other code, including an empty one, is refused before the TimeClick check.
        findViewById(R.id.tv_yuyin_vertify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempMobile = ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(tempMobile)) {
                    toast(getResources().getString(R.string.toast_phone_number_not_empty));
                } else if (TextUtils.equals("86",tv_quhao.getText().toString())&&tempMobile.length() != 11) {
                    toast(getResources().getString(R.string.toast_phone_number_no_avail));
                } else if(!TextUtils.equals("86",tv_quhao.getText().toString())){
                    toast(getResources().getString(R.string.onglty_zhichi_china));
                }else if(TimeClick > 0){
                    toast("请" + TimeClick + "秒后再试");
                }else{
                    // Set before the request so a second tap during the network call gets the wait
                    // toast; sendVoiceAuthCode resets it on failure.
                    TimeClick = 120;
                    sendVoiceAuthCode(tempMobile);
                }
            }
        });

        // SMS accepts any code found in numberAreaMap, and the 11-character rule applies only to
        // 86. Example: "86" with a 10-character number gets the invalid-number toast, while an
        // unknown code with any number gets the invalid-code toast.
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempMobile = ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(tempMobile)) {
                    toast(getResources().getString(R.string.toast_phone_number_not_empty));
                } else if (TextUtils.equals("86",tv_quhao.getText().toString())&&tempMobile.length() != 11) {
                    toast(getResources().getString(R.string.toast_phone_number_no_avail));
                } else if(TextUtils.isEmpty(tv_quhao.getText().toString())){
                    toast("国家代码不能为空");
                }else if(!numberAreaMap.containsKey(tv_quhao.getText().toString())){
                    toast("国家代码无效");
                } else if(TimeClick > 0){
                    toast("请" + TimeClick + "秒后再试");
                }else{
                    TimeClick = 120;
                    getCode(tempMobile);
                }
            }
        });
        // Runs the same number and country-code checks as the SMS button, then requires a
        // non-empty code. There is no TimeClick check, so a code can be submitted while the
        // countdown runs.
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempMobile = ed_phone.getText().toString().trim();
                String tempCode = ed_code.getText().toString().trim();
                if (TextUtils.isEmpty(tempMobile)) {
                    toast(getResources().getString(R.string.toast_phone_number_not_empty));
                } else if (TextUtils.equals("86",tv_quhao.getText().toString())&&tempMobile.length() != 11) {
                    toast(getResources().getString(R.string.toast_phone_number_no_avail));
                } else if(TextUtils.isEmpty(tv_quhao.getText().toString())){
                    toast("国家代码不能为空");
                }else if(!numberAreaMap.containsKey(tv_quhao.getText().toString())){
                    toast("国家代码无效");
                }else if (TextUtils.isEmpty(tempCode)) {
                    toast(getResources().getString(R.string.toast_verification_code_not_empty));
                } else {
                    gotoNext(tempMobile, tempCode);
                }
            }
        });
        tv_quhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText done after the area picker returns.
                // Code "1" gets a fixed name instead of a map lookup, and any code missing from
                // numberAreaMap shows the invalid-code text.
                String countryCode = s.toString();
                if(countryCode.equals("1")){
                    area.setText("美国");
                }else {
                    if(numberAreaMap.containsKey(countryCode)){
                        area.setText(numberAreaMap.get(countryCode));
                    }else {
                        area.setText("国家代码无效");
                    }
                }
            }
        });
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current area text is passed as "info", and the pick comes back in
                // onActivityResult under request code 100.
                Intent intent = new Intent(ForgetPswActivity.this, AreaSelectionActivity.class);
                intent.putExtra("info",area.getText().toString().trim());
                startActivityForResult(intent, 100);
            }
        });
    }
    /**
     * Requests a voice-call code with type "common" and no country code; the click handler only
     * reaches this call for code 86.
     */
    private void sendVoiceAuthCode(String mobile) {
        // The shared loading dialog is shown only if it is not already up, and every outcome below
        // dismisses it.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // The raw Observer delivers the reply as Object, so onNext casts it to SendCodeRequest.
        APIService.sendVoiceAuthCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // Resetting to 0 lets the user retry at once after a network failure.
                TimeClick = 0;
                toast("获取语音验证码失败,请重新获取");
            }

            @Override
            public void onNext(Object request) {
                handleCodeResponse((SendCodeRequest)request);
            }

            public void handleCodeResponse(SendCodeRequest request) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (request != null) {
                    if (request.code == 200) {
                        // 启动倒计时
                        TimeClick = 120;
                        // The full 120 seconds restart from the moment of success and the silent
                        // countdown begins. The SMS button shows no number during it but still
                        // refuses new requests.
                        handler.sendEmptyMessageDelayed(3, 1000);
                        // Tells the user a call with the code is coming; the single button only
                        // dismisses the dialog.
                        iKnowAlertDialog.updateDialog(getResources().getString(R.string.speech_verification), getResources().getString(R.string.tell_verification_code), getResources().getString(R.string.i_know), "", true, false);
                        iKnowAlertDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int which) {
                                iKnowAlertDialog.dismiss();
                            }
                        });
                    } else {
                        // A non-200 reply clears the lock and shows the text ErrorCode derives
                        // from the code and the server message. A null reply uses code 0 and an
                        // empty message.
                        TimeClick = 0;
                        toast(ErrorCode.getErrorString(request.code, ForgetPswActivity.this, request.msg));
                    }
                } else {
                    TimeClick = 0;
                    toast(ErrorCode.getErrorString(0, ForgetPswActivity.this, ""));
                }
            }
        }, mobile, "common");
    }
    /**
     * Requests an SMS code with type "common". The country code text is read when the call is
     * made, not when the button was validated.
     */
    private void getCode(final String mobile) {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        APIService.sendCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                TimeClick = 0;
                toast("获取短信验证码失败,请重新获取");
            }

            @Override
            public void onNext(Object request) {
                handleCodeResponse((SendCodeRequest)request);
            }

            public void handleCodeResponse(SendCodeRequest request) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // Logs the whole reply, serialized by Gson.
                LogUtil.log("result==>" + new Gson().toJson(request));
                if (request != null) {
                    if (request.code == 200) {
                        // 启动倒计时
                        TimeClick = 120;
                        // Sent with no delay, so the button shows 119 at once.
                        handler.sendEmptyMessage(1);
                    } else {
                        TimeClick = 0;
                        toast(ErrorCode.getErrorString(request.code, ForgetPswActivity.this, request.msg));
                    }
                } else {
                    TimeClick = 0;
                    toast(ErrorCode.getErrorString(0, ForgetPswActivity.this, ""));
                }
            }
        }, mobile, "common", tv_quhao.getText().toString());
    }

    // 验证短信验证码后跳转设置密码界面
    private void gotoNext(final String mobile, String code) {
        // A 200 reply carries encryptStr, which SetPswActivity receives together with the country
        // code and the number. The countdown is left untouched whatever the outcome.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        APIService.authSMSAuthCode(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("ex==>" + e.getMessage());
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // Network errors show the generic text for code 0.
                toast(ErrorCode.getErrorString(0, ForgetPswActivity.this, ""));
            }

            @Override
            public void onNext(Object request) {
                handleAuthCodeResponse((AuthSMSAuthCodeRequest)request);
            }

            public void handleAuthCodeResponse(AuthSMSAuthCodeRequest request) {
                // 只记录返回码，不记录 encryptStr
                LogUtil.log("result==>" + (request == null ? "null" : request.code));
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (request != null) {
                    if (request.code == 200) {
                        Intent intent = new Intent(ForgetPswActivity.this, SetPswActivity.class);
                        intent.putExtra("encryptStr", request.encryptStr);
                        intent.putExtra("countryCode",tv_quhao.getText().toString());
                        intent.putExtra("phoneNume", mobile);
                        // Request code 1 ties this launch to the finish() branch in
                        // onActivityResult.
                        startActivityForResult(intent, 1);
                    } else {
                        toast(ErrorCode.getErrorString(request.code, ForgetPswActivity.this, request.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, ForgetPswActivity.this, ""));
                }
            }
        }, mobile, code, "common", tv_quhao.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as RESULT_CANCELED from a back press, leave the screen as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finish();
            }else if(requestCode==100){
                // The picker returns the chosen name under "area", and areaNumberMap turns it into
                // a code. Setting the code fires the text watcher first, then area is overwritten
                // with the returned name, so that name wins even for code "1".
                String AreaName = data.getStringExtra("area").trim();
                String number = areaNumberMap.get(AreaName);
                tv_quhao.setText(number);
                tv_quhao.setSelection(number.length());
                area.setText(AreaName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is dismissed so it is not left attached to a finished activity.
        if (iKnowAlertDialog != null && iKnowAlertDialog.isShowing()) {
            iKnowAlertDialog.dismiss();
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // Removing all three message types stops the countdown from updating btn_get_code or
        // rescheduling itself after the screen is gone.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }
    /**
     * readAreajson replaces this empty map with the contents of R.raw.area_num_ch.
     * onActivityResult uses it to turn a picked name into a code.
     */
    private Map<String,String> areaNumberMap=new HashMap<>();//通过国家名称获取对应的区号
    /**
     * Filled from R.raw.num_area_ch; containsKey on this map is the validity test for a country
     * code.
     */
    private Map<String,String> numberAreaMap=new HashMap<>();//通过区号获取对应的国家名称
    private void readAreajson() {
        String readRawString = resourceUtil.readRawString(R.raw.area_num_ch);
        // Each file is parsed as a flat JSON object of strings to strings, and the TypeToken keeps
        // the generic Map type for Gson.
        areaNumberMap=new Gson().fromJson(readRawString,new TypeToken<Map<String,String>>(){}.getType());
        String readRawString1=resourceUtil.readRawString(R.raw.num_area_ch);
        numberAreaMap=new Gson().fromJson(readRawString1,new TypeToken<Map<String,String>>(){}.getType());
    }
}
