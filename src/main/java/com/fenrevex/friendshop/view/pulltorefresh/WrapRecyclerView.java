/*
 * A RecyclerView subclass with nothing of its own: each constructor only passes its arguments to
 * RecyclerView, so it behaves exactly like one.
 */
package com.fenrevex.friendshop.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自动加载更多列表所用的 RecyclerView (见 BaseAutoLoadMoreAdapter)。
 */
public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
