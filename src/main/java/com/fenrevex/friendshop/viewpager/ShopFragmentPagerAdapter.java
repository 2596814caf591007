/*
 * Shows a list of image URLs as swipeable full-size pages and keeps an optional counter label in
 * step with the visible page. instantiateItem builds a center-cropped ImageView per position,
 * loads it with Glide and adds it to the container. That view is itself the page key, which
 * isViewFromObject compares by identity and destroyItem removes. Tapping a page opens
 * MediaDisplayActivity with the tapped position and the whole list.
 */
package com.fenrevex.friendshop.viewpager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.activity.shop.MediaDisplayActivity;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ShopFragmentPagerAdapter extends PagerAdapter {
    private final List<String> mImages;
    private final TextView mCountTextView;


    public ShopFragmentPagerAdapter(List<String> medias, TextView countTextView) {
        mImages = medias;
        mCountTextView = countTextView;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mCountTextView != null) {
            // position is zero-based, so add one; the first of three images reads 1/3.
            mCountTextView.setText((position + 1) + "/" + mImages.size());
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        // On an empty list the page is still created and added, just without an image.
        if (!mImages.isEmpty()) {
            Glide.with(container.getContext()).load(mImages.get(position)).into(imageView);
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Context context = container.getContext();
                    Intent intent = new Intent(context, MediaDisplayActivity.class);
                    intent.putExtra("currentItem", position);
                    // The cast requires the list given to the constructor to be an ArrayList; any
                    // other List type throws here, and the catch below only logs it, so nothing
                    // opens.
                    intent.putExtra("medias", (ArrayList<String>) mImages);
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
