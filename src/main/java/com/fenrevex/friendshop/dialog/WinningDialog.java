/*
 * A prize announcement dialog that loads the prize image from a URL and lets the caller decide
 * what the acknowledge view does when clicked.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;

public class WinningDialog extends Dialog {

    private ImageView mPrize;
    private View mKnown;

    public WinningDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);

        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_winning);

        mPrize = (ImageView) findViewById(R.id.dialog_winning_prize);
        mKnown = findViewById(R.id.dialog_winning_known);
    }

    public void setPrize(String imageUrl) {

        // Glide loads the URL as a bitmap into the prize image and shows the default image icon
        // until the bitmap arrives.
        Glide.with(getContext()).load(imageUrl).asBitmap().placeholder(R.mipmap.icon_default_image).into(mPrize);
    }

    public void setOnKnownListener(View.OnClickListener listener) {
        // Null is ignored, so any listener attached earlier stays in place.
        if (listener != null) {
            mKnown.setOnClickListener(listener);
        }
    }
}
