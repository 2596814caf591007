/*
 * Renders activity-zone entries with icon, title and relative time, reusing the item_huo_dong
 * layout. refreshDate copies the data, and HoDongZhuanQuHolder rebinds each recycled view. It
 * formats the model's seconds timestamp and forwards taps on the picture area with the whole
 * model.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.HuoDongZhuanQuModel;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HoDongZhuanQuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Adapter-owned copy that refreshDate replaces completely.
     */
    private List<HuoDongZhuanQuModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public HoDongZhuanQuAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HoDongZhuanQuHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_huo_dong, null);
            holder = new HoDongZhuanQuHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HoDongZhuanQuHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);
        return convertView;
    }

    public void refreshDate(List<HuoDongZhuanQuModel> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    class HoDongZhuanQuHolder {
        ImageView image;
        TextView title,time;
        LinearLayout picLayout;
        View padView;

        public HoDongZhuanQuHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_image);
            title = (TextView) view.findViewById(R.id.tv_title);
            picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
            time = (TextView) view.findViewById(R.id.time);
            padView = view.findViewById(R.id.view_pad);
        }

        public void bind(final HuoDongZhuanQuModel model, int position) {

            // Glide loads the icon URL when present, otherwise it clears the recycled image.
            if (!TextUtils.isEmpty(model.getIcon())) {
                Glide.with(context).load(model.icon).into(image);
            } else {
                Glide.with(context).load((String) null).into(image);
            }
            // getTime() plus "000" builds a millisecond string, e.g. 1600000000 becomes
            // "1600000000000", before it is passed to formatRelativeTime.
            time.setText(DateUtils.formatRelativeTime(model.getTime() + "000"));
            title.setText(model.title);
            // Reattached on every bind so a recycled row reports the model it currently shows.
            picLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onclick(model);
                    }
                }
            });

        }

    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Single-method callback that receives the tapped model.
     */
    public interface onListViewItemClickListener {
        void onclick(HuoDongZhuanQuModel tag);
    }
}
