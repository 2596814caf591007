/*
 * Shows a confirm-order list as an expandable list. Each group is a ConfirmCommodityDetailModel
 * entry, and each child is an OrderTypeBean in that group's type list. Callers push data through
 * refreshData, which replaces the adapter's own list and calls the overridden
 * notifyDataSetChanged. That override redraws and then expands every group on the
 * ExpandableListView given to the constructor, so groups are shown open after each data change.
 * Group and child rows reuse their looked-up views through holders kept in the view tag.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.bean.OrderTypeBean;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class NewOrderAdapter extends BaseExpandableListAdapter {

    Context context;

    /**
     * Owned by the adapter and replaced only through refreshData; it starts empty, so the list
     * shows nothing until the first refresh.
     */
    List<ConfirmCommodityDetailModel> list = new ArrayList<>();
    /**
     * Kept so notifyDataSetChanged can expand each group after a data change.
     */
    ExpandableListView listview;

    public NewOrderAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listview = listView;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes each group's type list is non-null; its size is the number of item rows under
        // that group.
        return list.get(groupPosition).type.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).type.get(childPosition);
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so a child id is unique only within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A null convertView means no recycled row is available; the holder is stored in the tag
        // so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_new_order, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bind(list.get(groupPosition), groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_new_order_two, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bind(list.get(groupPosition).type.get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupViewHolder {
        TextView title;

        public GroupViewHolder(View viewRoot) {
            title = (TextView) viewRoot.findViewById(R.id.tv_title);
        }

        public void bind(ConfirmCommodityDetailModel confrim, int groupPosition) {
            title.setText(confrim.title);
        }
    }

    public class ChildViewHolder {
        RelativeLayout laParentLayout;
        ImageView poroImg;
        TextView titleTv, priceTv, TvNum, tvState;

        public ChildViewHolder(View viewRoot) {
            laParentLayout = (RelativeLayout) viewRoot.findViewById(R.id.layout);
            poroImg = (ImageView) viewRoot.findViewById(R.id.iv_icon);
            titleTv = (TextView) viewRoot.findViewById(R.id.tv_des);
            priceTv = (TextView) viewRoot.findViewById(R.id.tv_price);
            TvNum = (TextView) viewRoot.findViewById(R.id.tv_count);
            tvState = (TextView) viewRoot.findViewById(R.id.tv_state);
        }

        public void bind(OrderTypeBean type) {
            String desc = "";
            // Joins every spec as name:size followed by two spaces, e.g. norms color/red and
            // size/L give "color:red  size:L  "; an empty norms list leaves the text empty.
            for (int i = 0; i < type.norms.size(); i++) {
                desc += type.norms.get(i).name + ":" + type.norms.get(i).size + "  ";
            }

            Glide.with(context).load(type.icon)
                    .crossFade()
                    .placeholder(R.mipmap.icon_default_image)
                    .centerCrop().into(poroImg);
            titleTv.setText(desc);
            TvNum.setText("x" + type.join_count);
            // Price and market price are turned into strings by concatenation before SpanUtils
            // builds the styled price text.
            priceTv.setText(SpanUtils.optionalPriceSpan(null, false, "" + type.price, "" + type.market_price, 14, 24, 12));


            // Buyable items get the normal item background and no status label; other items get
            // the page background colour and a visible label whose text depends on errCode.
            if (type.isCanBug) {
                laParentLayout.setBackgroundColor(context.getResources().getColor(R.color.view_item_bg));
                tvState.setVisibility(View.GONE);
            } else {
                laParentLayout.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));

                tvState.setVisibility(View.VISIBLE);
                // Label text is set only for these four error codes; any other code clears it.
                if ("AAA".equals(type.errCode)) {
                    tvState.setText("超出配\n送范围");
                } else if ("BBB".equals(type.errCode)) {
                    tvState.setText("下架");
                } else if ("CCC".equals(type.errCode)) {
                    tvState.setText("超出限\n购数量");
                } else if ("DDD".equals(type.errCode)) {
                    tvState.setText("无货");
                } else {
                    tvState.setText("");
                }

            }
        }
    }


    /**
     * Copies the elements into the adapter's list instead of keeping the caller's list, so later
     * changes to that list do not reach the adapter until the next refresh.
     */
    public void refreshData(List<ConfirmCommodityDetailModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The group count is read before the redraw, and the loop expands every group now in the
        // list on each data change, including groups the user had collapsed.
        int len = list.size();
        super.notifyDataSetChanged();
        for (int i = 0; i < len; i++) {//遍历group，将它们展开
            listview.expandGroup(i);
        }
    }
}
