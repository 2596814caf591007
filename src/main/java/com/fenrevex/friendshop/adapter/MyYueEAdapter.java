/*
 * Lists balance records: each row shows type, status, title, an amount coloured by its sign, a
 * relative time and the balance left after the record. refreshDate replaces the adapter's copy of
 * the data, getView reuses rows through a holder, and tapping a row hands its record to an
 * optional listener.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.MoneyRecord;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyYueEAdapter extends BaseAdapter {

    /**
     * The adapter's own list, changed only by refreshDate.
     */
    private List<MoneyRecord.MoneyModel> list = new ArrayList<>();

    private Context context;

    private onListViewItemClickListener listener;

    public MyYueEAdapter(Context context) {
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
        MyYueEViewHolder viewHolder = null;
        // A row is inflated and tagged with a new holder only when there is no view to reuse; a
        // recycled row brings its holder back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_yue_e_view, null);
            viewHolder = new MyYueEViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyYueEViewHolder) convertView.getTag();
        }
        viewHolder.bind(list.get(position));
        return convertView;
    }

    /**
     * 重置数据
     *
     * @param list
     */
    public void refreshDate(List<MoneyRecord.MoneyModel> list) {
        // Clearing first makes this a full replacement of the rows.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The holder's fields follow the ids tv_1 to tv_6 in order: type, status, title, amount, time,
     * balance.
     */
    class MyYueEViewHolder {
        TextView typeView;
        TextView statusView;
        TextView titleView;
        TextView amountView;
        TextView timeView;
        TextView balanceView;
        RelativeLayout rootLayout;

        public MyYueEViewHolder(View view) {
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout);
            typeView = (TextView) view.findViewById(R.id.tv_1);
            statusView = (TextView) view.findViewById(R.id.tv_2);
            titleView = (TextView) view.findViewById(R.id.tv_3);
            amountView = (TextView) view.findViewById(R.id.tv_4);
            timeView = (TextView) view.findViewById(R.id.tv_5);
            balanceView = (TextView) view.findViewById(R.id.tv_6);
        }

        public void bind(final MoneyRecord.MoneyModel model) {
            typeView.setText(model.type);
            // Appending "000" multiplies the numeric text by 1000, e.g. "1600000000" becomes
            // "1600000000000", before the relative-time formatting.
            timeView.setText(DateUtils.formatRelativeTime(model.time + "000"));
            // The remaining balance is grouped for display and shown after the balance label and
            // yuan sign.
            balanceView.setText("余额: ￥" + FormatUtils.formatGroupedNumber(model.moneyLeft));
            titleView.setText(model.title);
            statusView.setText(model.status);
            // A minus anywhere in the text counts as negative: "-12.5" keeps its own sign and
            // shows green, while "12.5" gets "￥+" and shows red.
            if (model.money.contains("-")) {
                amountView.setText("￥" + FormatUtils.formatGroupedNumber(model.money));
                amountView.setTextColor(context.getResources().getColor(R.color.font_green_color));
            } else {
                amountView.setText("￥+" + FormatUtils.formatGroupedNumber(model.money));
                amountView.setTextColor(context.getResources().getColor(R.color.red_font_color));
            }
            // A new listener is attached on each bind, so a recycled row reports the record it now
            // shows; the listener field is read at click time, so one set later still takes
            // effect.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onclick(model);
                    }
                }
            });

        }

    }

    /**
     * Replaces any earlier listener; null turns row taps off.
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclick(MoneyRecord.MoneyModel model);
    }

}
