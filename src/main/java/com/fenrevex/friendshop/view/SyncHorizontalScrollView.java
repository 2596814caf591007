/*
 * Forwards this scroll view's scroll offsets to one other view, so that view follows every
 * horizontal scroll. setScrollView registers the target, and onScrollChanged copies each new
 * position to it; until a target is set, scrolling only moves this view.
 */
package com.fenrevex.friendshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dodola.rocoo.Hack;

/**
 * Horizontal scroll view that mirrors its scroll position onto another view.
 */

public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View mView;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SyncHorizontalScrollView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Both offsets are passed on unchanged, so the target gets the same horizontal position
		// and also the vertical offset.
		if (mView != null) {
			mView.scrollTo(l, t);
		}
	}

	public void setScrollView(View view) {
		mView = view;
	}

}
