/*
 * Backs a list view with a list of strings, inflating R.layout.a for each row and reusing recycled
 * rows through a holder stored in the view's tag. refreshDate replaces the whole list and
 * refreshes the view.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrevex.friendshop.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<>();
    private Context context;

    public StringListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StringItemHolder holder = null;
        // Inflates only when no recycled view is given; otherwise the holder comes from the tag.
        if(view == null){
            view = View.inflate(context , R.layout.a , null);
            holder = new StringItemHolder(view);
            view.setTag(holder);
        }else{
            holder = (StringItemHolder) view.getTag();
        }

        holder.bindString(list.get(i),i);


        return view;
    }

    class StringItemHolder{
        public StringItemHolder(View convertView) {
        }

        public  void  bindString(String text , int position){

        }
    }

    /**
     * Replaces the contents and refreshes the view. The data must not be null, because addAll
     * throws on null.
     */
    public void refreshDate(List<String> data){
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }


    private onListViewItemClickListener listener;
    public interface onListViewItemClickListener {
        void onclick(String message);
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
