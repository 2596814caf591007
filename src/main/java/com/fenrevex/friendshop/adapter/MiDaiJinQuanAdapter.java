/*
 * Shows a voucher ledger in which each VoucherModel row shows its title as the source, a relative
 * time, and the amount with a currency sign. Amounts whose text contains "-" are coloured green
 * and get no added sign; all others get a "+" prefix and red colour. refreshDate copies the
 * records and redraws.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.VoucherRecord;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MiDaiJinQuanAdapter extends BaseAdapter {
    private List<VoucherRecord.VoucherModel> list = new ArrayList<>();
    private Context context;

    public MiDaiJinQuanAdapter(Context context) {
        this.context = context;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MiDaiJinQuanHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_my_dai_jin_juan, null);
            holder = new MiDaiJinQuanHolder(view);
            view.setTag(holder);
        } else {
            holder = (MiDaiJinQuanHolder) view.getTag();
        }

        holder.bind(list.get(i));
        return view;
    }

    class MiDaiJinQuanHolder {
        TextView source, time, money;

        public MiDaiJinQuanHolder(View view) {
            source = (TextView) view.findViewById(R.id.tv_laiyuan);
            time = (TextView) view.findViewById(R.id.tv_time);
            money = (TextView) view.findViewById(R.id.tv_money);
        }

        public void bind(VoucherRecord.VoucherModel model) {
            source.setText(model.title);
            // model.time is treated as seconds and padded with "000" into milliseconds text before
            // relative formatting.
            time.setText(DateUtils.formatRelativeTime(model.time + "000"));
            // The sign is decided from the text, and account must not be null here. For example,
            // "-30" takes this branch, while "30" takes the other and is shown as "￥+" followed by
            // the formatted number.
            if (model.account.contains("-")) {
                money.setText("￥" + FormatUtils.formatGroupedNumber(model.account));
                money.setTextColor(context.getResources().getColor(R.color.font_green_color));
            } else {
                money.setText("￥+" + FormatUtils.formatGroupedNumber(model.account));
                money.setTextColor(context.getResources().getColor(R.color.red_font_color));
            }
        }
    }

    /**
     * Copies data in; the caller's list is not kept.
     */
    public void refreshDate(List<VoucherRecord.VoucherModel> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
}
