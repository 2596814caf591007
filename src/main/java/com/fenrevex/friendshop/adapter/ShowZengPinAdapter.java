/*
 * Shows a list of GiftBean items. Each row has a center-cropped image, the title, and a fixed
 * label shown only for items with several attributes. refreshDate copies data into the adapter's
 * own list, and rows reuse recycled views through a holder kept in the view's tag.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class ShowZengPinAdapter extends BaseAdapter {

    private final Context context;
    private final List<GiftBean> list;

    public ShowZengPinAdapter(Context mContext) {
        this.context = mContext;
        this.list = new ArrayList<>();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GiftItemHolder holder = null;
        // Inflates a new row only when no recycled view is given; otherwise the holder is taken
        // from the tag.
        if(convertView == null){
            convertView =  View.inflate(context  , R.layout.item_zeng_pin_show , null);
            holder = new GiftItemHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GiftItemHolder)convertView.getTag();
        }

        holder.bindGift(i , list.get(i));

        return convertView;
    }


    private class  GiftItemHolder{
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView typeView;

        public GiftItemHolder(View convertView) {
            this.iconView =  convertView.findViewById(R.id.iv_icon);
            this.nameView = convertView.findViewById(R.id.tv_name);
            this.typeView = convertView.findViewById(R.id.tv_type_des);
        }

        public void bindGift(int i, GiftBean giftBean) {

            Glide.with(context)
                    .load(giftBean.giftUrl)
                    .crossFade()
                    .placeholder(R.mipmap.icon_default_image)
                    .centerCrop()
                    .into(iconView);
            nameView.setText(giftBean.giftTitle);
            // The label text is fixed. Its visibility is set on every bind, so a recycled row does
            // not keep the previous item's state.
            typeView.setText("赠品含多种规格");
            typeView.setVisibility(giftBean.isHaveManyAttr?View.VISIBLE:View.GONE);
        }
    }

    /**
     * 设置数据
     */
    public void refreshDate(List<GiftBean>  data){
        // Null is ignored and the current rows stay. Otherwise the list is replaced and the view
        // refreshed.
        if(data!=null){
            this.list.clear();
            this.list.addAll(data);
            notifyDataSetChanged();
        }
    }
}
