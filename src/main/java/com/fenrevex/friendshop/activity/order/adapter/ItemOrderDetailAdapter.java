/*
 * Shows the products of one order in a flat ListView. refreshDate copies a product list into the
 * adapter's own list. getView then inflates a row or reuses one and fills it through
 * ItemViewHolder. FragmentType is fixed at construction and is read on every bind, so all rows
 * agree on whether the delivery deadline appears.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.functionutil.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Flat list of the products in a single order. FragmentType decides whether the delivery deadline
 * is shown.
 */
public class ItemOrderDetailAdapter extends BaseAdapter {
    /**
     * Owned by the adapter. Because refreshDate copies into it, later changes to the caller's list
     * do not show until the next refresh.
     */
    private List<GetOrderListModel.OrderModel.OrderProducetDetailModel> list = new ArrayList<>();
    private Context context;
    private onListViewItemClickListener listener;
    int FragmentType;

    /**
     * type 0 shows the latest-delivery line on every row, and any other value hides it.
     */
    public ItemOrderDetailAdapter(Context context,int type) {
        this.context = context;
        this.FragmentType=type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it follows the slot and not the product, and it
        // shifts when the list changes.
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        // A row is inflated only when ListView has none to reuse. The holder is kept as the view's
        // tag so that reused rows skip the findViewById lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_order_detail_adapter, null);
            holder=new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
       // bind rewrites every field on each call, because a reused holder still shows the previous
       // product's values.
       holder.bind(list.get(position),position);
        return view;
    }

    class ItemViewHolder {
        private ImageView picView;
        private TextView priceView;
        private TextView countView;
        private TextView nameView;
        private TextView specView;
        private TextView deliveryView;
        private TextView marketPriceView;

        public ItemViewHolder(View view) {
            picView = (ImageView) view.findViewById(R.id.iv_pic);
            priceView = (TextView) view.findViewById(R.id.tv_money);
            countView = (TextView) view.findViewById(R.id.tv_count);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            specView = (TextView) view.findViewById(R.id.tv_gui_ge);
            deliveryView = (TextView) view.findViewById(R.id.tv_fa_huo);
            marketPriceView = (TextView) view.findViewById(R.id.tv_yuan_jia);
            // Strike-through is added once per inflated view, since the paint flag stays set while
            // the view is reused.
            marketPriceView.setPaintFlags(marketPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void bind(GetOrderListModel.OrderModel.OrderProducetDetailModel obj,int index){
            ImageLoadUtil.load(picView, obj.cover_image);
            priceView.setText(FormatUtil.formatPrice(obj.price));
            countView.setText("x" + obj.ware_count);
            nameView.setText(obj.title);
            marketPriceView.setText("¥" + FormatUtil.formatPrice(obj.market_price));
            // Starts empty and is always written to specView, so a recycled row never keeps the
            // previous product's spec. Malformed JSON leaves only the pairs parsed before the
            // error.
            String detail = "";
            try {
                // A null or empty type skips parsing and leaves detail empty, which clears
                // specView.
                if (!TextUtils.isEmpty(obj.type)) {
                    JSONArray jsonArray = new JSONArray(obj.type);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // For example, [{"name":"Size","size":"L"},{"name":"Color","size":"Red"}]
                        // gives "Size: L   Color: Red   ". A missing name or size key throws and
                        // ends the loop.
                        detail += jsonArray.getJSONObject(i).getString("name") + ": " + jsonArray.getJSONObject(i).getString("size") + "   ";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            specView.setText(detail);
            // Both branches set visibility, so a recycled row cannot keep the other fragment
            // type's state.
            if(FragmentType==0){
                deliveryView.setVisibility(View.VISIBLE);
                deliveryView.setText("最迟发货时间" + FormatUtil.formatDate(obj.time_delivery));
            }else {
                deliveryView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * A null argument is ignored and the current rows are kept. Otherwise the contents are
     * replaced by copying into the owned list.
     */
    public void refreshDate(List<GetOrderListModel.OrderModel.OrderProducetDetailModel> temp){
        if(temp!=null){
            list.clear();
            list.addAll(temp);
            // This makes the ListView call getCount and getView again, so the new rows are drawn.
            notifyDataSetChanged();
        }
    }

    public interface onListViewItemClickListener {
        void onclick(String tag);
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
