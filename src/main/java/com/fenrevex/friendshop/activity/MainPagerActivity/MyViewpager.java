/*
 * Subclass of AutoLoopViewPager that adds no behavior; both constructors forward to it, the one
 * taking AttributeSet serving XML inflation.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrevex.friendshop.view.loopviewpager.AutoLoopViewPager;

/**
 * 首页、分类页列表头部的图片轮播 ViewPager。
 */
public class MyViewpager extends AutoLoopViewPager {

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
