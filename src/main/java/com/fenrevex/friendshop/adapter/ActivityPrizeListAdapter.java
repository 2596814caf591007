/*
 * Feeds a RecyclerView with promotion prize rows. refreshData copies a prize list into the adapter
 * and triggers a full rebind, and getItemCount reports that list's size. onBindViewHolder loads
 * each prize image with Glide and fills the name text. The first three rows get a span built by
 * SpanUtils from a fixed count string and a slot string resource instead of the prize's own name.
 * Until refreshData receives a non-null list, the adapter shows no rows.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ActivityPromotionModel;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityPrizeListAdapter extends RecyclerView.Adapter<ActivityPrizeListAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Null until the first non-null refreshData call; after that, the same list instance is reused
     * and refilled.
     */
    private List<ActivityPromotionModel.PromotionPrizeItem> mPrizes;

    public ActivityPrizeListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ActivityPrizeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_prize_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ActivityPrizeListAdapter.ViewHolder holder, int position) {
        // Guards against binding before data arrives, or binding a position beyond the current
        // list.
        if (mPrizes == null || position >= mPrizes.size() || holder == null) {
            return;
        }

        Glide.with(mContext)
                .load(mPrizes.get(position).image)
                .into(holder.prizeImage);
        // Row labels depend only on position: row 0 uses "1名" with R.string.first_slot_reward, row
        // 1 uses "3名" with the second resource, and row 2 uses "5名" with the third, all with color
        // #ff2f2f and 13 passed through. So the prize at index 3 is the first to show its own
        // name.
        if (position == 0) {
            holder.prizeName.setText(SpanUtils.formattedCountSpan(mContext,
                    "1名", R.string.first_slot_reward, Color.parseColor("#ff2f2f"), 13));
        } else if (position == 1) {
            holder.prizeName.setText(SpanUtils.formattedCountSpan(mContext,
                    "3名", R.string.second_slot_reward, Color.parseColor("#ff2f2f"), 13));
        } else if (position == 2) {
            holder.prizeName.setText(SpanUtils.formattedCountSpan(mContext,
                    "5名", R.string.third_slot_reward, Color.parseColor("#ff2f2f"), 13));
        } else {
            holder.prizeName.setText(mPrizes.get(position).name);
        }
    }


    @Override
    public int getItemCount() {
        return mPrizes == null ? 0 : mPrizes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView prizeImage;
        TextView prizeName;

        public ViewHolder(View itemView) {
            super(itemView);
            prizeImage = (ImageView) itemView.findViewById(R.id.prize_item_image);
            prizeName = (TextView) itemView.findViewById(R.id.prize_item_name);
        }
    }

    public void refreshData(List<ActivityPromotionModel.PromotionPrizeItem> prizes) {
        // A null argument is ignored and keeps the rows already shown, while an empty list clears
        // them.
        if (prizes == null) {
            return;
        }
        if (mPrizes == null) {
            mPrizes = new ArrayList<>();
        } else {
            mPrizes.clear();
        }
        // The elements are copied into the adapter's own list, so later edits to the caller's list
        // don't reach the rows until the next refreshData.
        mPrizes.addAll(prizes);
        notifyDataSetChanged();
    }
}
