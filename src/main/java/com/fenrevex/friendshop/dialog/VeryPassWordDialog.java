/*
 * Shows a full-width dialog along the bottom of the screen where the user types a six-character
 * payment password on an on-screen keypad; entered characters appear as filled circles. Each
 * keypad press goes through onClickNum, which either appends a character through setNum or removes
 * the last one through deleteNum. Both then call inputChange, which redraws the circles from the
 * length of inputPassword. When the length reaches six, inputChange passes the text to the confirm
 * listener and then signals the finish listener. The dialog shows itself while it is being
 * constructed, so callers register their listeners after it is already visible.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.view.PassWordBlackCircle;

/**
 * 验证支付密码
 *
 */
public class VeryPassWordDialog extends Dialog {


    /**
     * Characters entered so far. The checks in onClickNum and setNum keep it between 0 and 6
     * characters, and its length alone decides which circles show.
     */
    String inputPassword = "";
    private Context context;
    private PassWordBlackCircle passwordCircle1, passwordCircle2, passwordCircle3, passwordCircle4, passwordCircle5,
            passwordCircle6;
    /**
     * Notified, with no arguments, after a full password has been passed to listener; set through
     * setOnInputFinishListener.
     */
    private OnInputFinish listner;
    /**
     * Receives both the completed password and the literal "forget" from the forget-password link.
     */
    public onConfirmListener listener;
    TextView tv_forget_psw;

