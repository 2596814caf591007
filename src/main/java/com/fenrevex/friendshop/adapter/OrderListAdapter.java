/*
 * Feeds a list view with order rows: refreshDate copies a new batch of OrderAssistantModel items
 * into the adapter's own list and notifies the view, getView inflates item_order_list or reuses a
 * recycled row with its OrderViewHolder stored in the view tag, and bind fills the icon, number,
 * content, time and title from the model. Tapping any row opens MyOrderActivity without passing
 * row data, so every row leads to the same screen.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.bean.OrderAssistantModel;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderAssistantModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public OrderListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public interface onListViewItemClickListener {
        public void onclick(String authCode);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across refreshDate calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        final OrderAssistantModel model = list.get(position);
        // A null convertView means no recycled row is available; the holder is created once per
        // inflated view and recovered from the tag afterwards, so findViewById runs only on
        // inflation.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_list, null);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        holder.bind(model, position);
        return convertView;

    }

    class OrderViewHolder {
        private TextView typeView;
        private TextView timeView;
        private TextView titleView;
        private TextView numView;
        private ImageView iconView;
        private View emptyView;
        private LinearLayout layoutView;

        public OrderViewHolder(View view) {
            emptyView = view.findViewById(R.id.empty_bottom);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            numView = (TextView) view.findViewById(R.id.tv_num);
            iconView = (ImageView) view.findViewById(R.id.iv_iamge);
            layoutView = (LinearLayout) view.findViewById(R.id.layout);
        }

        public void bind(OrderAssistantModel model, int position) {
            // Only the last row shows the empty_bottom view; with five items only position 4 does.
            // The GONE branch matters because a recycled view that was once last must be reset.
            if (position == list.size() - 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            Glide.with(context).load(model.getOrderIcon()).into(iconView);
            numView.setText(model.getOrderNum());
            titleView.setText(model.getContent());
            // Appending the text "000" scales the order time by 1000 in string form, e.g. 1234
            // becomes "1234000", before it reaches DateUtils.formatRelativeTime.
            timeView.setText(DateUtils.formatRelativeTime(model.getOrderTime() + "000"));
            typeView.setText(model.getOrderTitle());
            if ("2".equals(model.getType())) {

            } else if ("3".equals(model.getType())) {

            } else if ("4".equals(model.getType())) {

            } else if ("1".equals(model.getType())) {

            }
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyOrderActivity.class);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * 刷新数据
     */
    public void refreshDate(List<OrderAssistantModel> lists) {
        // Copies the elements rather than keeping the caller's list; lists must not be null, since
        // addAll would throw after the old rows were already cleared.
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();

    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
