package com.fenrevex.friendshop.view.NewWheelView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 弹窗里用的滚轮: the same wheel as WheelView, but it reports its changes through the WheelALert
 * overload of OnWheelChangedListener.onChanged, so one listener can tell it from plain wheels.
 */
public class WheelALert extends WheelView {

    public WheelALert(Context context) {
        super(context);
    }

    public WheelALert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelALert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
