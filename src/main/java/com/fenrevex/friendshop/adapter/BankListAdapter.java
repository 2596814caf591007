/*
 * Shows bank names in a ListView using the item_bank_list_view layout and reports a long press on
 * a row to an optional onListViewItemClickListener with that row's name. refreshDate replaces the
 * data and triggers a redraw. getView reuses rows through a holder stored in the view tag, so each
 * row's views are looked up only once.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {
    /**
     * Refilled in place by refreshDate; getCount, getItem and getView all read it.
     */
    private List<String> list = new ArrayList<>();
    private Context context;

    public BankListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * listView的Item的点击事件的回调接口
     *
     */
    public interface onListViewItemClickListener {
        /**
         * Receives the long-pressed bank name.
         */
        void onclick(String paysNo);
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
        BankListItemViewHolder holder = null;
        if (convertView == null) {
            convertView =  View.inflate(context, R.layout.item_bank_list_view, null);
            holder=new BankListItemViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder= (BankListItemViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position),position);
        return convertView;
    }



    /**
     * Clears and then copies the given names, so the adapter keeps its own list apart from the
     * caller's.
     */
    public void refreshDate(List<String> data) {
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    private onListViewItemClickListener listener;

    /**
     * 给ListView里的item再设置一个监听 onclickLinstener
     *
     * @param listener
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;

    }

    /**
     * 自定义适配器内部类  VIEWHOLDER
     */
    class BankListItemViewHolder{

        TextView nameText;
        TextView typeText;
        TextView noText;
        RelativeLayout layout;

        public BankListItemViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_bank_name);
            typeText = (TextView) view.findViewById(R.id.tv_bank_type);
            noText = (TextView) view.findViewById(R.id.tv_bank_no);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }


        public void bind(final String bankName, final int pos) {
            nameText.setText(bankName);
            // A long press, not a tap, triggers the callback. The handler is set again on every
            // bind so that a recycled row reports its current name.
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {

                        listener.onclick(bankName);
                    }
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // treat the touch as a normal click when it ends.
                    return false;
                }
            });


        }




    }
}
