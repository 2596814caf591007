/*
 * Reports to the enclosing pull layout whether this list is flush against its top or bottom edge,
 * comparing child edges against padding, so a pull is offered only once the list cannot scroll
 * further that way.
 */
package com.fenrevex.friendshop.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * PullToRefreshLayout 里的 ListView: 第一行顶到顶部时可下拉, 最后一行露出底部时可上拉;
 * 除头尾视图外没有数据行时不能上拉加载。
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {
        // With no rows at all, header and footer views included, the list counts as being at the
        // top, so pull-down stays available.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0) {
            return false;
        }
        int last = getLastVisiblePosition();
        // getChildAt takes an index among the attached children, so the adapter position is
        // shifted by the first visible position.
        View lastChild = getChildAt(last - getFirstVisiblePosition());
        return last == getCount() - 1 && lastChild != null
                && lastChild.getBottom() <= getHeight() - getPaddingBottom();
    }
}
