package com.aspsine.irecyclerview;

/**
 * Stand-in for IRecyclerView's refresh listener (com.aspsine.irecyclerview.OnRefreshListener),
 * which no registry serves. Called when the list is pulled down or set refreshing.
 */
public interface OnRefreshListener {

    void onRefresh();
}