    public VeryPassWordDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_verypassword);


        Window window = getWindow();

        // Dims the window behind the dialog while it is open.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        android.view.WindowManager.LayoutParams lp = window.getAttributes();

        // Stretching the dialog to the screen width and anchoring it at the bottom makes it sit
        // like a keyboard panel along the lower edge. The changed attributes only take effect once
        // they are written back with setAttributes.
        lp.width = DensityUtil.getScreenWidth(context);

        //底部显示
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);

        tv_forget_psw = (TextView) findViewById(R.id.tv_forget_psw);

        // inputChange fills these circles in order, 1 to 6, one per entered character.
        passwordCircle1 = (PassWordBlackCircle) findViewById(R.id.black1);
        passwordCircle2 = (PassWordBlackCircle) findViewById(R.id.black2);
        passwordCircle3 = (PassWordBlackCircle) findViewById(R.id.black3);
        passwordCircle4 = (PassWordBlackCircle) findViewById(R.id.black4);
        passwordCircle5 = (PassWordBlackCircle) findViewById(R.id.black5);
        passwordCircle6 = (PassWordBlackCircle) findViewById(R.id.black6);
        getWindow().setWindowAnimations(R.style.save_dialog_style);
        // show() runs inside the constructor, so constructing the dialog displays it at once. The
        // click listeners below are attached right after it appears.
        show();

        //忘记密码
        tv_forget_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the same confirm callback as a finished password, so a receiver tells
                    // the two cases apart only by the argument.
                    listener.confirm("forget");
                }

            }
        });
        //输入数字点击事件
        findViewById(R.id.button0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every digit button and the delete button share onClickNum. Digits supply their
                // character through the view tag, and the delete button is recognised by its id.
                onClickNum(v);
            }
        });

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        findViewById(R.id.button9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
        //点击删除
        findViewById(R.id.button_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum(v);
            }
        });
    }

    public void setOnInputFinishListener(OnInputFinish liseter) {
        this.listner = liseter;
    }

    /**
     * 输入
     */
    public void inputChange() {
        // Redraws the circles purely from the current length: length n shows circles 1 to n and
        // hides the rest with GONE. For example, "123" shows circles 1–3 and hides 4–6. Any length
        // outside 0–6 matches no case and leaves the circles unchanged.
        switch (inputPassword.length()) {
            case 0:
                passwordCircle1.setVisibility(View.GONE);
                passwordCircle2.setVisibility(View.GONE);
                passwordCircle3.setVisibility(View.GONE);
                passwordCircle4.setVisibility(View.GONE);
                passwordCircle5.setVisibility(View.GONE);
                passwordCircle6.setVisibility(View.GONE);
                break;
            case 1:
                passwordCircle1.setVisibility(View.VISIBLE);
                passwordCircle2.setVisibility(View.GONE);
                passwordCircle3.setVisibility(View.GONE);
                passwordCircle4.setVisibility(View.GONE);
                passwordCircle5.setVisibility(View.GONE);
                passwordCircle6.setVisibility(View.GONE);
                break;
            case 2:
                passwordCircle1.setVisibility(View.VISIBLE);
                passwordCircle2.setVisibility(View.VISIBLE);
                passwordCircle3.setVisibility(View.GONE);
                passwordCircle4.setVisibility(View.GONE);
                passwordCircle5.setVisibility(View.GONE);
                passwordCircle6.setVisibility(View.GONE);
                break;
            case 3:
                passwordCircle1.setVisibility(View.VISIBLE);
                passwordCircle2.setVisibility(View.VISIBLE);
                passwordCircle3.setVisibility(View.VISIBLE);
                passwordCircle4.setVisibility(View.GONE);
                passwordCircle5.setVisibility(View.GONE);
                passwordCircle6.setVisibility(View.GONE);
                break;
            case 4:
                passwordCircle1.setVisibility(View.VISIBLE);
                passwordCircle2.setVisibility(View.VISIBLE);
                passwordCircle3.setVisibility(View.VISIBLE);
                passwordCircle4.setVisibility(View.VISIBLE);
                passwordCircle5.setVisibility(View.GONE);
                passwordCircle6.setVisibility(View.GONE);
                break;
            case 5:
                passwordCircle1.setVisibility(View.VISIBLE);
                passwordCircle2.setVisibility(View.VISIBLE);
                passwordCircle3.setVisibility(View.VISIBLE);
                passwordCircle4.setVisibility(View.VISIBLE);
                passwordCircle5.setVisibility(View.VISIBLE);
                passwordCircle6.setVisibility(View.GONE);
                break;
            case 6:
                passwordCircle1.setVisibility(View.VISIBLE);
                passwordCircle2.setVisibility(View.VISIBLE);
                passwordCircle3.setVisibility(View.VISIBLE);
                passwordCircle4.setVisibility(View.VISIBLE);
                passwordCircle5.setVisibility(View.VISIBLE);
                passwordCircle6.setVisibility(View.VISIBLE);
                //输入完成，回调密码
                if(listener!=null)
                {
                // The confirm listener gets the password before the finish listener is told that
                // input ended. Once six characters are stored, digit presses are dropped, so
                // through the keypad this runs only on the press that reaches six.
                listener.confirm(inputPassword);
                }
                if (listner != null) {
                    listner.finish();
                }
                break;
        }
    }

    /**
     * Resets the entry, which hides all six circles so typing starts over.
     */
    public void clearPsw() {
        inputPassword = "";
        inputChange();
    }

    //回调接口(监听输入密码完成，)
    public void setConFirmListener(onConfirmListener listener) {
        this.listener = listener;
    }

    //点击事件
    public void onClickNum(View v) {
        // Delete is passed on at every stored length, because inputPassword never exceeds six;
        // deleteNum itself ignores an empty entry.
        if (v.getId() == R.id.button_del) {
            if (inputPassword.length() < 7)
                deleteNum();
        } else {
            // A digit press at six characters is dropped here, so inputChange does not run again
            // and no second callback fires.
            if (inputPassword.length() < 6)
                setNum(v.getTag().toString());
        }
    }

    /**
     * Appends n when fewer than six characters are stored, then redraws. A direct call at six
     * characters only redraws, which runs the completion callbacks again.
     */
    public void setNum(String n) {
        if (inputPassword.length() < 6) {
            inputPassword += n;
        }
        inputChange();
    }

    //删除
    protected void deleteNum() {
        // The length check prevents substring from being called on an empty entry, where it would
        // throw. For example, "12" becomes "1" and circle 2 is hidden.
        if (inputPassword.length() != 0) {
            inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
        }
        inputChange();
    }

    //监听是否输入完成
    public interface OnInputFinish {
        /**
         * Implemented by callers that only need to know the entry is complete, not its value.
         */
        public void finish();
    }

    //定义接口（监听确认密码）
    public static interface onConfirmListener {
        public void confirm(String password);
    }
}
