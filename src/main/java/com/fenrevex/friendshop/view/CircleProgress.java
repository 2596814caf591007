/*
 * Draws progress as a pie wedge that grows clockwise from twelve o'clock inside the largest
 * centred square of the view, with an outer ring drawn once progress is nonzero. Colours, stroke
 * widths and the gap between ring and wedge come from a CircleProgressConfigBean, which the paints
 * are rebuilt from whenever it is replaced. setProgress sets the total before the current value,
 * because the current value is turned into a sweep angle by dividing by the total. When the sweep
 * reaches 360 degrees, the registered listener is posted to run on the view's thread.
 */
package com.fenrevex.friendshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrevex.friendshop.functionutil.LogUtil;

import java.io.Serializable;

public final class CircleProgress extends View {

    /**
     * One rectangle reused on every draw; onDraw resets it, then insets it for the wedge.
     */
    private RectF		mOval;

    private Paint		mInnerPaint;
    private Paint		mOuterPaint;

    /**
     * Holds the sweep angle in degrees, not the raw progress value.
     */
    private float		mCurrentProgress;
    private float		mTotalProgress;

    private CircleProgressConfigBean	mCircleProgressConfigBean;
    
    //完成的监听
    private OnCompleteListener mOnCompleteListener;

    public interface OnCompleteListener {
        void complete();
    }

    /**
     * 进度视图配置信息
     */
    public final static class CircleProgressConfigBean implements Serializable {

        /**
         * 空间,单位px
         */
        public float		space	= 10;
        /**
         * PaintConfig is an inner class, so an instance can only be created through a bean
         * instance, as the no-argument constructor does.
         */
        public PaintConfig	inner;
        public PaintConfig	outer;

        // 配置
        public CircleProgressConfigBean() {
            super();
            inner = new PaintConfig();
            outer = new PaintConfig();
        }

        // 配置
        public CircleProgressConfigBean(PaintConfig outer, PaintConfig inner) {
            super();
            this.outer = outer;
            this.inner = inner;
        }

        // 配置
        public CircleProgressConfigBean(float space) {
            this();
            this.space = space;
        }

        // 配置
        public CircleProgressConfigBean(float space, PaintConfig outer, PaintConfig inner) {
            this(outer, inner);
            this.space = space;
        }

        /**
         * 画笔配置
         */
        public final class PaintConfig {
            /**
             * 颜色
             */
            public int		color			= Color.parseColor("#f5f5f5");

            /**
             * 宽度,单位px
             */
            public float	strokeWidth	= 3;
        }
    }

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    @TargetApi(21)
    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The inner paint fills the wedge and the outer paint strokes the ring; both start from the
     * defaults of a new bean.
     */
    private void init() {
        mOval = new RectF();

        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setDither(true);
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setStyle(Paint.Style.FILL);
        mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterPaint.setDither(true);
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setStyle(Paint.Style.STROKE);

        mCircleProgressConfigBean = new CircleProgressConfigBean();

        initPaintOther();
    }

    /**
     * 重新初始化画笔其他配置
     */
    private void initPaintOther() {
        // Each paint is set up in its own try, so a failure for one config still lets the other be
        // applied.
        try {
            mInnerPaint.setStrokeWidth(mCircleProgressConfigBean.inner.strokeWidth);
            mInnerPaint.setColor(mCircleProgressConfigBean.inner.color);
        } catch(Exception e) {
            e.printStackTrace();
            LogUtil.log(e.toString());
        } finally {
        }
        try {
            mOuterPaint.setStrokeWidth(mCircleProgressConfigBean.outer.strokeWidth);
            mOuterPaint.setColor(mCircleProgressConfigBean.outer.color);
        } catch(Exception e) {
            e.printStackTrace();
            LogUtil.log(e.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = this.getWidth();
        int h = this.getHeight();

        // Centres a square whose side is the shorter view side, e.g. w=200, h=100 gives size 50
        // and the oval (50, 0, 150, 100).
        if(w > h) {
            int size = (w - h) / 2;
            mOval.set(size, 0, w - size, h);
        } else {
            int size = (h - w) / 2;
            mOval.set(0, size, w, h - size);
        }

        if(0 != mCurrentProgress) {
            // Half the stroke width is taken off the radius so the ring stays inside the square; a
            // 100 px square with stroke 3 gives radius 48.5.
            canvas.drawCircle(mOval.left + mOval.width() / 2, mOval.top + mOval.height() / 2, (mOval.width() - mOuterPaint.getStrokeWidth()) / 2, mOuterPaint);
        }

        if(null != mCircleProgressConfigBean) {
            // Each side is inset by the gap plus half the outer stroke; with the defaults, 10 +
            // 1.5 = 11.5, so a 100 px square shrinks to 77 px.
            float space = mCircleProgressConfigBean.space + mOuterPaint.getStrokeWidth() / 2;
            mOval.inset(space, space);
        }

        // Start angle 270 is straight up, and useCenter true closes the arc into a pie slice.
        canvas.drawArc(mOval, 270, mCurrentProgress, true, mInnerPaint);

    }

    /**
     * 设置进度配置信息
     * @param mCircleProgressConfigBean
     */
    public void setCircleProgressConfigBean(CircleProgressConfigBean mCircleProgressConfigBean) {
        this.mCircleProgressConfigBean = mCircleProgressConfigBean;
        initPaintOther();
        postInvalidate();
    }

    /**
     * 设置进度
     * @param totalProgress 总进度
     * @param currentProgress 当前进度
     */
    public void setProgress(float totalProgress, float currentProgress) {
        setTotalProgress(totalProgress);
        setCurrentProgress(currentProgress);
    }

    /**
     * 设置当前进度
     * @param currentProgress 当前进度
     */
    public void setCurrentProgress(float currentProgress) {
        // Example: total 50 and current 25 give 25 / 50 * 360 = 180 degrees. A total of 0, which
        // is also the default, gives Infinity, or NaN when current is also 0.
        mCurrentProgress = Math.abs(currentProgress) / mTotalProgress * 360;
        
        postInvalidate();
        
        // Any sweep at or past 360, including values above the total, posts another completion
        // callback on each call.
        if(mCurrentProgress >= 360 && null != mOnCompleteListener) {
            LogUtil.log("mCurrentProgress:"+mCurrentProgress);
            post(new Runnable() {

                @Override
                public void run() {
                    mOnCompleteListener.complete();
                    Runtime.getRuntime().gc();
                }
            });
        }
    }

    
    /**
     * 设置总进度
     * @param totalProgress 总进度
     */
    public void setTotalProgress(float totalProgress) {
        // Negative totals are taken as positive, matching how the current value is handled.
        mTotalProgress = Math.abs(totalProgress);
    }
    
    /**
     * 设置完成的监听
     */
    public void setOnCompleteListener(OnCompleteListener l){
        mOnCompleteListener = l;
    }
}
