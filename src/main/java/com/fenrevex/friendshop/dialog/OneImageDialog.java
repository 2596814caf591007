/*
 * Borderless dialog with one text view, using a transparent style so that only the content view's
 * own background is visible. The static showDialog helpers build it, fill it and show it in one
 * call, and return the instance so the caller can dismiss it later.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.fenrevex.friendshop.R;

public class OneImageDialog extends Dialog
{
    private TextView mContent;

    public OneImageDialog(@NonNull Context context)
    {
        super(context, R.style.my_transparent_dialog);
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.dialog_one_image);
        mContent = (TextView) findViewById(R.id.content);
    }

    public void setContentBackground(int resId)
    {
        mContent.setBackgroundResource(resId);
    }

    /**
     * Takes a string resource id, while setContentBackground takes a drawable id.
     */
    public void setContent(int resId)
    {
        mContent.setText(resId);
    }

    public void setContent(String content)
    {
        mContent.setText(content);
    }

    /**
     * The returned dialog is already visible, and the caller holds the only reference needed to
     * close it.
     */
    public static OneImageDialog showDialog(Context context, int contentResId)
    {
        OneImageDialog oneImageDialog = new OneImageDialog(context);
        oneImageDialog.setContent(contentResId);
        oneImageDialog.show();
        return oneImageDialog;
    }

    public static OneImageDialog showDialog(Context context, String content)
    {
        OneImageDialog oneImageDialog = new OneImageDialog(context);
        oneImageDialog.setContent(content);
        oneImageDialog.show();
        return oneImageDialog;
    }
}
