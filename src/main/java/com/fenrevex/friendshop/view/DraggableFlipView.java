package com.fenrevex.friendshop.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;

/**
 * 红包翻转: holds two children, the back side first and the front side on top of it. Only the front
 * shows until setAutoRotateAnimation turns the card over about its vertical axis; at the halfway
 * point the front is hidden and the back shown.
 */
public class DraggableFlipView extends RelativeLayout {

    private static final long HALF_DURATION = 300L;

    public enum RotateDirection {
        LEFT, RIGHT
    }

    private boolean mFlipping;

    public DraggableFlipView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DraggableFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableFlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Keeps the turning card from being cut by the near plane of the camera.
        setCameraDistance(8000 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns the card over once, towards the given side. Calls while a turn is running, or with
     * fewer than two children, do nothing.
     */
    public void setAutoRotateAnimation(RotateDirection direction) {
        if (mFlipping || getChildCount() < 2) {
            return;
        }
        final View back = getChildAt(0);
        final View front = getChildAt(1);
        final boolean frontShown = front.getVisibility() == View.VISIBLE;
        float sign = direction == RotateDirection.LEFT ? -1f : 1f;

        ObjectAnimator out = ObjectAnimator.ofFloat(this, View.ROTATION_Y, 0f, 90f * sign);
        out.setDuration(HALF_DURATION);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Halfway, edge on: swap the sides.
                front.setVisibility(frontShown ? View.INVISIBLE : View.VISIBLE);
                back.setVisibility(frontShown ? View.VISIBLE : View.INVISIBLE);
            }
        });
        ObjectAnimator in = ObjectAnimator.ofFloat(this, View.ROTATION_Y, -90f * sign, 0f);
        in.setDuration(HALF_DURATION);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(out, in);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFlipping = false;
            }
        });
        mFlipping = true;
        set.start();
    }
}
