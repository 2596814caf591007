/*
 * Binds a list of wares to a horizontal RecyclerView, each item showing a name, a price span and a
 * banner image. refreshData replaces the list, and a tap on an item passes that ware to the
 * OnClickListen set by the owner; with no listener set, taps do nothing.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.HomePageWareModel;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalViewAdapter extends RecyclerView.Adapter<HorizontalViewAdapter.HorizontalViewHolder> {

    private Context context;

    /**
     * Filled only by refreshData, which copies the given elements in.
     */
    List<HomePageWareModel> mDatas = new ArrayList<>();

    public HorizontalViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_horizontal, viewGroup, false);
        HorizontalViewHolder viewHolder = new HorizontalViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(HorizontalViewHolder viewholder, final int i) {
        viewholder.tv_name1.setText(mDatas.get(i).getName());
        viewholder.tv_price1.setText(SpanUtils.labelPriceSpan(mDatas.get(i).getPrice(), Color.parseColor("#FF4642"), 14, 20));
        // The handler keeps the bind-time position i and reads mDatas only when tapped, so it
        // reports whichever ware sits at that index at tap time.
        viewholder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListen != null) {
                    onClickListen.Onclick(mDatas.get(i));
                }
            }
        });

        Glide.with(context.getApplicationContext())
                .load(mDatas.get(i).getBanner())
                .asBitmap()
                .placeholder(R.mipmap.icon_default_image)
                .into(viewholder.id_index_gallery_item_image);
    }

    /**
     * Null until setOnClickListen is called, which is why the click handler checks it first.
     */
    public OnClickListen onClickListen;

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    /**
     * Clearing first makes a second call replace the wares rather than append to them; the notify
     * rebinds the items on screen.
     */
    public void refreshData(List<HomePageWareModel> products) {
        mDatas.clear();
        mDatas.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Callback that receives the tapped ware.
     */
    public interface OnClickListen {
        void Onclick(HomePageWareModel wareModel);
    }

    public final class HorizontalViewHolder extends RecyclerView.ViewHolder {
        ImageView id_index_gallery_item_image;


        TextView tv_name1;

        LinearLayout rl_layout;


        TextView tv_price1;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            tv_name1 = (TextView) itemView.findViewById(R.id.tv_name1);
            tv_price1 = (TextView) itemView.findViewById(R.id.tv_price1);
            rl_layout = (LinearLayout) itemView.findViewById(R.id.rl_layout);
            id_index_gallery_item_image = (ImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
        }
    }
}
