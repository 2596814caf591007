/*
 * Lists shipping addresses, binding each into a row that shows receiver, phone, combined region,
 * street address and whether it is the default. A tap on the row goes to an optional
 * select-address listener, while the set-default, edit and delete buttons go to a second optional
 * listener together with action code 0, 1 or 2. Both listener fields are read only when a click
 * happens, so they can be set before or after rows are bound; refreshDate replaces the whole data
 * set.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;

import java.util.ArrayList;
import java.util.List;

public class MyAddressManagerAdapter extends BaseAdapter {

    /**
     * The adapter's own list; refreshDate clears and refills it, so rows change only through that
     * call.
     */
    private List<AddressRequest> list = new ArrayList<>();

    private Context context;

    private onListViewItemClickListener listener;

    private onSelectAddressListen selectAddressListen;

    public MyAddressManagerAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyAddressViewHolder viewHolder = null;
        // A row is inflated and given its holder only when there is no view to reuse; a reused row
        // brings its holder back through the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_address_manager_item, null);
            viewHolder = new MyAddressViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyAddressViewHolder) convertView.getTag();
        }
        viewHolder.bind(list.get(position), position);
        return convertView;
    }

    /**
     * 重置数据
     *
     * @param list
     */
    public void refreshDate(List<AddressRequest> list) {
        // Clearing first makes this a replacement of all rows, not an append.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, while bind runs
     * again each time the row is reused.
     */
    class MyAddressViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView regionView;
        TextView addressView;
        LinearLayout editLayout;
        LinearLayout setDefaultLayout;
        LinearLayout editAddressLayout;
        LinearLayout deleteLayout;
        RelativeLayout itemLayout;//条目

        public MyAddressViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            regionView = (TextView) view.findViewById(R.id.tv_shiqu);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            editLayout = (LinearLayout) view.findViewById(R.id.ll_edit);
            setDefaultLayout = (LinearLayout) view.findViewById(R.id.ll_set_dafault);//设为默认
            editAddressLayout = (LinearLayout) view.findViewById(R.id.ll_edit_address);//编辑
            deleteLayout = (LinearLayout) view.findViewById(R.id.ll_del_address);//删除按钮
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_address);
        }

        /**
         * New listeners are attached on every bind, so the buttons of a reused row act on the
         * address it now shows, not the one it held before. The default flag is compared with the
         * string "2"; any other value, null included, leaves the button unselected.
         */
        public void bind(final AddressRequest addressRequest, int posi) {
            //处理默认地址
            setDefaultLayout.setSelected("2".equals(addressRequest.isDefault));

            nameView.setText(addressRequest.receiverName);//收货人
            phoneView.setText(addressRequest.cellphone);//电话
            // The three parts are joined with no separator, and a null part appears as the text
            // "null".
            regionView.setText(addressRequest.province + addressRequest.city + addressRequest.district);
            addressView.setText(addressRequest.address);//地址
            // A tap anywhere on the row hands over the whole address for selection; nothing
            // happens while no select listener is set.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectAddressListen != null) {
                        selectAddressListen.selectAddress(addressRequest);
                    }
                }
            });
            // The three buttons share one listener and differ only in the action code sent with
            // the address.
            setDefaultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onclick(addressRequest, 0);
                    }
                }
            });
            editAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onclick(addressRequest, 1);
                    }
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onclick(addressRequest, 2);
                    }
                }
            });

        }
    }

    /**
     * Replaces any earlier listener; null turns off all three button actions.
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any earlier select listener; null turns off selection by row tap.
     */
    public void setOnSelectAddressListener(onSelectAddressListen listener) {
        this.selectAddressListen = listener;
    }

    public interface onListViewItemClickListener {
        //posi:0：设为默认，1：编辑，2：删除
        void onclick(AddressRequest address, int posi);
    }

    /**
     * Callback for choosing an address by tapping its row, separate from the button actions.
     */
    public interface onSelectAddressListen {
        void selectAddress(AddressRequest address);
    }
}
