package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder base for the rows of a BaseAutoLoadMoreAdapter; subclasses look up their own views.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
