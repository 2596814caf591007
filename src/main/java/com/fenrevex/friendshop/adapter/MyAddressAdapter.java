/*
 * Adapts a list of AddressRequest entries to ListView rows, each showing name, phone, a default
 * marker and the joined address. The adapter owns its list: refreshDate clears it, copies in the
 * caller's entries and notifies the view. Rows are recycled through a tagged view holder. A row
 * click passes that row's address to the listener set by setOnMyClickListener, if one is set.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表（只显示，不带编辑按钮；编辑见MyAddressManagerAdapter）。点一行把该地址交给监听器。
 */
public class MyAddressAdapter extends BaseAdapter {

    /**
     * The adapter's own list; callers' lists are copied into it, never kept.
     */
    private List<AddressRequest> list = new ArrayList<>();

    private Context context;

    private onListViewItemClickListener listener;

    public MyAddressAdapter(Context context) {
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
        MyAddressViewHolder viewHolder;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_my_address_item, null);
            viewHolder = new MyAddressViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyAddressViewHolder) convertView.getTag();
        }
        // bind resets the texts, the marker's visibility and the click listener every time,
        // because a recycled row still holds the previous address.
        viewHolder.bind(list.get(position));
        return convertView;
    }

    /**
     * 重置数据（复制到自己的列表）
     */
    public void refreshDate(List<AddressRequest> list) {
        this.list.clear();
        // Because entries are copied, later changes to the caller's list reach the rows only after
        // the next refreshDate.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class MyAddressViewHolder {
        TextView nameView;
        TextView defaultView;
        TextView phoneView;
        TextView addressView;
        View itemLayout;

        MyAddressViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            defaultView = (TextView) view.findViewById(R.id.tv_default);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            itemLayout = view.findViewById(R.id.rl_address);
        }

        void bind(final AddressRequest addressRequest) {
            nameView.setText(addressRequest.receiverName);
            phoneView.setText(addressRequest.cellphone);
            // isDefault为"2"是默认地址
            defaultView.setVisibility("2".equals(addressRequest.isDefault) ? View.VISIBLE : View.GONE);
            // The parts are joined with no separator, and null parts become empty strings:
            // province "A", city null, district "C", address "D" gives "ACD".
            addressView.setText(text(addressRequest.province) + text(addressRequest.city)
                    + text(addressRequest.district) + text(addressRequest.address));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still applies;
                    // with none set, the click does nothing.
                    if (listener != null) {
                        listener.onclick(addressRequest);
                    }
                }
            });
        }

        private String text(String s) {
            return s == null ? "" : s;
        }
    }

    /**
     * May be called at any time; it replaces any earlier listener.
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclick(AddressRequest address);
    }
}
