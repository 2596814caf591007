package com.fenrevex.friendshop.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;

/**
 * 可缩放图片: shows its image fitted and centred in the view. After enable(), two fingers zoom
 * (1x to 4x), one finger moves a zoomed image, a double tap zooms to 2x at the tapped point or
 * back to 1x, and a single tap is a click.
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 4f;

    /** Fits the drawable into the bounds; set when the drawable or the size changes. */
    private Matrix mBaseMatrix;
    /** The user's zoom and movement on top of the base matrix. */
    private Matrix mSuppMatrix;
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final RectF mBoundsRect = new RectF();
    private final float[] mValues = new float[9];

    private boolean mEnabled;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                float before = currentDisplayRect().left;
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // At a side edge the drag goes to the parent (a pager turns the page).
                ViewParent parent = getParent();
                if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)
                        && Math.abs(currentDisplayRect().left - before) < 0.5f) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }
        });
        resetMatrix();
    }

    /**
     * Turns the zoom and move gestures on.
     */
    public void enable() {
        mEnabled = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before the matrices exist.
        if (mBaseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The area the image is fitted into and kept within: the whole view by default.
     */
    protected RectF getBoundsRect() {
        mBoundsRect.set(0, 0, getWidth(), getHeight());
        return mBoundsRect;
    }

    /**
     * The scale that puts a drawable of the given size into bounds at 1x: whole and centred.
     */
    protected float getBaseScale(float drawableWidth, float drawableHeight, RectF bounds) {
        return Math.min(bounds.width() / drawableWidth, bounds.height() / drawableHeight);
    }

    /**
     * Drops the user's zoom and fits the current drawable again.
     */
    protected void resetMatrix() {
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            RectF bounds = getBoundsRect();
            if (dw > 0 && dh > 0 && bounds.width() > 0 && bounds.height() > 0) {
                float scale = getBaseScale(dw, dh, bounds);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate(bounds.centerX() - dw * scale / 2f, bounds.centerY() - dh * scale / 2f);
            }
        }
        applyMatrix();
    }

    /** The user's zoom factor, 1 when not zoomed. */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Where the drawable currently lies, in view coordinates.
     */
    private RectF currentDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            mDisplayRect.setEmpty();
        } else {
            mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDrawMatrix.mapRect(mDisplayRect);
        }
        return mDisplayRect;
    }

    /**
     * Keeps the image within the bounds (centred along a side where it is smaller than them, with
     * no gap at an edge where it is larger), then shows it.
     */
    private void applyMatrix() {
        RectF rect = currentDisplayRect();
        // Before the first layout (as during construction) there are no bounds to keep to.
        RectF bounds = getWidth() > 0 && getHeight() > 0 ? getBoundsRect() : null;
        if (!rect.isEmpty() && bounds != null && !bounds.isEmpty()) {
            float dx = 0;
            float dy = 0;
            if (rect.width() <= bounds.width()) {
                dx = bounds.centerX() - rect.centerX();
            } else if (rect.left > bounds.left) {
                dx = bounds.left - rect.left;
            } else if (rect.right < bounds.right) {
                dx = bounds.right - rect.right;
            }
            if (rect.height() <= bounds.height()) {
                dy = bounds.centerY() - rect.centerY();
            } else if (rect.top > bounds.top) {
                dy = bounds.top - rect.top;
            } else if (rect.bottom < bounds.bottom) {
                dy = bounds.bottom - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
