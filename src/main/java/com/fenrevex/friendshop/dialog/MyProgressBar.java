/*
 * Draws a red bar whose width follows mProgress, driven by one ValueAnimator at a time. show()
 * restarts from empty and eases up to 0.9 over three seconds. stop() eases from the current
 * position to full in 300 ms. Each call cancels the running animator first, so two animations
 * never write mProgress at once. After stop the bar stays drawn at full width; nothing in the
 * class hides the view.
 */
package com.fenrevex.friendshop.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dodola.rocoo.Hack;

/**
 * 网页加载进度条: a thin bar filled from the left. show() starts it from empty and lets it creep
 * up to 90% while the page loads; stop() runs it quickly to full.
 */
public class MyProgressBar extends View {

    private static final int COLOR = Color.parseColor("#FF4642");
    /**
     * show() stops here, so the bar never looks complete before stop() is called.
     */
    private static final float WAIT_LIMIT = 0.9f;
    private static final long SHOW_DURATION = 3000L;
    private static final long STOP_DURATION = 300L;

    private final Paint mPaint = new Paint();
    /** Filled fraction, 0 to 1. */
    private float mProgress;
    private ValueAnimator mAnimator;

    public MyProgressBar(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setColor(COLOR);
    }

    public void show() {
        animateTo(0f, WAIT_LIMIT, SHOW_DURATION);
    }

    public void stop() {
        // Starts from the current fraction. Calling it mid-show, say at 0.5, animates 0.5 to 1
        // instead of jumping back to 0.
        animateTo(mProgress, 1f, STOP_DURATION);
    }

    /**
     * Cancelling first matters because the old animator would otherwise keep firing updates into
     * mProgress. With the DecelerateInterpolator, progress is 1-(1-t)² of the range: halfway
     * through show(), at 1.5 s, the bar has covered 0.75 of the way, which is 0.675.
     */
    private void animateTo(float from, float to, long duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame stores the value and calls invalidate, which schedules
                // onDraw with the new width.
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer calls invalidate on a view that is off screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right edge is the left padding plus the inner width times mProgress. With width
        // 1000, padding 10 on each side and progress 0.9, the rect ends at 10 + 980 × 0.9 = 892.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * mProgress,
                getHeight() - getPaddingBottom(), mPaint);
    }
}
