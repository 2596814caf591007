/*
 * Asks the user to confirm their identity by entering a document number for the name and document
 * type passed in as extras, checks the number's format locally, and submits it to the real-name
 * check. initData reads the extras, initView shows the name and a label for the type code, and the
 * button handler validates the input and calls goToNext. A reply with code 200 opens
 * UpdateBindPhoneActivity with the returned encryptStr and type 2, and the Handler then finishes
 * this screen.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.UpdateBindPhoneActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AuthSMSAuthCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import java.util.regex.Pattern;

import rx.Observer;

/**
 * 身份验证
 */
public class YanZhengShiMingActivity extends BaseBusinessActivity {
    TopView topView;
    TextView tv_name, tv_type;
    EditText ed_card_no;
    /**
     * These start empty; if the extras exist but lack a key, getString returns null and replaces
     * the default.
     */
    String name = "", cardType = "";

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            name = extras.getString("name");
            cardType = extras.getString("cardType");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_yan_zheng_shi_ming);
        setSwip(true);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImage(1);
        topView.setTitle("身份验证");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ed_card_no = (EditText) findViewById(R.id.ed_card_no);
        tv_name.setText(name);
        String type = "";
        // Codes 10 to 40 select the label; any other code leaves it empty.
        if("10".equals(cardType)){
            type = "身份证";
        }else if("20".equals(cardType)){
            type = "护照";
        }else if("30".equals(cardType)){
            type = "港澳居民来往内地通行证";
        }else if("40".equals(cardType)){
            type = "台湾居民来往大陆通行证";
        }
        tv_type.setText(type);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.tv_yan_zheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String card_no_Str = ed_card_no.getText().toString().toString();
                if (TextUtils.isEmpty(card_no_Str)) {
                    toast("请输入您的证件号码");
                    return;
                }

                // Each type code has its own format rule; an unknown code skips the check, so any
                // non-empty number is sent.
                if ("10".equals(cardType)) {
                    // The ID format is 15 digits, or 17 digits followed by a digit or an uppercase
                    // X. For example, "12345678901234567X" passes, but a lowercase x fails.
                    String regex = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
                    if (!Pattern.matches(regex, card_no_Str)) {
                        toast("请填写正确证件号");
                        return;
                    }
                } else if ("20".equals(cardType)) {
                    // A passport is checked only for a length of at least 7 characters.
                    if (card_no_Str.length() < 7) {
                        toast("请填写正确证件号");
                        return;
                    }
                } else if ("30".equals(cardType)) {
                    // The permit format is one uppercase letter, 6 to 10 digits and an optional
                    // single character in parentheses; for example, "H1234567(8)" passes.
                    String regex = "^([A-Z]\\d{6,10}(\\(\\w{1}\\))?)$";
                    if (!Pattern.matches(regex, card_no_Str)) {
                        toast("请填写正确证件号");
                        return;
                    }
                } else if ("40".equals(cardType)) {
                    // This type must be 8 to 10 digits and nothing else.
                    String regex = "(^\\d{8,10}$)";
                    if (!Pattern.matches(regex, card_no_Str)) {
                        toast("请填写正确证件号");
                        return;
                    }
                }

                goToNext(card_no_Str);

            }
        });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent in handleResult after the next screen starts.
            switch (msg.what){
                case 1:
                    finish();
                    break;
            }
        }
    };

    private void goToNext(String card_no_Str) {
        // The progress dialog opened here is closed in both onError and handleResult.
        showDialog();
        // 认证真实姓名
        APIService.authRealName(new Observer() {@Override
        public void onCompleted() {
        }@Override
        public void onError(Throwable e) {
            dismissDialog();
            toast(ErrorCode.getErrorString(0, YanZhengShiMingActivity.this, ""));}@Override
        public void onNext(Object o) {
            handleResult((AuthSMSAuthCodeRequest) o);}
            public void handleResult(AuthSMSAuthCodeRequest authSMSAuthCodeRequest) {
                LogUtil.log(">>>>" + new Gson().toJson(authSMSAuthCodeRequest));
                dismissDialog();
                if (authSMSAuthCodeRequest != null) {
                    // Only code 200 counts as success; other codes show ErrorCode's text built
                    // from the code and the server message.
                    if (authSMSAuthCodeRequest.code == 200) {
                        Intent intent = new Intent(YanZhengShiMingActivity.this, UpdateBindPhoneActivity.class);
                        intent.putExtra("encryptStr", authSMSAuthCodeRequest.encryptStr);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        // Finishes this screen 500 ms after starting the next one, so going back
                        // from that screen does not return here.
                        handler.sendEmptyMessageDelayed(1,500);
                    } else {
                        toast(ErrorCode.getErrorString(authSMSAuthCodeRequest.code, YanZhengShiMingActivity.this, authSMSAuthCodeRequest.msg));
                    }
                } else {
                    // A null reply is reported with code 0, the same as a request error.
                    toast(ErrorCode.getErrorString(0, YanZhengShiMingActivity.this, ""));
                }
            }
        }, userId, name, cardType, card_no_Str);
    }
}
