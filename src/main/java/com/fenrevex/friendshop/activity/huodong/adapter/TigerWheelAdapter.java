package com.fenrevex.friendshop.activity.huodong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.view.widget.adapters.BaseWheelAdapter;

/**
 * 老虎机转盘的图片. TigerActivity numbers the symbols 0-7 for the characters 吉祥如意幸福美满 and 8 for
 * the red packet, and spins a wheel from item 0 with scroll(-(s + 9k)), which ends on item 8 - s.
 * So item i shows symbol 8 - i: item 0 (the start) is the red packet, and while the wheel rolls
 * down the characters pass in their reading order.
 */
public class TigerWheelAdapter extends BaseWheelAdapter {

    private static final int[] IMAGES = {
            R.drawable.hong_bao_front_all,
            R.drawable.hong_bao_zi_man,
            R.drawable.hong_bao_zi_mei,
            R.drawable.hong_bao_zi_fu,
            R.drawable.hong_bao_zi_xing,
            R.drawable.hong_bao_zi_yi,
            R.drawable.hong_bao_zi_ru,
            R.drawable.hong_bao_zi_xinag,
            R.drawable.hong_bao_zi_ji,
    };

    private final Context context;

    public TigerWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemsCount() {
        return IMAGES.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_imager_view, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.item);
        img.setImageResource(IMAGES[index]);
        return convertView;
    }
}
