/*
 * A pull-to-refresh header built in code: a horizontal row of a small spinner and a fixed grey
 * label, centred inside a FrameLayout. It keeps no state and has no methods beyond the
 * constructors, so it always shows the same spinner and text.
 */
package com.fenrevex.friendshop.fragment.widget.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrevex.friendshop.functionutil.DensityUtil;

/**
 * IRecyclerView 的下拉刷新头: 居中的转圈和"正在刷新..."。
 */
public class ClassicRefreshHeaderView extends FrameLayout {

    /**
     * Both shorter constructors chain to the three-argument one, which builds the views.
     */
    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // CENTER_VERTICAL only lines up the spinner and the text with each other; horizontal
        // centring comes from the Gravity.CENTER in the frame parameters below.
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Spinner size (20dp) and gap (8dp) match LoadMoreFooterView, so the header and the footer
        // look alike.
        int size = DensityUtil.dp2px(context, 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dp2px(context, 8);
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall), lp);
        TextView text = new TextView(context);
        text.setText("正在刷新...");
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(14);
        row.addView(text);
        // The row wraps its content and is centred in the frame, so the frame's own height decides
        // how much space surrounds it.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
