package com.fenrevex.friendshop.functionutil;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;

/**
 * 网络图片加载
 */
public class ImageLoadUtil {

    private ImageLoadUtil() {
    }

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.mipmap.icon_default_image).crossFade().into(imageView);
    }

    public static void load(ImageView imageView, String url) {
        loadImage(imageView, url);
    }
}
