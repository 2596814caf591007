/*
 * Lists bank names in a ListView and forwards a tap on a row to an optional
 * onListViewItemClickListener with that row's name. refreshDate swaps the contents and redraws.
 * getView inflates or reuses a row and keeps its BankItemViewHolder in the view tag, so the views
 * are looked up once. The holder then binds the text and click handler for the current position.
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

public class BankAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and refilled in place by refreshDate.
     */
    private List<String> list = new ArrayList<>();
    private Context context;

    public BankAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * listView的Item的点击事件的回调接口
     *
     */
    public interface onListViewItemClickListener {
        /**
         * Called with the tapped bank name, despite the parameter's name.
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
        BankItemViewHolder holder = null;
        if (convertView == null) {
            convertView =  View.inflate(context, R.layout.item_bank_view, null);
            holder=new BankItemViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder= (BankItemViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position),position);
        return convertView;
    }



    /**
     * Clears and then copies, so the rows show exactly the latest list and the caller's list stays
     * separate.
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
    class BankItemViewHolder{

        RelativeLayout layout;
        TextView bankText;

        public BankItemViewHolder(View view) {
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            bankText = (TextView) view.findViewById(R.id.tv_bank);
        }


        public void bind(final String bankName, int pos) {
            bankText.setText(bankName);
            // The handler is replaced on every bind so that a reused row reports its current name.
            // With no listener set, a tap does nothing.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onclick(bankName);
                    }
                }
            });


        }




    }
}
