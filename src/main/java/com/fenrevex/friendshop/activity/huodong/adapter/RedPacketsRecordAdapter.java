/*
 * Shows red-packet records in a ListView. refreshDate replaces the adapter's own list and notifies
 * the view. getView inflates a row or recycles one, keeping a ViewHolder in the view tag, and bind
 * writes the title, amount and formatted time of the record at that position.
 */
package com.fenrevex.friendshop.activity.huodong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.HongBaoListModel;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录适配器
 */

public class RedPacketsRecordAdapter extends BaseAdapter {
    /**
     * refreshDate clears and refills this list instead of keeping the caller's list, so later
     * changes to the caller's list only show after another refreshDate call.
     */
    private List<HongBaoListModel> list = new ArrayList<>();
    private Context context;
    private onListViewItemClickListener listener;


    public RedPacketsRecordAdapter(Context mContext) {
    super();
    this.context=mContext;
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
        // The position doubles as the id, so ids move whenever refreshDate reorders or replaces
        // the records.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row gets a ViewHolder stored in its tag; a recycled row reads that holder back,
        // so findViewById runs only once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_red_packet_record_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);

        return convertView;
    }

    public void refreshDate(List<HongBaoListModel> mList) {
        // The list is cleared before adding, so each call shows only the given records and never
        // appends to earlier ones.
        this.list.clear();
        this.list.addAll(mList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView titleView;
        public TextView priceView;
        public TextView timeView;

        public ViewHolder(View view) {
            titleView=(TextView)view.findViewById(R.id.tv_title);
            priceView=(TextView)view.findViewById(R.id.tv_red_price);
            timeView=(TextView)view.findViewById(R.id.tv_time);


        }

        public void bind(HongBaoListModel model, final int position) {
            titleView.setText(model.getTitle());
            priceView.setText(model.getMoney());
            // Appending the text "000" to the model time multiplies its numeric value by 1000
            // before formatting; for example, 1500 becomes "1500000".
            timeView.setText(DateUtils.formatDateSlash(model.getTime()+"000"));
        }
    }
    /**
     * Declares a callback that receives a price string; setOnMyClickListener stores it in the
     * listener field.
     */
    public interface  onListViewItemClickListener{
        public void onclick(String netPrice);
    }
    public void setOnMyClickListener(onListViewItemClickListener lis){
        listener=lis;
    }

}
