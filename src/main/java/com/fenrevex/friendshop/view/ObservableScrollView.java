/*
 * Forwards every scroll position change from onScrollChanged to one optional listener, after
 * ScrollView has done its own handling of the change.
 */
package com.fenrevex.friendshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动位置变化时回调监听的 ScrollView。
 */
public class ObservableScrollView extends ScrollView {

    private OnObservableScrollChangeListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnObservableScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Only one listener is kept: each call replaces the last, and null stops the callbacks.
     */
    public void setOnCalcScrollChangeListener(OnObservableScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Arguments arrive in the listener's order: this view, new x, new y, old x, old y.
            mListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
