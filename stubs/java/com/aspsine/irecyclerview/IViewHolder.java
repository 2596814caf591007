package com.aspsine.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for IRecyclerView's view holder base (com.aspsine.irecyclerview.IViewHolder), which no
 * registry serves. A plain RecyclerView.ViewHolder.
 */
public abstract class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }
}
