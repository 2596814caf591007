/*
 * Centered dialog, four fifths of the screen wide, that takes a verification code and drives the
 * countdown text on the resend button. The confirm button rejects empty or whitespace-only input
 * with an error line; otherwise it passes the trimmed code to the registered listener without
 * closing the dialog. The countdown runs on the Handler: countTime sets the start value and posts
 * message 1. Each message 1 shows the current value and reposts after a second, and message 2
 * restores the button label and unlocks the button for its own restart. setError lets the caller
 * show a failure reported from elsewhere.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class DuanXinAlertDialog extends Dialog {
    Button btn_sure, btn_cancel, btn_get_code;
    EditText ed_code;
    TextView tv_error, tv_title;

    /**
     * 带取消监听器的构造函数
     */
    public DuanXinAlertDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);

    }


    /**
     * 带皮肤的构造函数
     */
    public DuanXinAlertDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public DuanXinAlertDialog(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Only blocks outside taps; the back key still cancels, because cancelable is left unchanged.
     * show is skipped when the dialog is already on screen.
     */
    public void updateDialog() {

        setCanceledOnTouchOutside(false);
        if (!isShowing()) {
            show();
        }
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_duanxin_my_alert);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();

        int width = DensityUtil.getScreenWidth(context);
        lp.width = width * 4 / 5;

        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        ed_code = (EditText) findViewById(R.id.ed_code);
        tv_error = (TextView) findViewById(R.id.tv_error);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Does nothing until a countdown started by countTime() has finished and set
                // isclick. After that, a tap while no countdown is running starts a 10-second
                // countdown whose first tick comes one second later. This button only runs the
                // timer; it does not notify the listener.
                if (isclick == true) {
                    isclick = false;
                    time = 10;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both the check and the value passed on use the trimmed text, so " 123 " is sent
                // as "123" and "   " counts as empty.
                if (TextUtils.isEmpty(ed_code.getText().toString().trim())) {
                    tv_error.setText("请输入验证码");

                } else {
                    // Clears any earlier error before handing off. The dialog stays open so the
                    // caller can report a failure through setError or dismiss it.
                    tv_error.setText("");
                    if (listener != null) {
                        listener.onClick(ed_code.getText().toString().trim());
                    }
                }

            }
        });
    }

    /**
     * time holds the seconds still to display. isclick starts false, so the code button stays
     * inert until a first countdown completes.
     */
    int time = 0;
    boolean isclick = false;

    public void setError(String error) {
        tv_error.setText(error);

    }

    /**
     * Starts a countdown from i at once, with no one-second delay before the first label, unlike
     * the button's own restart.
     */
    public void countTime(int i) {
        time = i;
        handler.sendEmptyMessage(1);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, so label
     * updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    btn_get_code.setText(time + "S后重发");
                    // Trace for countTime(3): it shows 3, time becomes 2 and message 1 is posted
                    // again. A second later it shows 2, time becomes 1, so message 2 is posted
                    // instead, and a second after that the label resets. The last number shown is
                    // therefore 2, and a 10-second run shows 10 down to 2.
                    time = time - 1;
                    if (time > 1) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2:
                    btn_get_code.setText("获取验证码");
                    // Only this branch sets isclick, which is what lets the code button start the
                    // next countdown.
                    isclick = true;
                    break;
            }
        }
    };


    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

    public interface MyDialogInterface {
        public void onClick(String code);
    }

    private MyDialogInterface listener;

}
