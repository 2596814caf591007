/*
 * Feeds a list view with plain name strings, one text row each, and reports taps on a name to the
 * registered listener with the name and its position. refreshDate replaces the adapter's own copy
 * of the names and notifies the view.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
    private Context context;
    private List<String> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public SelectAddressAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public interface onListViewItemClickListener {
        public void onclick(String name, int position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectAddressViewHolder holder = null;
        final String name = list.get(position);
        // A holder is built only when a new row is inflated; recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_address, null);
            holder = new SelectAddressViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectAddressViewHolder) convertView.getTag();
        }
        holder.bind(name, position);
        return convertView;

    }

    class SelectAddressViewHolder {
        private TextView nameView;

        public SelectAddressViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }

        public void bind(final String name, final int position) {
            nameView.setText(name);
            // The click listener is replaced on every bind, so a recycled row reports its current
            // name and position, not the ones it was first bound to. The listener field is read at
            // click time, and a missing listener makes the tap do nothing.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onclick(name, position);
                    }
                }
            });
        }

    }

    /**
     * 刷新数据
     */
    public void refreshDate(List<String> lists) {
        // lists must not be null: addAll would throw after the old names were already cleared.
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();

    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
