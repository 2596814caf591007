/*
 * Backs a ListView of shopping-card records. refreshDate replaces the adapter's own copy of the
 * rows and notifies the view; getView inflates or reuses a row and binds one record through an
 * inner holder. Each row shows the record's title, a relative time, and a yuan amount whose prefix
 * and colour depend on whether the money text contains a minus sign.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ShoppingCardRecord;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MiyoubiAdapter extends BaseAdapter {

    /**
     * The adapter's own list, filled only by refreshDate, so later changes to the caller's list do
     * not reach the view until the next refresh.
     */
    private List<ShoppingCardRecord.ShoppingCarModel> list = new ArrayList<>();

    private Context context;

    public MiyoubiAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MiyoubiViewHolder viewHolder = null;
        // A row is inflated and its holder stored as the tag only when there is no view to reuse;
        // otherwise the holder stored earlier is read back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_miyoubi_item, null);
            viewHolder = new MiyoubiViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MiyoubiViewHolder) convertView.getTag();
        }
        viewHolder.bind(list.get(position));
        return convertView;
    }

    /**
     * 重置数据
     *
     * @param list
     */
    public void refreshDate(List<ShoppingCardRecord.ShoppingCarModel> list) {
        // Clearing before addAll makes this a full replacement rather than an append.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class MiyoubiViewHolder {
        TextView sourceView;
        TextView timeView;
        TextView moneyView;

        public MiyoubiViewHolder(View view) {
            sourceView = (TextView) view.findViewById(R.id.tv_laiyuan);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
        }

        public void bind(ShoppingCardRecord.ShoppingCarModel model) {
            sourceView.setText(model.title);
            // Appending "000" multiplies the numeric text by 1000 before formatting, e.g.
            // "1600000000" becomes "1600000000000".
            timeView.setText(DateUtils.formatRelativeTime(model.time + "000"));
            // Text with "-" anywhere keeps its own sign and shows green, e.g. "-5" gives "￥" plus
            // the formatted "-5"; any other value gets "￥+" and shows red.
            if (model.money.contains("-")) {
                moneyView.setText("￥" + FormatUtils.formatGroupedNumber(model.money));
                moneyView.setTextColor(context.getResources().getColor(R.color.font_green_color));
            } else {
                moneyView.setText("￥+" + FormatUtils.formatGroupedNumber(model.money));
                moneyView.setTextColor(context.getResources().getColor(R.color.red_font_color));
            }
        }
    }
}
