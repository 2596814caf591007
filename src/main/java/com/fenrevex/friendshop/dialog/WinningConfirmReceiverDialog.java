/*
 * A dialog asking a winner to confirm receiver details, with a close button that dismisses it and
 * a confirm view whose click action the caller supplies.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenrevex.friendshop.R;

public class WinningConfirmReceiverDialog extends Dialog {

    private View mConfirm;

    public WinningConfirmReceiverDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);

        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_winning_confirm_receiver_info);

        mConfirm = findViewById(R.id.confirm_receiver_address_ok);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button is disabled while dismiss runs and re-enabled afterwards, so it
                // works again if the same dialog is shown later.
                view.setEnabled(false);
                dismiss();
                view.setEnabled(true);
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        // A null listener is ignored, which keeps any confirm action set earlier.
        if (listener != null) {
            mConfirm.setOnClickListener(listener);
        }
    }
}
