/*
 * Adds nothing to CalcListView: all three constructors pass their arguments unchanged to the
 * matching superclass constructor, so every bit of measuring and scrolling behaviour comes from
 * there.
 */
package com.fenrevex.friendshop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 或列表头部里的 ListView, 展开显示全部行、自身不滚动 (见 CalcListView)。
 */
public class NoscrollListView extends CalcListView {

    public NoscrollListView(Context context) {
        super(context);
    }

    public NoscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoscrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
