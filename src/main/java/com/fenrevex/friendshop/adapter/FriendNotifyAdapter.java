/*
 * Lists notifications in one of two layouts chosen per row by type: type "1" shows a plain text
 * block, and any other type shows an icon with a title. refreshDate copies the data in, and
 * getView recycles rows through FriendNotifyHolder. Only the picture layout has a click handler,
 * which passes the notification's URL to the optional listener.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.NotyfyModel;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendNotifyAdapter extends BaseAdapter {
    private Context context;
    private List<NotyfyModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public FriendNotifyAdapter(Context context) {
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
        FriendNotifyHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friend_notify, null);
            holder = new FriendNotifyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendNotifyHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);
        return convertView;
    }

    /**
     * Replaces all rows with a copy of data and redraws.
     */
    public void refreshDate(List<NotyfyModel> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    class FriendNotifyHolder {
        ImageView icon;
        TextView title,textView,time;
        LinearLayout picLayout,textLayout,layout;

        public FriendNotifyHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_image);
            title = (TextView) view.findViewById(R.id.tv_title);
            textView = (TextView) view.findViewById(R.id.tv_text);
            time = (TextView) view.findViewById(R.id.time);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            textLayout =(LinearLayout) view.findViewById(R.id.ll_text);
            picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
        }

        public void bind(final NotyfyModel model, int position) {
            // Appending "000" turns a seconds timestamp into milliseconds text before relative
            // formatting, e.g. "1500000000" becomes "1500000000000".
            time.setText(DateUtils.formatRelativeTime(model.getNotifyTime() + "000"));
            // Putting the constant first means a null type falls to the picture layout instead of
            // throwing.
            if ("1".equals(model.getType())){
                // Both layouts are set on every bind so a recycled row never shows both.
                picLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                textView.setText(model.getContent());
            } else {
                picLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                Glide.with(context).load(model.getNotifyIcon()).into(icon);
                title.setText(model.getContent());
            }

            // Text rows hide picLayout, so only picture rows can fire this; the listener receives
            // the model's URL string.
            picLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onclick(model.getUrl());
                    }
                }
            });
        }

    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclick(String tag);
    }
}
