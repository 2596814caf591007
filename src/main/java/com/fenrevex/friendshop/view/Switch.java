package com.fenrevex.friendshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;

/**
 * 开关: a rounded track with a round thumb, off (grey, thumb left) by default. A tap toggles it
 * while it is enabled; a disabled switch is drawn faded and ignores taps.
 */
public class Switch extends View {

    private static final int COLOR_ON = Color.parseColor("#FF4642");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private boolean mChecked;

    public Switch(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // View turns no tap on a disabled view into a click; the check covers direct calls.
        if (isEnabled()) {
            mChecked = !mChecked;
            invalidate();
        }
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2f;
        int alpha = isEnabled() ? 255 : 110;

        mTrack.set(left, top, right, bottom);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        mPaint.setAlpha(alpha);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float inset = Math.max(2f, radius / 8f);
        float thumbRadius = radius - inset;
        float cx = mChecked ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
