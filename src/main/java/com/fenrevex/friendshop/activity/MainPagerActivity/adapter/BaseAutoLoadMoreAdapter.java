package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrevex.friendshop.view.pulltorefresh.WrapRecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of T. One row per list entry; subclasses only create and bind
 * their holders through onCreateBaseViewHolder and onBindBaseViewHolder.
 */
public abstract class BaseAutoLoadMoreAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    /**
     * The list view this adapter feeds.
     */
    protected WrapRecyclerView mRecyclerView;
    /**
     * Kept as given, so entries the caller adds later show after notifyDataSetChanged.
     */
    protected ArrayList<T> mDatas;

    public BaseAutoLoadMoreAdapter(Context context, WrapRecyclerView recyclerView, ArrayList<T> datas) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindBaseViewHolder(holder, position);
    }

    public abstract BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBaseViewHolder(BaseViewHolder holder, int position);
}
