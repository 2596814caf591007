/*
 * A GridView that swaps its parent's height limit for a very large AT_MOST limit, so it measures
 * to the full height of all its rows and can be placed inside a scrolling parent.
 */
package com.fenrevex.friendshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class CalcGridView extends GridView{
	public CalcGridView(Context context) {
		super(context);
	}

	public CalcGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalcGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CalcGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Shifting right by 2 keeps the size within the MeasureSpec's size bits, so the mode bits are
	 * not overwritten.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 通过重新计算MeasureSpec的值来让GridView不受ScrollView限制
		int _HeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, _HeightMeasureSpec);
	}
}
