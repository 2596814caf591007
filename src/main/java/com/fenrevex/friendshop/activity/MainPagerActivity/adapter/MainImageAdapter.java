/*
 * Builds the pages of a banner carousel for a PagerAdapter. Each page is a full-size,
 * center-cropped ImageView that Glide fills from the banner's image source, showing a placeholder
 * until the image arrives. Pages are created on demand in instantiateItem and removed in
 * destroyItem. The ImageView itself is returned as the page key, which is why isViewFromObject
 * compares by identity. Tapping a page routes on the banner's type: "ware" opens the commodity
 * detail screen, "activity" is handed to ActivityRouter, and any other type does nothing.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.huodong.ActivityRouter;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.bean.GetHomePageBannerModel;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;

import java.util.ArrayList;
import java.util.List;

public class MainImageAdapter extends PagerAdapter {
    Context context;
    List<GetHomePageBannerModel> list = new ArrayList<>();

    /**
     * The adapter keeps the caller's list reference, replacing the default empty list, so getCount
     * reads that list's size directly.
     */
    public MainImageAdapter(List<GetHomePageBannerModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // Glide is given the application context, so the load is not bound to the lifetime of the
        // passed context. The source image is cached on disk.
        Glide.with(context.getApplicationContext())
                .load(list.get(position).getBanner())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.icon_default_image)
                .into(imageView);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one this page was created for, so each page's listener reads its
                // own banner when it is clicked.
                if (list.get(position).getType().equals("ware")) {
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    intent.putExtra("id", list.get(position).getWare_id());
                    context.startActivity(intent);
                } else if (list.get(position).getType().equals("activity")) {
                    // Only the activity style, id and publicity url are copied from the banner
                    // into the type model passed to ActivityRouter.
                    GetHomePageTypeModel item = new GetHomePageTypeModel();
                    item.setActivity_style(list.get(position).getActivity_style());
                    item.setId(list.get(position).getActivityId());
                    item.setPublicity_url(list.get(position).getPublicity_url());
                    ActivityRouter.launch(context, item);
                }
            }
        });
        return imageView;
    }
}
