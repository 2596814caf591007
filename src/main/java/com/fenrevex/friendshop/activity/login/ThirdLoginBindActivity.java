/*
 * Lets a user who signed in through a third-party channel attach a phone number before going on.
 * initData copies the user name, icon URL, channel type and third-party id from the intent extras,
 * and initView reads userName and userIcon, so it relies on initData having filled them first.
 * initView also loads two JSON lookup tables that link area names and dialing codes. The next
 * button checks the phone number and the code, then sends a "checkMobile" code request. The reply
 * opens either the bind-login screen or the registration screen, and both receive the third-party
 * data.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class ThirdLoginBindActivity extends BaseBusinessActivity {

    EditText ed_phone,tv_quhao;
    TextView ed_nick_name,area;

    ImageView iv_user_icon;
    /**
     * These empty defaults stay only when there are no extras; Bundle.getString returns null for a
     * missing key, so a null can replace them.
     */
    String userIcon="";
    String userName = "";
    String channelType = "";
    String ThirdUserId = "";

    ResourceUtil resourceUtil;

    /**
     * Keyed by area name, giving the dialing code; onActivityResult uses it to turn a picked area
     * into a code.
     */
    private Map<String,String> areaNumberMap = new HashMap<>();
    /**
     * Keyed by dialing code, giving the area name; the code watcher and the next-button check both
     * read it.
     */
    private Map<String,String> numberAreaMap = new HashMap<>();

    TopView topView;

    @Override
    protected void initData() {
        super.initData();
        // With no extras at all, the four fields keep their empty-string defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userName = extras.getString("userName");
            userIcon = extras.getString("userIcon");
            channelType = extras.getString("channelType");
            ThirdUserId = extras.getString("ThirdUserId");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_wan_shan_info);
        resourceUtil = ResourceUtil.getInstance();
        // The maps are loaded before the watcher and the click handlers are attached, because both
        // look codes up in them.
        readAreajson();
        tv_quhao = (EditText) findViewById(R.id.tv_quhao);
        // Puts the cursor after any prefilled code so typing appends to it.
        tv_quhao.setSelection(tv_quhao.getText().length());
        area = (TextView) findViewById(R.id.area);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.account_bind));
        topView.setLeftImage(1);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_nick_name = (TextView) findViewById(R.id.ed_nick_name);
        if (!TextUtils.isEmpty(userName)){
            ed_nick_name.setText(userName);
        }
        setSwip(true);
        addThis(this);
        // The avatar loads only when a URL was passed, and the placeholder drawable shows until
        // the bitmap arrives.
        if (!TextUtils.isEmpty(userIcon)){
            // 加载用户头像
            Glide.with(this).load(userIcon).asBitmap().placeholder(R.drawable.user_detail_default).into(iv_user_icon);
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etPhone = ed_phone.getText().toString().trim();

                // The checks run in order and only the first failure is shown; for example, code
                // "86" with the 10-digit phone "1380013800" fails the 11-character rule. Only a
                // non-empty phone number with a code found in numberAreaMap reaches getBindCode.
                if (TextUtils.isEmpty(etPhone)) {
                    toast(getResources().getString(R.string.toast_phone_number_not_empty));
                } else if(TextUtils.equals("86", tv_quhao.getText().toString())&& etPhone.length() != 11) {
                    toast(getResources().getString(R.string.toast_phone_number_no_avail));
                }else if (TextUtils.isEmpty(tv_quhao.getText().toString())){
                    toast("国家代码不能为空");
                }else if(!numberAreaMap.containsKey(tv_quhao.getText().toString())){
                    toast("国家代码无效");
                }else{
                    getBindCode(etPhone);
                }
            }
        });
        tv_quhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                String number = text.toString();
                // The code "1" is matched before the map lookup, so it always shows this fixed
                // label whatever the table holds.
                if (number.equals("1")){
                    area.setText("美国");
                }else if (numberAreaMap.containsKey(number)){
                    area.setText(numberAreaMap.get(number));
                }else{
                    area.setText("国家代码无效");
                }
            }
        });
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ThirdLoginBindActivity.this,AreaSelectionActivity.class);
                // Hands the picker the area label currently on screen.
                intent.putExtra("info",area.getText().toString().trim());
                // Request code 100 is the only one that onActivityResult acts on.
                startActivityForResult(intent,100);
            }
        });
    }


    private void getBindCode(final String phoneNumber) {
        // The dialog is shown only if it is not already up, so a repeated tap does not show it
        // twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.sendCode(new Observer() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable ex) {

                // On failure the dialog is closed and the message is logged; the user sees no
                // toast.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.logError("ex==>" + ex.getMessage());
            }

            @Override
            public void onNext(Object o) {
                // The cast assumes sendCode emits a SendCodeRequest.
                handleSendCodeResponse((SendCodeRequest) o);
            }

            public void handleSendCodeResponse(SendCodeRequest response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (response != null) {
                    // On code 200, isUserExist chooses the next screen. An existing user goes to
                    // bind-login with the country code, while a new user goes to registration with
                    // type "checkMobile" and no country code.
                    if (response.code == 200) {
                        if (response.isUserExist) {
                            Intent intent = new Intent(ThirdLoginBindActivity.this, LoginBindActivity.class);
                            intent.putExtra("phoneNum", phoneNumber);
                            intent.putExtra("countryCode", tv_quhao.getText().toString());
                            intent.putExtra("userName", userName);
                            intent.putExtra("channelType", channelType);
                            intent.putExtra("ThirdUserId", ThirdUserId);
                            intent.putExtra("userIcon", userIcon);
                            startActivity(intent);
                        } else {
                            // 跳转注册界面
                            Intent intent = new Intent(ThirdLoginBindActivity.this, RegistOneActivity.class);
                            intent.putExtra("phoneNum", phoneNumber);
                            intent.putExtra("userName",userName);
                            intent.putExtra("channelType",channelType);
                            intent.putExtra("ThirdUserId", ThirdUserId);
                            intent.putExtra("userIcon", userIcon);
                            intent.putExtra("type", "checkMobile");
                            startActivity(intent);
                        }
                    } else {
                        // A non-200 code is turned into text by ErrorCode, with the server's msg
                        // passed along.
                        toast(ErrorCode.getErrorString(response.code,
                                ThirdLoginBindActivity.this, response.msg));
                    }
                } else {
                    // A null response is reported as error code 0 with an empty message.
                    toast(ErrorCode
                            .getErrorString(0, ThirdLoginBindActivity.this , ""));
                }
            }
        }, phoneNumber, "checkMobile",tv_quhao.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from staying attached to the window of the destroyed
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     *
     *
     *  读取地区json数据
     *
     *
     */
    private void readAreajson() {

        String json = resourceUtil.readRaw(R.raw.area_num_ch);
        Gson gson = new Gson();
        // The TypeToken carries the generic Map<String, String> type that Gson needs, since type
        // erasure drops it at run time.
        areaNumberMap = gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        String num_area = resourceUtil.readRaw(R.raw.num_area_ch);
        numberAreaMap = gson.fromJson(num_area, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area picker is handled. The picked name is looked up in
        // areaNumberMap to find its code. Setting tv_quhao fires the watcher, which sets area from
        // numberAreaMap, and the next lines then overwrite it with the exact picked name.
        if (resultCode==RESULT_OK&&requestCode==100){
            String str = data.getStringExtra("area").trim();
            String number = areaNumberMap.get(str);
            tv_quhao.setText(number);
            tv_quhao.setSelection(number.length());
            area.setText(str);
        }
    }
}
