package com.fenrevex.friendshop.view.widget;

/**
 * Called whenever the current item of a WheelView changes, by setCurrentItem or while it scrolls.
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    the wheel whose current item changed
     * @param oldValue the previous current item
     * @param newValue the new current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
