/*
 * Lets a signed-in user change the login password. The button listener checks the old, new and
 * confirm entries in a fixed order, stopping at the first failure. When all pass, it runs the old
 * and new passwords through Md5Utils.md5 and Md5Utils2.toHex, and goToNext sends both with userId
 * to APIService.changeLoginPassword. On code 200 the handler clears the stored login flag and
 * token, then shows a dialog whose confirm button restarts MainActivity in a fresh task.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 *@描述 修改登录密码
 */
public class UpdatePswActivity extends BaseBusinessActivity {
    TopView topView;// title
    EditText ed_psw, ed_psw_again,ed_psw_old;
    /**
     * Created once in initView and reused by handleChangePasswordResult, so it must exist before
     * any response arrives.
     */
    MyAlertDialog dialog;//提示框

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_update_psw);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.top_revise_password));
        topView.setLeftImage(1);
        ed_psw_old = (EditText) findViewById(R.id.ed_psw_old);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_psw_again = (EditText) findViewById(R.id.ed_psw_again);
        dialog = new MyAlertDialog(UpdatePswActivity.this,R.style.my_dialog);

        setSwip(true);
    }


    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry is trimmed, so whitespace-only input counts as empty and outer spaces
                // never become part of a password.
                String str_password = ed_psw.getText().toString().trim();
                String str_password_again = ed_psw_again.getText().toString().trim();
                String psw_old = ed_psw_old.getText().toString().trim();

                // Only the first failing check shows a toast; an empty old password and an empty
                // new password share the same message.
                if(TextUtils.isEmpty(psw_old)){
                    toast(getResources().getString(R.string.toast_password_not_empty));
                }else  if(TextUtils.isEmpty(str_password)){
                    toast(getResources().getString(R.string.toast_password_not_empty));
                }else if (!str_password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$")) {
                    toast(getResources().getString(R.string.password_set_length));
                }else if (TextUtils.isEmpty(str_password_again)){
                    toast(getResources().getString(R.string.sure_pwd_cannot_empty));
                }else if (!str_password_again.equals(str_password)){
                    toast(getResources().getString(R.string.new_pwd_and_sure_pwd_not_agree));
                }else {
                    // Only the converted old and new values leave this screen; the confirm entry
                    // is used solely for the comparison above.
                    goToNext(Md5Utils2.toHex(Md5Utils.md5(psw_old.getBytes())),Md5Utils2.toHex(Md5Utils.md5(str_password.getBytes())));
                }
            }
        });
    }

    /**
     * 修改密码
     *
     * @param psw_old
     * @param str_password
     */
    private void goToNext(String psw_old,final String str_password) {
        // Shows the base-class loading dialog only if it is not already visible, so repeated taps
        // do not show it again.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // onError dismisses the loading dialog itself, and onNext leaves that to
        // handleChangePasswordResult; onCompleted does nothing.
        APIService.changeLoginPassword(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.log("ex==>"+e.getMessage());
                // The exception text is only logged; the user gets the generic message for code 0.
                toast(ErrorCode.getErrorString(0, UpdatePswActivity.this, ""));
            }

            @Override
            public void onNext(SendCodeRequest request) {
                handleChangePasswordResult(request);
            }
        },userId, psw_old, str_password);
    }

    /**
     * 解析修改密码返回
     *
     * @param result
     */
    public void handleChangePasswordResult(SendCodeRequest result) {
        // Dismissing first means every branch below ends with the loading dialog hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LogUtil.log("result==>"+new Gson().toJson(result));
        if (result != null) {
            if (result.code == 200) {
                // Clearing the login flag and token before showing the prompt means the session is
                // already ended even if the dialog is never confirmed.
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, false);
                PrefsUtils.getInstance().putString2(PrefsUtils.token,"");
                dialog.updateDialog("密码修改成功，请重新登录", "确认", "", true, false);
                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int which) {
                        // Any other callback value is ignored, so the dialog stays up until value
                        // 3 arrives.
                        if (which == 3) {
                            dialog.dismiss();
                            closeActivity();
                        }
                    }
                });
            } else if (result.code == 207){
                // Code 207 gets its own old-password message instead of the ErrorCode lookup.
                toast(getResources().getString(R.string.old_pwd_error));
            } else {
                toast(ErrorCode.getErrorString(result.code, UpdatePswActivity.this, result.msg));
            }
        } else {
            // A null body is reported with the same generic text as a network failure.
            toast(ErrorCode.getErrorString(0, UpdatePswActivity.this, ""));
        }
    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity is destroyed would leak their windows, so both
        // are dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    private void closeActivity() {
        // Sets showLogin to true in preferences before MainActivity is started.
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.showLogin, true);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task and makes
        // MainActivity the new root, so Back cannot return to screens from the ended session.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
