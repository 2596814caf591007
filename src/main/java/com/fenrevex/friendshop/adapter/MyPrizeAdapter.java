/*
 * Shows lottery prize records, each row giving the activity name, a full date and time, and the
 * prize name. The record list starts out null and every accessor checks for that, so the adapter
 * reports zero rows until refreshData receives a non-null list.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.LotteryRecordModel;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPrizeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null until the first non-null refreshData call; getCount, getItem and getView treat
     * null as an empty list.
     */
    private List<LotteryRecordModel.LotteryRecordItem> mRecords;

    public MyPrizeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mRecords != null ? mRecords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when there is no list or the position is past its end.
        return mRecords != null && position < mRecords.size() ? mRecords.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyPrizeViewHolder viewHolder = null;
        if (convertView == null) {
            // With a null parent the inflater does not apply the layout_* attributes of the row's
            // root element.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_prize_list_item, null);
            viewHolder = new MyPrizeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyPrizeViewHolder) convertView.getTag();
        }
        // The same checks as getItem, so a stale position leaves the row unbound instead of
        // throwing.
        if (viewHolder != null && mRecords != null && position < mRecords.size()) {
            viewHolder.bind(mContext, mRecords.get(position));
        }
        return convertView;
    }

    /**
     * A null list is ignored, keeping the current rows and sending no change notice; a non-null
     * list replaces the contents, and the backing list is created on first use.
     */
    public void refreshData(List<LotteryRecordModel.LotteryRecordItem> list) {
        if (list != null) {
            if (mRecords == null) {
                mRecords = new ArrayList<>();
            } else {
                mRecords.clear();
            }
            mRecords.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Static holder that keeps the three text views of a row, so lookups happen once per inflated
     * row.
     */
    private static final class MyPrizeViewHolder {
        TextView activityNameView;
        TextView timeView;
        TextView prizeNameView;

        MyPrizeViewHolder(View view) {
            activityNameView = (TextView) view.findViewById(R.id.name);
            timeView = (TextView) view.findViewById(R.id.time);
            prizeNameView = (TextView) view.findViewById(R.id.prize_name);
        }

        public void bind(Context context, LotteryRecordModel.LotteryRecordItem record) {

            activityNameView.setText(record.activityName);
            // Appending "000" multiplies the numeric text by 1000, e.g. "1500000000" becomes
            // "1500000000000", before formatting it as year/month/day and 24-hour time.
            timeView.setText(DateUtils.formatWithPattern("yyyy/MM/dd HH:mm:ss", record.time + "000"));
            prizeNameView.setText(record.name);
        }
    }

}
