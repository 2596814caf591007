/*
 * Feeds a list view with promotion record rows, each showing a masked mobile number and a name.
 * The record list stays null until the first non-null refreshData call, and getCount, getItem and
 * getView all treat null as an empty list.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ActivityPromotionModel;

import java.util.ArrayList;
import java.util.List;

public class PromotionRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActivityPromotionModel.RecordVirtualItem> mRecords;

    public PromotionRecordAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mRecords != null ? mRecords.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (mRecords != null) ? mRecords.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PromotionRecordViewHolder promotionRecordViewHolder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_promotion_records, null);
            promotionRecordViewHolder = new PromotionRecordViewHolder(view);
            view.setTag(promotionRecordViewHolder);
        } else {
            promotionRecordViewHolder = (PromotionRecordViewHolder) view.getTag();
        }

        // Binding is skipped when the holder or data is missing or the position is past the end,
        // which leaves the view's previous text in place.
        if (promotionRecordViewHolder != null && mRecords != null && i < mRecords.size()) {
            promotionRecordViewHolder.bind(mRecords.get(i));
        }

        return view;
    }

    public void refreshData(List<ActivityPromotionModel.RecordVirtualItem> records) {
        // A null argument is ignored and keeps the current rows. Otherwise the list is created on
        // first use or cleared, then refilled, so the caller's list is copied, not kept.
        if (records != null) {
            if (mRecords == null) {
                mRecords = new ArrayList<>();
            } else {
                mRecords.clear();
            }
            mRecords.addAll(records);
            notifyDataSetChanged();
        }
    }

    private final static class PromotionRecordViewHolder {
        TextView phoneView;
        TextView contentView;

        PromotionRecordViewHolder(View view) {
            phoneView = (TextView) view.findViewById(R.id.phone);
            contentView = (TextView) view.findViewById(R.id.content);
        }

        public void bind(ActivityPromotionModel.RecordVirtualItem record) {
            // Empty or null numbers are shown unchanged. Otherwise the characters at indexes 3 to
            // 6 become asterisks: "12345678901" shows as "123****8901", and a short value like
            // "12345" shows as "123**".
            if (TextUtils.isEmpty(record.mobile)) {
                phoneView.setText(record.mobile);
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < record.mobile.length(); i++) {
                    sb.append(((i == 3) || (i == 4) || (i == 5) || (i == 6)) ? "*" : record.mobile.charAt(i));
                }
                phoneView.setText(sb.toString());
            }
            contentView.setText(record.name);
        }

    }
}
