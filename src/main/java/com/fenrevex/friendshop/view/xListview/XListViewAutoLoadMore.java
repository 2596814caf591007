/*
 * Adds a scroll listener that starts load-more as soon as the last row, the footer, becomes
 * visible during a touch scroll or fling; the guards in startLoadMore prevent repeats while a load
 * runs. Since a ListView holds one scroll listener, setting another one replaces this behaviour.
 */
package com.fenrevex.friendshop.view.xListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 滚动到底部自动加载更多的 XListView: 手指或惯性滚动中加载尾露出时就回调 onLoadMore,
 * 不必上拉。下拉刷新、stopRefresh / stopLoadMore 与 XListView 相同。
 */
public class XListViewAutoLoadMore extends XListView {

    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public XListViewAutoLoadMore(Context context) {
        this(context, null);
    }

    public XListViewAutoLoadMore(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListViewAutoLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 只在滚动中判断, 布局刷新时加载尾正好可见不会反复触发
                if (mScrollState != SCROLL_STATE_IDLE && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Example: first visible 10, 5 visible, 15 in total gives 10+5 >= 15, so the
                    // end is reached.
                    startLoadMore();
                }
            }
        });
    }
}
