/*
 * Collects a six-digit payment password on an on-screen keypad, shows how many digits are entered
 * as filled circles, and checks the password with the server before moving on to the rebind-phone
 * screen. Key presses reach onClickNum, which adds a digit with setNum or removes one with
 * deleteNum; both end in inputChange, which redraws the circles from the length of inputPassword.
 * The confirm button sends the password only when it has exactly six digits, and checkPsw passes
 * the server reply to handleAuthResult. On code 200 that method opens UpdateBindPhoneActivity,
 * then uses a handler message to close this screen 500 ms later.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.UpdateBindPhoneActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AuthSMSAuthCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.view.PassWordBlackCircle;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 安全性验证支付密码
 * 验证通过后进入更新手机号页面
 */
public class YanZhengZhiFUPSWActivity extends BaseBusinessActivity {
    //头部布局
    TopView topView;

    //1个密码圆点
    private PassWordBlackCircle pwdCircle1;
    //2个密码圆点
    private PassWordBlackCircle pwdCircle2;
    //3个密码圆点
    private PassWordBlackCircle pwdCircle3;
    //4个密码圆点
    private PassWordBlackCircle pwdCircle4;
    //5个密码圆点
    private PassWordBlackCircle pwdCircle5;
    //6个密码圆点
    private PassWordBlackCircle pwdCircle6;
    //要进行的操作类型
    int type = -1;
    //输入的密码
    String inputPassword = "";
    String setPswFirst = "";

