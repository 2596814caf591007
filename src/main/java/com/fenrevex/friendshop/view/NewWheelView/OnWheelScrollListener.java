package com.fenrevex.friendshop.view.NewWheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() methods are called when respective scrolling
 * starts or finishes.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    public void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    public void onScrollingFinished(WheelView wheel);

    /**
     * WheelALert versions of the two callbacks above; an implementer must define all four methods.
     */
    void onScrollingStarted(WheelALert wheel);

    void onScrollingFinished(WheelALert wheel);
}
