/*
 * Supplies views for a loop-scroll wheel from promotion records, using the same
 * item_promotion_records layout and mobile masking as PromotionRecordAdapter. The item for each
 * position comes from BaseWheelAdapter's getItem, and rows are reused through a holder kept in the
 * view tag.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ActivityPromotionModel;
import com.fenrevex.friendshop.view.loopscrollwheelview.adapter.BaseWheelAdapter;

public class PromotionRecordWheelAdapter extends BaseWheelAdapter<ActivityPromotionModel.RecordVirtualItem> {


    private final Context mContext;

    public PromotionRecordWheelAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    protected View bindView(int i, View view, ViewGroup viewGroup) {

        PromotionRecordWheelViewHolder promotionRecordWheelViewHolder;

        // The holder is created only with a newly inflated view; a recycled view already carries
        // its holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_promotion_records, null);
            promotionRecordWheelViewHolder = new PromotionRecordWheelViewHolder(view);
            view.setTag(promotionRecordWheelViewHolder);
        } else {
            promotionRecordWheelViewHolder = (PromotionRecordWheelViewHolder) view.getTag();
        }

        promotionRecordWheelViewHolder.bind(getItem(i));

        return view;
    }


    private final class PromotionRecordWheelViewHolder {
        TextView phoneView;
        TextView contentView;

        PromotionRecordWheelViewHolder(View view) {
            phoneView = (TextView) view.findViewById(R.id.phone);
            contentView = (TextView) view.findViewById(R.id.content);
        }

        public void bind(ActivityPromotionModel.RecordVirtualItem record) {
            // Numbers that are empty or null pass through as they are. Otherwise indexes 3 to 6
            // are replaced by asterisks, so "12345678901" becomes "123****8901".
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
