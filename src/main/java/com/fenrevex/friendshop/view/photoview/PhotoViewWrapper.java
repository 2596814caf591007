/*
 * A RelativeLayout that holds one PhotoView filling its whole area. The view is created and added
 * during construction, and setUrl has Glide decode an image URL as a bitmap into it.
 */
package com.fenrevex.friendshop.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.functionutil.LogUtil;

public class PhotoViewWrapper extends RelativeLayout {
    protected PhotoView photoView;
    protected View loadingDialog;
    protected Context mContext;

    public PhotoViewWrapper(Context context) {
        super(context);
        // Has to be assigned before init, because init builds the PhotoView from mContext.
        this.mContext = context;
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PhotoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PhotoView getImageView() {
        return photoView;
    }

    /**
     * Runs from the constructors, so a subclass override runs before the subclass's own field
     * initializers.
     */
    protected void init() {
        photoView = new PhotoView(mContext);
        photoView.enable();
        LayoutParams photoViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(photoViewParams);
        addView(photoView);

        photoView.setVisibility(View.VISIBLE);
    }

    public void setUrl(String imageUrl) {
        LogUtil.log("imageUrl===>" + imageUrl);
        // Glide.with(mContext) ties the request to that context, and asBitmap decodes the result
        // as a Bitmap.
        Glide.with(mContext).load(imageUrl).asBitmap().into(photoView);
    }
}
