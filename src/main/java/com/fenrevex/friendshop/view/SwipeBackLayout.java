package com.fenrevex.friendshop.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dodola.rocoo.Hack;

/**
 * 滑动返回: placed between the window's decor view and its content, it lets a rightward drag move
 * the whole screen; released past half the width the screen slides out and the activity
 * finishes, otherwise it slides back. Off until setisSilding(true).
 */
public class SwipeBackLayout extends FrameLayout {

    private final Scroller mScroller;
    private final int mTouchSlop;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnabled;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mFinishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the decor view's child (which holds the content frame) into this layout and puts this
     * layout in its place. Works before or after the activity's setContentView.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The window background is drawn by the moved content so the sliding screen is opaque.
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    public void setisSilding(boolean silding) {
        mEnabled = silding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnabled || mFinishing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = Math.abs(ev.getRawY() - mDownY);
                // A mainly rightward drag, unless the view under the finger can still scroll
                // left itself (a pager or horizontal list).
                if (dx > mTouchSlop && dy < dx / 2
                        && !canScrollLeft(this, (int) ev.getX(), (int) ev.getY())) {
                    mDragging = true;
                    mLastX = ev.getRawX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled || mFinishing || mContentView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                mDownX = mLastX = event.getRawX();
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                if (!mDragging && x - mDownX > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int scrollX = mContentView.getScrollX() + (int) (mLastX - x);
                    // Never further left than the resting place.
                    mContentView.scrollTo(Math.min(scrollX, 0), 0);
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && -mContentView.getScrollX() > getWidth() / 2) {
                        mFinishing = true;
                        scrollOut();
                    } else {
                        scrollBack();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void scrollOut() {
        int startX = mContentView.getScrollX();
        int delta = -getWidth() - startX;
        mScroller.startScroll(startX, 0, delta, 0, Math.abs(delta) + 1);
        postInvalidate();
    }

    private void scrollBack() {
        int startX = mContentView.getScrollX();
        mScroller.startScroll(startX, 0, -startX, 0, Math.abs(startX) + 1);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mContentView == null) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mContentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mFinishing && mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * Whether a visible view under (x, y), in the coordinates of group, can scroll towards the
     * left edge of its content.
     */
    private static boolean canScrollLeft(ViewGroup group, int x, int y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            int cx = x + group.getScrollX() - child.getLeft();
            int cy = y + group.getScrollY() - child.getTop();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child.canScrollHorizontally(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canScrollLeft((ViewGroup) child, cx, cy)) {
                return true;
            }
        }
        return false;
    }
}
