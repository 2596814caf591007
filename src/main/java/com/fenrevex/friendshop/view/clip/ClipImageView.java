package com.fenrevex.friendshop.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.view.photoview.PhotoView;

/**
 * 头像裁剪: a square frame in the middle of the view with the rest dimmed. The image always covers
 * the frame and can be zoomed and moved under it (the gestures come from PhotoView); clip()
 * returns what lies inside the frame.
 */
public class ClipImageView extends PhotoView {

    /** Space between the frame and the view's left and right sides, in dp. */
    private static final int FRAME_MARGIN_DP = 20;

    private final RectF mFrame = new RectF();
    private Paint mMaskPaint;
    private Paint mFramePaint;

    public ClipImageView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMaskPaint = new Paint();
        mMaskPaint.setColor(0x99000000);
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        enable();
    }

    /**
     * The crop frame: a square as wide as the view less the margins (or as high as the view, if
     * that is smaller), centred.
     */
    @Override
    protected RectF getBoundsRect() {
        float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
        float side = Math.max(0, Math.min(getWidth() - 2 * margin, getHeight()));
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        mFrame.set(left, top, left + side, top + side);
        return mFrame;
    }

    /**
     * At 1x the image just covers the frame.
     */
    @Override
    protected float getBaseScale(float drawableWidth, float drawableHeight, RectF bounds) {
        return Math.max(bounds.width() / drawableWidth, bounds.height() / drawableHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = getBoundsRect();
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, mMaskPaint);
        canvas.drawRect(0, frame.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, mMaskPaint);
        canvas.drawRect(frame, mFramePaint);
    }

    /**
     * The part of the image inside the frame, at screen size. With no image (or before layout)
     * the bitmap is transparent.
     */
    public Bitmap clip() {
        RectF frame = getBoundsRect();
        int side = Math.max(1, (int) frame.width());
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-frame.left, -frame.top);
            canvas.concat(getImageMatrix());
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
