/*
 * Lets the user set a new password. Both entries are checked, and the password is hashed to MD5
 * hex and sent with the phone number, encryptStr and country code. On code 200 the screen finishes
 * with RESULT_OK; otherwise it shows the server's message.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

public class SetPswActivity extends BaseBusinessActivity {

    TopView topView;
    EditText ed_psw, ed_psw_again;
    /**
     * Filled from intent extras under the keys "encryptStr", "phoneNume" and "countryCode"; a
     * missing key leaves its field null.
     */
    String phoneNume, encryptStr, countryCode;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            encryptStr = bundle.getString("encryptStr");
            phoneNume = bundle.getString("phoneNume");
            countryCode = bundle.getString("countryCode");

        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_set_psw);
        topView = findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.set_new_pwd));
        topView.setLeftImage(1);
        ed_psw = findViewById(R.id.ed_psw);
        ed_psw_again = findViewById(R.id.ed_psw_again);

        setSwip(true);
        AnimationType = 2;
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = ed_psw.getText().toString().trim();
                String psw_again = ed_psw_again.getText().toString().trim();
                // The checks run in order and stop at the first failure, so only one toast appears
                // per tap.
                if (TextUtils.isEmpty(psw)) {
                    toast(getResources().getString(R.string.toast_password_not_empty));
                    return;
                }
                // Requires 6 to 12 ASCII letters or digits, not all digits and not all letters,
                // checked after trimming. For example, "abc123" passes, "123456" and "abcdef"
                // fail, and "ab12" is too short.
                if (!psw.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$")) {
                    toast(getResources().getString(R.string.password_set_length));
                    return;
                }
                if (TextUtils.isEmpty(psw_again)) {
                    toast(getResources().getString(R.string.sure_pwd_cannot_empty));
                    return;
                }
                // The confirmation must equal the trimmed first entry exactly, case included.
                if (!psw_again.equals(psw)) {
                    toast(getResources().getString(R.string.new_pwd_and_sure_pwd_not_agree));
                    return;
                }
                // Only the hex MD5 digest leaves the screen, never the plain password.
                String md5_str = Md5Utils2.toHex(Md5Utils.md5(psw.getBytes()));
                goToNext(md5_str);
            }
        });

    }

    private void goToNext(String md5_str) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.setNewPassword(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport error only closes the dialog; no message is shown.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(SendCodeRequest s) {
                handleResult(s);
            }
        }, phoneNume, md5_str, encryptStr, countryCode);
    }

    private void handleResult(SendCodeRequest request) {
        LogUtil.log("result===>" + (new Gson()).toJson(request));
        // The dialog is closed before branching, so every response outcome dismisses it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (request!=null) {
            if (request.code ==200) {
                toast("密码设置成功");
                // RESULT_OK tells the caller the password was changed; the result intent carries
                // no data.
                setResult(RESULT_OK,new Intent());
                finish();
            } else {
                toast(ErrorCode.getErrorString(request.code, SetPswActivity.this, request.msg));
            }
        } else {
            // A null body falls back to the generic message for code 0.
            toast(ErrorCode.getErrorString(0, SetPswActivity.this, ""));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
