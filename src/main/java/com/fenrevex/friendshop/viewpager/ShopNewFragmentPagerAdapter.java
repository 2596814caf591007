/*
 * Shows product banners as swipeable full-size pages, updates an optional counter label as the
 * visible page changes, and hands the tapped product to a callback. Each page is a center-cropped
 * ImageView into which Glide loads banner_image, showing a default placeholder meanwhile. The view
 * is returned as the page key, so isViewFromObject compares by identity and destroyItem removes
 * it.
 */
package com.fenrevex.friendshop.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.shop.callback.OpenCallback;
import com.fenrevex.friendshop.bean.ProductDetailModel;

import java.util.List;

public final class ShopNewFragmentPagerAdapter extends PagerAdapter {
    private final List<ProductDetailModel> mProductDetailModels;
    private final TextView mCountTextView;
    private final OpenCallback mOpenCallback;

    public ShopNewFragmentPagerAdapter(List<ProductDetailModel> medias, TextView countTextView, OpenCallback openCallback) {
        mProductDetailModels = medias;
        mCountTextView = countTextView;
        mOpenCallback = openCallback;
    }

    @Override
    public int getCount() {
        return mProductDetailModels.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mCountTextView != null) {
            // One-based index, so the first of three banners reads 1/3.
            mCountTextView.setText((position + 1) + "/" + mProductDetailModels.size());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Captured as final so the click listener can hand back this page's model directly,
        // without looking the position up again at tap time.
        final ProductDetailModel productDetailModel = mProductDetailModels.get(position);
        ImageView imageView = new ImageView(container.getContext());
        Glide.with(container.getContext()).load(productDetailModel.banner_image).placeholder(R.mipmap.icon_default_image).into(imageView);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, in which case taps do nothing.
                if (null != mOpenCallback) {
                    mOpenCallback.onClick(productDetailModel);
                }
            }
        });

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View keys are removed, and instantiateItem always returns an ImageView.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
