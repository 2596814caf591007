package com.fenrevex.friendshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;

/**
 * 高等于宽的布局: the height is set to the width, unless the available height is smaller, in
 * which case both sides take that height.
 */
public class HightWightLayout extends RelativeLayout {

    public HightWightLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public HightWightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HightWightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height sets no limit.
        int side = (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height < width) ? height : width;
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
