/*
 * Shows a single-button notice whose title, body and button label are set in updateDialog; the
 * button only dismisses. initView runs from each constructor, sizes the window and binds the three
 * views, so updateDialog can be called at any time after construction.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class IKnowAlertDialog extends Dialog {

    Button btn_i_know;
    TextView tv_content;
    TextView tv_title;

    public IKnowAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public IKnowAlertDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public IKnowAlertDialog(Context context) {
        super(context);
        initView(context);
    }

    public void updateDialog(String title,String content,String buttontext) {
        btn_i_know.setText(buttontext);
        tv_title.setText(title);
        tv_content.setText(content);
        // Only outside taps are turned off here. The back key still cancels unless the cancelable
        // constructor was given false.
        setCanceledOnTouchOutside(false);
        if (!isShowing())
            show();
    }


    protected void initView(Context context) {
        setContentView(R.layout.dialog_i_know_my_alert);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer math: on a 1080-pixel-wide screen this gives 1080 * 4 / 5 = 864 pixels. The
        // height keeps the value already in the window attributes.
        lp.width = DensityUtil.getScreenWidth(context) * 4 / 5;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        btn_i_know= (Button) findViewById(R.id.btn_i_know);
        tv_content= (TextView) findViewById(R.id.tv_content);
        tv_title= (TextView) findViewById(R.id.tv_title);
        btn_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
