/*
 * Shows a prompt with either a two-button row or a single-button row and reports the tapped button
 * as 1, 2 or 3 to a caller-set MyDialogInterface. initView, run by every constructor, sizes the
 * window and attaches the button handlers. Those handlers read the listener at click time, so
 * setMyDialogInterface may be called before or after updateDialog. No button dismisses the dialog;
 * that is left to the listener.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class MyAlertDialog extends Dialog {
    /**
     * Read on each click; while it is null, taps on the buttons do nothing.
     */
    private MyDialogInterface listener;
    private TextView tv_title;
    private TextView btn_text1;
    private TextView btn_text2;
    private TextView btn_text3;
    LinearLayout ll_1;
    LinearLayout ll_2;

    public interface MyDialogInterface {
        void onClick(int which);
    }

    public MyAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public MyAlertDialog(Context context) {
        super(context);
        initView(context);
    }

    int type;

    /**
     * @param singleButton 为true 只显示一个按钮
     */
    public void updateDialog(String title, String text1, String text2, boolean singleButton, boolean canceledable) {
        tv_title.setText(title);
        // With singleButton, ll_2 is shown and btn_text3 gets text1, and text2 is ignored.
        // Otherwise ll_1 shows btn_text1 and btn_text2. Both rows have their visibility set on
        // every call, so one instance can switch between modes.
        if (singleButton) {
            ll_2.setVisibility(View.VISIBLE);
            ll_1.setVisibility(View.GONE);
            btn_text3.setText(text1);
        } else {
            ll_1.setVisibility(View.VISIBLE);
            ll_2.setVisibility(View.GONE);
            btn_text1.setText(text1);
            btn_text2.setText(text2);
        }
        // One flag controls both outside taps and the back key, so false leaves the buttons as the
        // only way out.
        setCanceledOnTouchOutside(canceledable);
        setCancelable(canceledable);
        if (!isShowing()) {
            show();
        }
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_my_alert);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Four fifths of the screen width with integer division, for example 1080 * 4 / 5 = 864
        // pixels.
        lp.width = DensityUtil.getScreenWidth(context) * 4 / 5;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_text1 = (TextView) findViewById(R.id.btn_text1);
        btn_text2 = (TextView) findViewById(R.id.btn_text2);
        btn_text3 = (TextView) findViewById(R.id.btn_text3);
        // Codes are fixed per view: 1 for btn_text1, 2 for btn_text2 and 3 for the single-row
        // btn_text3.
        btn_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(1);
                }
            }
        });
        btn_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(2);
                }
            }
        });
        btn_text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(3);
                }
            }
        });
    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

}
