/*
 * Shows the dialog_main_promotion_notice layout in a my_dialog-styled dialog. Its close view
 * dismisses it, and the caller supplies the go view's action through setOnGoListener.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenrevex.friendshop.R;

/**
 * 主页上的活动
 */

public class MainPromotionNoticeDialog extends Dialog {
    private View mGo;

    public MainPromotionNoticeDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_main_promotion_notice);
        findViewById(R.id.close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        mGo = findViewById(R.id.slot_machine_go);
    }

    /**
     * The given listener replaces any earlier one and does not dismiss the dialog, so the caller
     * must dismiss it if the dialog should close.
     */
    public void setOnGoListener(View.OnClickListener click){
        mGo.setOnClickListener(click);
    }
}
