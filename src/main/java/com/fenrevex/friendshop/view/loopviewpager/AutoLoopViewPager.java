/*
 * Turns the pager one page every INTERVAL milliseconds by posting one Runnable to the view,
 * wrapping from the last page to page 0. mAutoScroll is the shared switch: scheduleNext posts only
 * while it is set, so the task re-posts itself until stopAutoScrollEnable clears it. Touch, attach
 * and detach only cancel or re-post that same task.
 */
package com.fenrevex.friendshop.view.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;

/**
 * 自动轮播的 ViewPager: startAutoScroll 后每隔几秒翻到下一页, 最后一页之后回到第一页;
 * 手指按住时暂停, 松开后重新计时。stopAutoScrollEnable 停止轮播。
 */
public class AutoLoopViewPager extends ViewPager {

    /** 轮播间隔 */
    private static final long INTERVAL = 3000;

    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                // With 4 pages, page 3 goes to (3 + 1) % 4 = 0; with 0 or 1 page nothing moves,
                // but the timer keeps running.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            scheduleNext();
        }
    };

    public AutoLoopViewPager(Context context) {
        this(context, null);
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        scheduleNext();
    }

    public void stopAutoScrollEnable() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    private void scheduleNext() {
        // Removing first keeps at most one task pending, so repeated calls restart the full wait
        // instead of stacking posts.
        removeCallbacks(mScrollTask);
        if (mAutoScroll) {
            postDelayed(mScrollTask, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mScrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleNext();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // On reattach, onAttachedToWindow re-posts only if mAutoScroll is still set.
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
