package com.aspsine.irecyclerview;

/**
 * Stand-in for IRecyclerView's load-more listener (com.aspsine.irecyclerview.OnLoadMoreListener),
 * which no registry serves. Called when the load-more footer row scrolls into view.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
