/*
 * Forces a RelativeLayout into a 2:1 box: the width is the smaller of the available width and
 * height, and the height is half that width.
 */
package com.fenrevex.friendshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WidthHeightNewRatioLayout extends RelativeLayout {
    public WidthHeightNewRatioLayout(Context context) {
        super(context);
    }

    public WidthHeightNewRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthHeightNewRatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WidthHeightNewRatioLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns 0 for an unspecified dimension, which the height check below
        // treats as no limit, e.g. inside a ScrollView a 1080px width stays 1080 and the height
        // becomes 540.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        //取宽高中的较小值作为宽度
        if((childWidthSize > childHeightSize) && (childHeightSize != 0)) {
            childWidthSize = childHeightSize;
        }
        //高度为宽度的一半
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Replaces the height spec built on the line above; the cast truncates, so a width of 601
        // gives a height of 300.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(childWidthSize*0.5f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
