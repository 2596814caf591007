/*
 * Shows promotion entries, each with a picture, title and time text, from HuoDongBean data.
 * refreshDate copies the given list and refreshes. getView inflates item_huo_dong once per
 * recycled view and rebinds it through CuxiaoHolder. A tap on the picture area passes the whole
 * bean to the optional listener.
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
import com.fenrevex.friendshop.bean.HuoDongBean;

import java.util.ArrayList;
import java.util.List;

public class CuxiaoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter; later changes to the caller's list are not seen until the next
     * refreshDate.
     */
    private List<HuoDongBean> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public CuxiaoAdapter(Context context) {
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
        CuxiaoHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_huo_dong, null);
            holder = new CuxiaoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CuxiaoHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);
        return convertView;
    }

    /**
     * An empty list clears the view; a null list throws at addAll.
     */
    public void refreshDate(List<HuoDongBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    class CuxiaoHolder {
        ImageView image;
        TextView title,time;
        LinearLayout picLayout;
        View padView;

        public CuxiaoHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_image);
            title = (TextView) view.findViewById(R.id.tv_title);
            picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
            time = (TextView) view.findViewById(R.id.time);
            padView = view.findViewById(R.id.view_pad);
        }

        public void bind(final HuoDongBean bean, int position) {

            // Glide loads the picture URL when present, otherwise it clears the recycled image.
            if (!TextUtils.isEmpty(bean.pic)) {
                Glide.with(context).load(bean.pic).into(image);
            } else {
                Glide.with(context).load((String) null).into(image);
            }
            // bean.time is shown as stored text, with no date formatting.
            time.setText(bean.time);
            title.setText(bean.title);
            // The listener is reattached on every bind, so each recycled row reports the bean it
            // currently shows. With no listener set, taps do nothing.
            picLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onclick(bean);
                    }
                }
            });

        }

    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Single-method callback that receives the tapped bean.
     */
    public interface onListViewItemClickListener {
        void onclick(HuoDongBean tag);
    }
}
