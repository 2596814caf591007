package com.fenrevex.friendshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;

/**
 * 下载进度条: a rounded bar filled from the left by the progress (0 to 100), with the percentage
 * in the middle. While loading, a light band sweeps across the filled part; finishLoad fills the
 * bar and shows "下载完成".
 */
public class FlikerProgressBar extends View {

    private static final int COLOR = Color.parseColor("#FF4642");
    private static final long FRAME_DELAY = 30L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mProgress;
    private boolean mFinished;
    /** Left edge of the light band, in pixels from the bar's left edge. */
    private float mFlikerLeft;

    public FlikerProgressBar(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void finishLoad() {
        mFinished = true;
        mProgress = 100;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = density;
        mRect.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        float radius = mRect.height() / 2;
        float fillRight = mRect.left + mRect.width() * mProgress / 100f;

        // 边框
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(COLOR);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        String text = mFinished ? "下载完成" : "下载中 " + mProgress + "%";
        float baseline = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // Text over the empty part is drawn in the bar colour.
        mTextPaint.setColor(COLOR);
        canvas.drawText(text, mRect.centerX(), baseline, mTextPaint);

        if (fillRight > mRect.left) {
            // 已完成部分: the fill and the white text are both clipped to the filled width.
            int save = canvas.save();
            canvas.clipRect(mRect.left - stroke, mRect.top - stroke, fillRight, mRect.bottom + stroke);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            if (!mFinished) {
                float band = mRect.height() * 2;
                mPaint.setShader(new LinearGradient(mRect.left + mFlikerLeft, 0, mRect.left + mFlikerLeft + band, 0,
                        new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
                mPaint.setShader(null);
            }
            mTextPaint.setColor(Color.WHITE);
            canvas.drawText(text, mRect.centerX(), baseline, mTextPaint);
            canvas.restoreToCount(save);
        }

        if (!mFinished) {
            // 闪烁: the band moves right each frame and starts again once it has left the fill.
            mFlikerLeft += 4 * density;
            if (mRect.left + mFlikerLeft > fillRight) {
                mFlikerLeft = -mRect.height() * 2;
            }
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
