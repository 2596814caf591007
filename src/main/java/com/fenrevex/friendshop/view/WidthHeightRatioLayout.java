/*
 * Forces a RelativeLayout into a near-square box: the width is the smaller of the available width
 * and height, and the height is 98 percent of that width.
 */
package com.fenrevex.friendshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WidthHeightRatioLayout extends RelativeLayout {
    public WidthHeightRatioLayout(Context context) {
        super(context);
    }

    public WidthHeightRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthHeightRatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WidthHeightRatioLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        // A zero height, as from an unspecified spec, is ignored so that the width is not
        // collapsed to 0.
        if((childWidthSize > childHeightSize) && (childHeightSize != 0)) {
            childWidthSize = childHeightSize;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The float product is truncated, e.g. a width of 500 gives 490 and a width of 333 gives
        // 326.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(childWidthSize*0.98f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
