/*
 * An ExpandableListView that ignores the height limit from its parent during measuring and reports
 * the height of all its rows. This lets it sit inside a scrolling container, which then does the
 * scrolling for it.
 */
package com.fenrevex.friendshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CalcExpandableListView extends ExpandableListView{
	public CalcExpandableListView(Context context) {
		super(context);
	}

	public CalcExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalcExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CalcExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits; with
	 * AT_MOST the list may grow to fit every row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 通过重新计算MeasureSpec的值来让ListView不受ScrollView限制
		int _HeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, _HeightMeasureSpec);
	}
}
