package com.fenrevex.friendshop.view.francyconverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.HomePageWareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless adapter for FancyCoverFlow: position p shows ware p % size (its banner image), so the
 * flow can be scrolled round in both directions from a start position in the middle.
 */
public class MyFancyCoverFlowAdapter extends BaseAdapter {

    private final Context context;
    private final List<HomePageWareModel> list;

    public MyFancyCoverFlowAdapter(Context context, List<HomePageWareModel> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<HomePageWareModel>() : list;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public HomePageWareModel getItem(int position) {
        return list.get(position % list.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Items are half the screen wide and as high as the flow.
            int width = context.getResources().getDisplayMetrics().widthPixels / 2;
            imageView.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.MATCH_PARENT));
        }
        Glide.with(context.getApplicationContext())
                .load(getItem(position).getBanner())
                .placeholder(R.mipmap.icon_default_image)
                .into(imageView);
        return imageView;
    }
}