    @Override
    protected void initData() {
        super.initData();
        // Extras can be null when the screen is started without any; type then keeps its default
        // of -1.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            //要进行的操作类型
            type = extra.getInt("type");
        }
    }

    //清空密码
    private void clearPsw() {
        // Setting the text to empty and redrawing goes through case 0 of inputChange, which hides
        // all six circles.
        inputPassword = "";
        inputChange();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_vertify_psw);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImage(1);
        pwdCircle1 = (PassWordBlackCircle) findViewById(R.id.black1);
        pwdCircle2 = (PassWordBlackCircle) findViewById(R.id.black2);
        pwdCircle3 = (PassWordBlackCircle) findViewById(R.id.black3);
        pwdCircle4 = (PassWordBlackCircle) findViewById(R.id.black4);
        pwdCircle5 = (PassWordBlackCircle) findViewById(R.id.black5);
        pwdCircle6 = (PassWordBlackCircle) findViewById(R.id.black6);


        topView.setTitle("身份验证");

        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than six digits never reach the server; setNum caps the length at six, so
                // a longer value cannot come from the keypad.
                if (inputPassword.length() != 6) {
                    toast("请输入6位支付密码");
                    return;
                }
                checkPsw(inputPassword);
            }
        });
    }

    private void checkPsw(String password) {
        // The loading dialog shown here is dismissed in onError or in handleAuthResult;
        // onCompleted does nothing.
        showDialog();
        // The server receives userId and the hex form of the MD5 digest of the password bytes,
        // built by Md5Utils.md5 and then Md5Utils2.toHex, not the typed digits.
        APIService.authPayPassword(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // Code 0 with an empty message makes ErrorCode return its generic error text.
                toast(ErrorCode.getErrorString(0, YanZhengZhiFUPSWActivity.this, ""));
            }

            @Override
            public void onNext(Object o) {
                // The cast expects this call to emit AuthSMSAuthCodeRequest; any other type would
                // throw ClassCastException here.
                handleAuthResult((AuthSMSAuthCodeRequest) o);

            }
        }, userId, Md5Utils2.toHex(Md5Utils.md5(password.getBytes())));//md5加密
    }


    void handleAuthResult(AuthSMSAuthCodeRequest returnStr) {
        dismissDialog();
        // A null reply is reported like a network failure, with code 0 and an empty message.
        if (returnStr != null) {
            if (returnStr.code == 200) {
                Intent intent = new Intent(this, UpdateBindPhoneActivity.class);
                // The next screen gets the encryptStr issued by the server along with a fixed type
                // of 3.
                intent.putExtra("encryptStr", returnStr.encryptStr);
                intent.putExtra("type", 3);
                startActivity(intent);
                // This screen is not closed at once: handler message 1 calls finish after 500 ms,
                // so it stays under the new screen until then.
                handler.sendEmptyMessageDelayed(1, 500);


            } else {
                // For a non-200 code, the code and the server's own msg both go to ErrorCode to
                // build the toast.
                toast(ErrorCode.getErrorString(returnStr.code, this, returnStr.msg));
            }
        } else {
            toast(ErrorCode.getErrorString(0, this, ""));
        }
    }


    //密码个数改变时更新密码显示
    public void inputChange() {
        // Each length from 0 to 6 shows that many circles from the left and hides the rest. For
        // example, "12" has length 2, so circles 1 and 2 are shown. A length outside 0 to 6
        // matches no case and leaves the circles as they are.
        switch (inputPassword.length()) {
            case 0:
                pwdCircle1.setVisibility(View.GONE);
                pwdCircle2.setVisibility(View.GONE);
                pwdCircle3.setVisibility(View.GONE);
                pwdCircle4.setVisibility(View.GONE);
                pwdCircle5.setVisibility(View.GONE);
                pwdCircle6.setVisibility(View.GONE);
                break;
            case 1:
                pwdCircle1.setVisibility(View.VISIBLE);
                pwdCircle2.setVisibility(View.GONE);
                pwdCircle3.setVisibility(View.GONE);
                pwdCircle4.setVisibility(View.GONE);
                pwdCircle5.setVisibility(View.GONE);
                pwdCircle6.setVisibility(View.GONE);
                break;
            case 2:
                pwdCircle1.setVisibility(View.VISIBLE);
                pwdCircle2.setVisibility(View.VISIBLE);
                pwdCircle3.setVisibility(View.GONE);
                pwdCircle4.setVisibility(View.GONE);
                pwdCircle5.setVisibility(View.GONE);
                pwdCircle6.setVisibility(View.GONE);
                break;
            case 3:
                pwdCircle1.setVisibility(View.VISIBLE);
                pwdCircle2.setVisibility(View.VISIBLE);
                pwdCircle3.setVisibility(View.VISIBLE);
                pwdCircle4.setVisibility(View.GONE);
                pwdCircle5.setVisibility(View.GONE);
                pwdCircle6.setVisibility(View.GONE);
                break;
            case 4:
                pwdCircle1.setVisibility(View.VISIBLE);
                pwdCircle2.setVisibility(View.VISIBLE);
                pwdCircle3.setVisibility(View.VISIBLE);
                pwdCircle4.setVisibility(View.VISIBLE);
                pwdCircle5.setVisibility(View.GONE);
                pwdCircle6.setVisibility(View.GONE);
                break;
            case 5:
                pwdCircle1.setVisibility(View.VISIBLE);
                pwdCircle2.setVisibility(View.VISIBLE);
                pwdCircle3.setVisibility(View.VISIBLE);
                pwdCircle4.setVisibility(View.VISIBLE);
                pwdCircle5.setVisibility(View.VISIBLE);
                pwdCircle6.setVisibility(View.GONE);
                break;
            case 6:
                pwdCircle1.setVisibility(View.VISIBLE);
                pwdCircle2.setVisibility(View.VISIBLE);
                pwdCircle3.setVisibility(View.VISIBLE);
                pwdCircle4.setVisibility(View.VISIBLE);
                pwdCircle5.setVisibility(View.VISIBLE);
                pwdCircle6.setVisibility(View.VISIBLE);
                break;
        }
    }

    //点击数字键盘
    public void onClickNum(View view) {
        // The delete key is identified by its id. Every other key must carry its digit as a
        // non-null tag, because that tag's text is what gets appended.
        if (view.getId() == R.id.button_del) {
            if (inputPassword.length() < 7) {
                deleteNum();
            }
        } else {
            if (inputPassword.length() < 6) {
                String text = view.getTag().toString();
                setNum(text);
            }
        }

    }

    //键入数字
    public void setNum(String str) {
        // This repeats the check in onClickNum, so callers that reach setNum directly still cannot
        // go past six digits.
        if (inputPassword.length() < 6) {
            inputPassword += str;
        }
        inputChange();
    }

    //删除密码
    protected void deleteNum() {
        // Deleting with no digits entered only redraws the circles.
        if (inputPassword.length() != 0) {
            inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
        }
        inputChange();
    }

    /**
     * The handler only acts on what == 1, which finishes the activity. It is the delayed close
     * scheduled after a successful check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Closes the base-class loading dialog if it is still showing, for example when the screen
        // is destroyed while the check is still pending.
        super.onDestroy();
        //取消dialog显示
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
