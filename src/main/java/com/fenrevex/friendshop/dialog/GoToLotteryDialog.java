/*
 * Wraps the dialog_go_to_lottery layout in a my_dialog-styled dialog with a text setter and a
 * confirm callback. The constructor inflates and binds the views, so setContent and
 * setOnSureListener can be called right after construction.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;

public class GoToLotteryDialog extends Dialog {

    private TextView mContent;
    private ImageView mGoToLottery;

    public GoToLotteryDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_go_to_lottery);
        mContent = (TextView) findViewById(R.id.content);
        mGoToLottery = (ImageView) findViewById(R.id.go_to_lottery);
    }

    public void setContent(CharSequence content){
        mContent.setText(content);
    }

    /**
     * Takes a string resource id, which TextView.setText(int) resolves; it is not a number to
     * display.
     */
    public void setContent(int content){
        mContent.setText(content);
    }

    /**
     * A null listener is ignored and leaves any earlier click handler in place. Otherwise the
     * callback runs first and the dialog then dismisses itself.
     */
    public void setOnSureListener(final OnSureListener listener){
        if(listener != null) {
            mGoToLottery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSure();
                    dismiss();
                }
            });
        }
    }

    public interface OnSureListener{
        void onSure();
    }
}
