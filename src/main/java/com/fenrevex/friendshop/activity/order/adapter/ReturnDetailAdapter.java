/*
 * Lists the goods of a return order, taken from model.orderInfo.commodityInfo. In selection mode
 * the user can tick the rows that can be refunded. refreshDate loads a new model, redraws and
 * resets one check flag per row. Row views read and write those flags, and getCheckedNum and
 * getIdList report the ticked rows. The last row also shows the order's item count, total and
 * freight from the same model. Selection mode and its flag list exist only when the two-argument
 * constructor is used.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.RefundItemModel;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReturnDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty model and is replaced only by a refreshDate call that passes the null
     * checks, so the summary row reads the model that supplied the list.
     */
    private ReturnGoodsListModel.ReturnGoodsModel model = new ReturnGoodsListModel().new ReturnGoodsModel();
    List<RefundItemModel.CommodityInfo> list = new ArrayList<>();
    boolean isNeedSelect = false;
    /**
     * One flag per row, index-aligned with list; null when the one-argument constructor is used,
     * in which case isNeedSelect stays false and no flag is read.
     */
    private List<Boolean> mChecks;

    public ReturnDetailAdapter(Context context) {
        this.context = context;
    }

    public ReturnDetailAdapter(Context context, boolean isNeedSelect) {
        this.context = context;
        this.isNeedSelect = isNeedSelect;
        mChecks = new ArrayList<>();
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
        ReturnItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_chirden_return_goods_detail, null);
            holder = new ReturnItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReturnItemViewHolder) convertView.getTag();
        }
        // The row's index, whether it is the last row, and the current model are passed so the
        // holder can read the check flag and draw the order summary.
        holder.bind(position, list.get(position), position == list.size() - 1, model);
        return convertView;
    }

    public void refreshDate(ReturnGoodsListModel.ReturnGoodsModel model) {
        LogUtil.log("refreshDate, models:" + model);
        // An incomplete model is ignored, leaving the previous rows, model and check flags
        // unchanged.
        if (model == null || model.orderInfo == null || model.orderInfo.commodityInfo == null) {
            return;
        }
        this.model = model;
        this.list.clear();
        list.addAll(model.orderInfo.commodityInfo);
        notifyDataSetChanged();
        // Every refresh clears all ticks: the flags are rebuilt as one false per row so
        // mChecks.get(position) in bind stays within range.
        if (mChecks != null) {
            mChecks.clear();
            for (int i = 0; i < list.size(); i++) {
                mChecks.add(false);
            }
        }
    }

    class ReturnItemViewHolder {
        RelativeLayout rootLayout;
        ImageView iconView, selectedView;
        TextView descView, countView, priceView;
        LinearLayout lastMsgLayout;
        TextView allMoneyView;
        View disabledMask;

        public ReturnItemViewHolder(View view) {
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);

            selectedView = (ImageView) view.findViewById(R.id.iv_item_selected);
            descView = (TextView) view.findViewById(R.id.tv_des);
            countView = (TextView) view.findViewById(R.id.tv_count);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            lastMsgLayout = (LinearLayout) view.findViewById(R.id.ll_last_msg);
            allMoneyView = (TextView) view.findViewById(R.id.tv_all_money);

            disabledMask = view.findViewById(R.id.item_child_disabled_mask);
        }

        public void bind(final int position, RefundItemModel.CommodityInfo commodity, boolean isLast, ReturnGoodsListModel.ReturnGoodsModel model) {
            if (isNeedSelect) {
                selectedView.setVisibility(View.VISIBLE);
                // The tick state comes from mChecks, not from the recycled view, so a reused row
                // does not carry over the previous row's tick; each click writes the toggled state
                // back to this row's flag.
                selectedView.setSelected(mChecks.get(position));
                selectedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedView.setSelected(!selectedView.isSelected());
                        mChecks.set(position, selectedView.isSelected());
                    }
                });
                // Rows that cannot be refunded are disabled, so taps do not toggle them, and are
                // covered by the mask.
                selectedView.setEnabled(commodity.isCanRefund());
                disabledMask.setVisibility(commodity.isCanRefund() ? View.GONE : View.VISIBLE);
            } else {
                selectedView.setVisibility(View.GONE);
            }
            Glide.with(context).load(commodity.url).crossFade().placeholder(R.mipmap.icon_default_image).into(iconView);


            // Builds the spec text from attrJson: each name and size joined by ": " and followed
            // by three spaces. Malformed JSON keeps the entries parsed before the failure.
            String desc = "";
            try {
                if (!TextUtils.isEmpty(commodity.attrJson)) {
                    JSONArray array = new JSONArray(commodity.attrJson);
                    for (int i = 0; i < array.length(); i++) {
                        desc += array.getJSONObject(i).getString("name") + ": " + array.getJSONObject(i).getString("size") + "   ";
                    }
                }
            } catch (Exception e) {
            }

            descView.setText(desc);
            countView.setText("x " + commodity.join_count);
            priceView.setText(SpanUtils.optionalPriceSpan(null, false, commodity.price, "", 14, 24, 12));

            // Only the last row shows the order summary, so the count, total amount and freight
            // appear once below all items.
            if (isLast) {
                lastMsgLayout.setVisibility(View.VISIBLE);
                allMoneyView.setText("共" + model.orderInfo.totalCount + "件 商品 合计: ￥" + model.orderInfo.totalAmount + " (含运费:￥" + model.orderInfo.freight + ")");
            } else {
                lastMsgLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    private onListViewItemClickListener listener;
    public interface onListViewItemClickListener {
        void onclick(GetOrderListModel.OrderModel order);
    }

    /**
     * Counts the ticked rows; returns 0 outside selection mode.
     */
    public int getCheckedNum() {
        int res = 0;
        if (isNeedSelect && mChecks != null) {
            for (int i = 0; i < mChecks.size(); i++) {
                if (mChecks.get(i))
                    res++;
            }
        }
        return res;
    }

    /**
     * Joins the attrUniqueId of every ticked row with commas in list order, e.g. rows 0 and 2
     * ticked with ids 11 and 13 give "11,13". Returns null when nothing is ticked or selection
     * mode is off.
     */
    public String getIdList() {
        if (isNeedSelect && mChecks != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mChecks.size(); i++) {
                if (mChecks.get(i)) {
                    builder.append(list.get(i).attrUniqueId);
                    builder.append(",");
                }
            }
            if (builder.length() == 0) {
                return null;
            }
            // drop the trailing comma
            return builder.substring(0, builder.length() - 1);
        }
        return null;
    }
}
