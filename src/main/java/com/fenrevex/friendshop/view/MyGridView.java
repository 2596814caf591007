/*
 * Adds nothing to CalcGridView: each constructor passes its arguments unchanged to the matching
 * superclass constructor, so measuring and scrolling behaviour all come from there.
 */
package com.fenrevex.friendshop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在列表或 ScrollView 里的 GridView, 展开显示全部格子 (见 CalcGridView)。
 */
public class MyGridView extends CalcGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
