/*
 * Adds nothing to CalcListView: each of the three constructors hands its arguments straight to the
 * matching superclass constructor, so all measuring and scrolling behaviour comes from there.
 */
package com.fenrevex.friendshop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 或列表头部里的 ListView, 展开显示全部行、自身不滚动 (见 CalcListView)。
 */
public class ListViewScrollView extends CalcListView {

    public ListViewScrollView(Context context) {
        super(context);
    }

    public ListViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
