/*
 * Shows the items of one order as a flat list of NewOrderCommentModel rows, each with name, image,
 * spec text, count and price. Tapping a row's spec area opens the commodity detail screen.
 * refreshData copies new items into the adapter's list and redraws. getView reuses rows through a
 * holder kept in the view tag and rebinds every field on each call, including the click listener.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewOrdersDetailAdapter extends BaseAdapter {
    Context context;
    List<NewGetOrderListModel.OrderModel.NewOrderCommentModel> list = new ArrayList<>();

    public NewOrdersDetailAdapter(Context context) {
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
        DetailViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_order_detail_view, null);
            holder = new DetailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position));
        return convertView;
    }

    public class DetailViewHolder {
        LinearLayout specLayout;
        TextView goodsNameView;
        ImageView iconView;
        TextView descView;
        TextView countView;
        TextView priceView;

        public DetailViewHolder(View view) {
            specLayout = (LinearLayout) view.findViewById(R.id.ll_shop_gui_ge);
            goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            descView = (TextView) view.findViewById(R.id.tv_des);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            countView = (TextView) view.findViewById(R.id.tv_count);

        }

        /**
         * The model is final so the click listener below can read it; since a new listener is set
         * on every bind, a recycled row opens the item it currently shows.
         */
        public void bind(final NewGetOrderListModel.OrderModel.NewOrderCommentModel model) {
            String desc = "";
            // attrJson is read as a JSON array of objects with name and size fields, e.g.
            // [{"name":"Color","size":"Red"}] gives "Color: Red   ". An empty or null attrJson
            // gives empty text. Any parsing exception is swallowed, keeping whatever entries were
            // appended before it.
            try {
                if (!TextUtils.isEmpty(model.attrJson)) {
                    JSONArray array = new JSONArray(model.attrJson);
                    for (int i = 0; i < array.length(); i++) {
                        desc += array.getJSONObject(i).getString("name") + ": " + array.getJSONObject(i).getString("size") + "   ";
                    }
                }
            } catch (Exception e) {
            }

            goodsNameView.setText(model.ware_title);
            Glide.with(context).load(model.url)
                    .crossFade()
                    .placeholder(R.mipmap.icon_default_image)
                    .centerCrop().into(iconView);
            descView.setText(desc);
            countView.setText("x" + model.join_count);
            // Price and market price are passed to SpanUtils as received, and its result becomes
            // the price view's text.
            priceView.setText(SpanUtils.optionalPriceSpan(null, false, model.price, model.market_price, 14, 24, 12));
            specLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    // The detail screen learns which item to show only from ware_id in the "id"
                    // extra.
                    intent.putExtra("id", model.ware_id);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void refreshData(List<NewGetOrderListModel.OrderModel.NewOrderCommentModel> list) {
        // Copies the elements so later changes to the caller's list do not reach the adapter
        // before the next refresh.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
