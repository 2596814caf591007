/*
 * Adapts a list of strings to the auto-load-more base adapter, which receives the context, the
 * WrapRecyclerView and the list. This subclass supplies only row creation, which inflates the
 * hot-shelves commodity item layout, and a bind step that casts the holder to its own type.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.view.pulltorefresh.WrapRecyclerView;

import java.util.ArrayList;

public class MyRecyclerAdapter extends BaseAutoLoadMoreAdapter<String> {

    public MyRecyclerAdapter(Context context, WrapRecyclerView recyclerView, ArrayList<String> lists) {
        super(context, recyclerView, lists);
    }

    @Override
    public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies the layout params while the RecyclerView
        // attaches the row itself.
        return new MyBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_shop_commodity_hot_shelves, parent,false));
    }

    @Override
    public void onBindBaseViewHolder(BaseViewHolder holder, int position) {
        MyBaseViewHolder viewHolder = (MyBaseViewHolder) holder;
    }

    class MyBaseViewHolder extends BaseViewHolder {

        TextView tv_name;
        public MyBaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
