/*
 * Supplies image-only items to a looping wheel view by extending BaseWheelAdapter, whose inherited
 * mList holds the prize items. bindView recycles each item view through a holder stored in the
 * view's tag and loads the item's image into it with Glide as a bitmap.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ActivityPromotionModel;
import com.fenrevex.friendshop.view.loopscrollwheelview.adapter.BaseWheelAdapter;

public class ActivityPromotionAdapter extends BaseWheelAdapter<ActivityPromotionModel.PromotionPrizeItem> {

    private Context mContext;

    public ActivityPromotionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        PromotionItemViewHolder holder = null;
        // A fresh view gets a holder stored in its tag, and a recycled view reuses that tag, so
        // findViewById runs once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_wheel_activity_promotion, null);
            holder = new PromotionItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PromotionItemViewHolder) convertView.getTag();
        }
        // Positions outside mList return the view unchanged, so it keeps whatever image it last
        // showed.
        if (holder == null || mList == null || position >= mList.size()) {
            return convertView;
        }
        holder.loadImage(mContext, mList.get(position).image);
        return convertView;
    }

    private static final class PromotionItemViewHolder {
        ImageView image;

        PromotionItemViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
        }

        public void loadImage(Context mContext, String url) {
            // asBitmap makes Glide decode the source as a single static bitmap, so an animated
            // source shows only one frame.
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .into(image);
        }
    }
}
