/*
 * Lays visible children out in wrapped rows, with a density-scaled gap between neighbours and
 * between rows. onMeasure walks the children left to right, adds each width plus one gap to the
 * current row, starts a new row when the next child would pass the width inside the padding, and
 * sums the row heights. onLayout repeats the same walk with the measured sizes and places each
 * child at a running x and y. Both passes skip GONE children and use spacing(), so they break rows
 * in the same places.
 */
package com.fenrevex.friendshop.view.norms;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;

/**
 * 自动换行布局: lays its children out left to right in rows, starting a new row when the next
 * child would not fit in the width, with a fixed gap between children and between rows.
 * Subclasses only add and remove children.
 */
public abstract class AutoBaseLayout extends ViewGroup {

    /** Gap between neighbours in a row and between rows, in dp. */
    private static final int SPACING_DP = 8;

    public AutoBaseLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AutoBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoBaseLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Converts SPACING_DP to pixels, rounded to nearest: at density 2.0 it gives (int) (16 + 0.5)
     * = 16, and at density 1.5 it gives (int) (12 + 0.5) = 12.
     */
    private int spacing() {
        return (int) (SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Under UNSPECIFIED everything goes in one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int spacing = spacing();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row breaks only when it already holds a child, so a child wider than the whole
            // line gets a row of its own rather than an empty row. Example: with a 300 px line and
            // 16 px spacing, children of 120, 120 and 80 px give rows of 256 and 80, because 256 +
            // 16 + 80 = 352 exceeds 300.
            if (lineWidth > 0 && lineWidth + spacing + w > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Adds the last row, which the loop never closes; with no visible children both sums stay
        // 0 and only the padding is requested.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize keeps the content size under UNSPECIFIED, caps it at the spec size under
        // AT_MOST and takes the spec size under EXACTLY.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x runs at padding-left plus the row width plus one gap, so testing x + w against this
        // right limit is the onMeasure test restated in view coordinates.
        int maxRight = r - l - getPaddingRight();
        int spacing = spacing();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrapping rule as onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
