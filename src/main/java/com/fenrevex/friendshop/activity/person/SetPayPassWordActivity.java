/*
 * Collects a six-digit payment password on a custom keypad and sends its hash to the server,
 * either to verify the current password or to set a new one. Keypad taps go through onClickNum to
 * setNum or deleteNum, which edit inputPassword and then call inputChange to redraw the six dot
 * views. The confirm button drives a small state machine built on type and setPswFirst. Mode 0
 * checks the old password with APIService.checkPayPassword and switches to mode 1 on success.
 * Other modes take a first entry and then need a matching second entry before
 * APIService.setPayPassword is called. After a successful set, the local user record is flagged
 * and the screen navigates according to type.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.view.PassWordBlackCircle;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

public class SetPayPassWordActivity extends BaseBusinessActivity {
    TopView topView;
    TextView tv_tip,tv_tishi;
    private PassWordBlackCircle blackCircle1;
    private PassWordBlackCircle blackCircle2;
    private PassWordBlackCircle blackCircle3;
    private PassWordBlackCircle blackCircle4;
    private PassWordBlackCircle blackCircle5;
    private PassWordBlackCircle blackCircle6;
    /**
     * Holds -1 when the intent has no extras. A successful old-password check changes it to 1. On
     * a successful set, values 1, 2 and 3 each pick a different exit, and any other value stays on
     * this screen.
     */
    int type=-1;	//0--validate old; otherwise set new
    String inputPassword="";
    /**
     * An empty value means no first entry has been captured yet. It is not reset after a mismatch,
     * so every later six-digit entry is compared against this same first entry.
     */
    String setPswFirst="";	//设置密码的时候第一次的密码
    @Override
    protected void initData() {
        super.initData();
        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            // Bundle.getInt returns 0 when the key is absent, so extras without "type" start the
            // screen in old-password mode.
            type=extras.getInt("type");
            LogUtil.debug("type===>"+type);
        }
    }


    /**
     * Empties the entry and hides all six dots. It is used after each step or failure so the next
     * entry starts from scratch.
     */
    private void clearPsw(){
        inputPassword="";
        inputChange();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_set_password);
        topView=(TopView) findViewById(R.id.topView);
        topView.setLeftImage(1);
        tv_tip=(TextView) findViewById(R.id.tv_tip);
        tv_tishi=(TextView) findViewById(R.id.tv_tishi);
        blackCircle1=(PassWordBlackCircle)findViewById(R.id.black1);
        blackCircle2=(PassWordBlackCircle)findViewById(R.id.black2);
        blackCircle3=(PassWordBlackCircle)findViewById(R.id.black3);
        blackCircle4=(PassWordBlackCircle)findViewById(R.id.black4);
        blackCircle5=(PassWordBlackCircle)findViewById(R.id.black5);
        blackCircle6=(PassWordBlackCircle)findViewById(R.id.black6);
        showTitleView();
        // The hint stays hidden until the first entry of a new password has been captured.
        tv_tishi.setVisibility(View.INVISIBLE);
        setSwip(true);
    }

    /**
     * Only type 0 shows the old-password title and prompt. Every other value, including -1, shows
     * the set-password texts. It is called again after a successful check so the labels follow the
     * new mode.
     */
    private void showTitleView(){
        if(type==0) {
            topView.setTitle(getResources().getString(R.string.validate_old_pay_pwd));
            tv_tip.setText(getResources().getString(R.string.input_old_pay_pwd));
        }else{
            topView.setTitle(getResources().getString(R.string.set_pay_pwd));
            tv_tip.setText(getResources().getString(R.string.set_six_pay_pwd));
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm does nothing until all six digits are entered.
                        if(inputPassword.length()<6){
                            return;
                        }
                        if(type==0){	//获取到用户输入的旧密码后
                            // The digits are hashed with Md5Utils.md5, and the result is passed
                            // through Md5Utils2.toHex before sending, so the raw digits are not
                            // sent.
                            checkPsw(Md5Utils2.toHex(Md5Utils.md5(inputPassword.getBytes())));
                        }else{	//第一次输入完毕，需要再输入一次密码比较
                            // First pass: the entry is kept in setPswFirst and the keypad is
                            // cleared, so the user can type the password again.
                            if("".equals(setPswFirst)){
                                setPswFirst=inputPassword;
                                clearPsw();
                                tv_tishi.setVisibility(View.VISIBLE);
                            }else{
                                // Second pass: the new password is sent only when both entries
                                // match exactly.
                                if(inputPassword.equals(setPswFirst)){
                                    setPayPsw(Md5Utils2.toHex(Md5Utils.md5(inputPassword.getBytes())));
                                }else{
                                    clearPsw();
                                    Toast.makeText(SetPayPassWordActivity.this, getResources().getString(R.string.twice_not_agree),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends the hashed old password for userId and shows the loading dialog, unless it is missing
     * or already showing. Each outcome dismisses the dialog and clears the entry.
     */
    private void checkPsw(String input){
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.checkPayPassword(new Observer(){

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                LogUtil.debug("ex==>"+e.getMessage());
                // A network or parse failure uses error code 0 and an empty message to get a
                // generic text from ErrorCode.
                toast(ErrorCode.getErrorString(0, SetPayPassWordActivity.this, ""));
                clearPsw();
            }

            @Override
            public void onNext(Object t) {
                // Assumes that every emitted item is a SendCodeRequest. Any other type would throw
                // a ClassCastException here.
                handleCheckResult((SendCodeRequest)t);
            }

            public void handleCheckResult(SendCodeRequest req) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                LogUtil.debug("===>"+new Gson().toJson(req));
                int codeError;
                if(req!=null){
                    codeError = req.code;
                    // Code 200 means the old password matched. The screen switches to set-new
                    // mode, and because setPswFirst is still empty, the next confirm captures the
                    // first new entry.
                    if(codeError == 200){
                        clearPsw();
                        type=1;
                        showTitleView();
                    }else{
                        // Any other code is shown with the server's message, and the user has to
                        // retype the password.
                        toast(ErrorCode.getErrorString(codeError, SetPayPassWordActivity.this, req.msg));
                        clearPsw();
                    }
                }else{
                    toast(ErrorCode.getErrorString(0,SetPayPassWordActivity.this, ""));
                    clearPsw();
                }
            }
        }, userId, input);
    }

    /**
     * Sends the hashed new password for userId. Unlike checkPsw, failures here keep the entry, so
     * tapping confirm again resends the same hash.
     */
    private void setPayPsw(String input) {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.setPayPassword(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.debug("ex==>" + e.getMessage());
                // The entry is not cleared here, so a retry needs no retyping.
                toast(ErrorCode.getErrorString(0, SetPayPassWordActivity.this, ""));
            }

            @Override
            public void onNext(Object t) {
                handleSetResult((SendCodeRequest) t);

            }

            public void handleSetResult(SendCodeRequest req) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                int codeError;
                if (req != null) {
                    codeError = req.code;
                    if (codeError == 200) {
                            // Records locally that this user now has a payment password.
                            UserDao.getInstance().updatePayPassword(userId,"true");
                            // Type 1, which includes the path through a successful old-password
                            // check, goes to SafeAccountActivity. FLAG_ACTIVITY_CLEAR_TOP reuses
                            // an existing instance in the task and removes the activities above
                            // it, including this one.
                            if(type==1){
                                Intent intent=new Intent(SetPayPassWordActivity.this,SafeAccountActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else if(type==2){
                                finish();
                            } else if(type == 3){ /***设置支付密码成功，返回码*/
                                Intent intent = new Intent();
                                setResult(RESULT_OK,intent);
                                finish();
                            }

                    } else {
                        // On a non-200 code the entry is kept, so the user can confirm again after
                        // reading the message.
                        toast(ErrorCode.getErrorString(codeError, SetPayPassWordActivity.this, req.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, SetPayPassWordActivity.this, ""));
                }
            }
        }, userId, input);
    }

    /**
     * Handles every keypad button. The delete key removes the last digit, and any other key
     * appends the text of its view tag, for example a key tagged "7" adds "7".
     */
    public void onClickNum(View v) {
        // 判断点击的按钮，删除或数字
        if (v.getId() == R.id.button_del) {
            // 删除逻辑
            if (inputPassword.length() < 7) {
                deleteNum();
            }
        } else {
            // 输入数字逻辑
            if (inputPassword.length() < 6){
                setNum(v.getTag().toString());
            }
        }
    }

    /**
     * Repeats the six-digit limit, so a caller that bypasses onClickNum still cannot make the
     * entry longer than six.
     */
    public void setNum(String number) {
        if (inputPassword.length() < 6) {
            inputPassword += number;
        }
        inputChange();
    }

    /**
     * Deleting from an empty entry does nothing except redraw the dots.
     */
    protected void deleteNum() {
        if (inputPassword.length() != 0) {
            inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
        }
        inputChange();
    }

    /**
     * Shows the first N dots for an entry of N digits and hides the rest, for example 3 digits
     * show dots 1 to 3 and hide 4 to 6.
     */
    public void inputChange() {
        switch (inputPassword.length()) {
            case 0:
                blackCircle1.setVisibility(View.GONE);
                blackCircle2.setVisibility(View.GONE);
                blackCircle3.setVisibility(View.GONE);
                blackCircle4.setVisibility(View.GONE);
                blackCircle5.setVisibility(View.GONE);
                blackCircle6.setVisibility(View.GONE);
                break;
            case 1:
                blackCircle1.setVisibility(View.VISIBLE);
                blackCircle2.setVisibility(View.GONE);
                blackCircle3.setVisibility(View.GONE);
                blackCircle4.setVisibility(View.GONE);
                blackCircle5.setVisibility(View.GONE);
                blackCircle6.setVisibility(View.GONE);
                break;
            case 2:
                blackCircle1.setVisibility(View.VISIBLE);
                blackCircle2.setVisibility(View.VISIBLE);
                blackCircle3.setVisibility(View.GONE);
                blackCircle4.setVisibility(View.GONE);
                blackCircle5.setVisibility(View.GONE);
                blackCircle6.setVisibility(View.GONE);
                break;
            case 3:
                blackCircle1.setVisibility(View.VISIBLE);
                blackCircle2.setVisibility(View.VISIBLE);
                blackCircle3.setVisibility(View.VISIBLE);
                blackCircle4.setVisibility(View.GONE);
                blackCircle5.setVisibility(View.GONE);
                blackCircle6.setVisibility(View.GONE);
                break;
            case 4:
                blackCircle1.setVisibility(View.VISIBLE);
                blackCircle2.setVisibility(View.VISIBLE);
                blackCircle3.setVisibility(View.VISIBLE);
                blackCircle4.setVisibility(View.VISIBLE);
                blackCircle5.setVisibility(View.GONE);
                blackCircle6.setVisibility(View.GONE);
                break;
            case 5:
                blackCircle1.setVisibility(View.VISIBLE);
                blackCircle2.setVisibility(View.VISIBLE);
                blackCircle3.setVisibility(View.VISIBLE);
                blackCircle4.setVisibility(View.VISIBLE);
                blackCircle5.setVisibility(View.VISIBLE);
                blackCircle6.setVisibility(View.GONE);
                break;
            case 6:
                blackCircle1.setVisibility(View.VISIBLE);
                blackCircle2.setVisibility(View.VISIBLE);
                blackCircle3.setVisibility(View.VISIBLE);
                blackCircle4.setVisibility(View.VISIBLE);
                blackCircle5.setVisibility(View.VISIBLE);
                blackCircle6.setVisibility(View.VISIBLE);
                break;

            // Lengths above six cannot arise through setNum, so no dots are changed.
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so it does not outlive the activity's window if a request
        // is still pending.
        super.onDestroy();
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
