/*
 * Shows a full-screen dialog whose image is chosen from a numeric type code. Each constructor
 * calls initView, which sizes the window to the screen and looks up the views that
 * updateHongDialog later changes. updateHongDialog disables cancelling and swaps the image, or for
 * type 13 clears it and swaps the container background. It then shows the dialog if it is hidden,
 * and the close view dismisses it.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class GetZiDialog extends Dialog {
    Context context;
    private MyDialogInterface listener;
    ImageView iv_getzi;
    TextView im_x;
    RelativeLayout layout;
    Handler handler=new Handler();
    public interface MyDialogInterface {
        void onClick(int which);
    }

    public GetZiDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView(context);
    }

    public GetZiDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    public GetZiDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Types 5 to 12 each map to one image resource. Type 13 clears the image and replaces the
     * background of rl_layout instead. Any other value leaves the current image and background as
     * they are, so an instance reused after type 13 keeps that background. Back and outside taps
     * are turned off, so only im_x closes the dialog.
     */
    public void updateHongDialog(int type) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (type==5){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_ji);
        }else if (type==6){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_xinag);
        }else if (type==7){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_ru);
        }else if (type==8){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_yi);
        }else if (type==9){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_xing);
        }else if (type==10){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_fu);
        }else if (type==11){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_mei);
        }else if (type==12){
            iv_getzi.setImageResource(R.drawable.hong_bao_zi_man);
        }else if (type==13){
            iv_getzi.setImageDrawable(null);
            layout.setBackgroundResource(R.drawable.hong_bao_bg_none);
        }
        // Lets a visible dialog be updated in place; show is only called while it is hidden.
        if (!isShowing())
            show();
    }
    protected void initView(Context context) {
        setContentView(R.layout.dialog_my_get_zi);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height both take the full screen size from DensityUtil, so the window covers
        // the display.
        lp.width = DensityUtil.getScreenWidth(context);
        lp.height = DensityUtil.getScreenHeight(context);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        im_x= (TextView) findViewById(R.id.im_x);
        layout= (RelativeLayout) findViewById(R.id.rl_layout);
        iv_getzi= (ImageView) findViewById(R.id.iv_getzi);
        RelativeLayout layout= (RelativeLayout) findViewById(R.id.layout);
        im_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

}
