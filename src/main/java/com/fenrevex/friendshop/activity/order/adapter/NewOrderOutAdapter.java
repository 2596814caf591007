/*
 * Lists order entries with one row per CommodityInfoConfrim. Each row holds a linear layout filled
 * with one view per item in that entry's commodityData, built by
 * ShopItemViews.createTypeThreeView. refreshData replaces the adapter's own list and redraws.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.widget.ShopItemViews;
import com.fenrevex.friendshop.bean.CommodityInfoConfrim;

import java.util.ArrayList;

public class NewOrderOutAdapter extends BaseAdapter {

    Context context;
    ArrayList<CommodityInfoConfrim> list = new ArrayList<>();

    public NewOrderOutAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item__order_out_detail_view, null);
            holder = new ShopViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position));
        return convertView;
    }


    public class ShopViewHolder {
        LinearLayout shopLayout;

        public ShopViewHolder(View view) {
            shopLayout = (LinearLayout) view.findViewById(R.id.ll_shop);
        }

        public void bind(CommodityInfoConfrim commodity) {

            // Recycled rows still hold the child views of their previous entry, so they are
            // cleared before the current entry's items are added; an empty commodityData leaves
            // the row empty.
            shopLayout.removeAllViews();
            for (int i = 0; i < commodity.commodityData.size(); i++) {
                shopLayout.addView(ShopItemViews.createTypeThreeView(context, commodity.commodityData.get(i)));
            }
        }
    }

    public void refreshData(ArrayList<CommodityInfoConfrim> list) {
        // The caller's elements are copied into the adapter's own list rather than the list itself
        // being kept.
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }
}
