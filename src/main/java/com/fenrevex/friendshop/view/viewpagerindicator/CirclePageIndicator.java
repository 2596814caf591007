/*
 * Draws one dot per ViewPager page in a centred row and slides a filled dot between them as the
 * pager scrolls. setViewPager registers this view as the pager's page-change listener. The three
 * callbacks record the page, offset and scroll state, redraw, and then pass the same call to any
 * listener set through setOnPageChangeListener. onMeasure and onDraw read the page count from the
 * pager's adapter on every call, so with no pager or no adapter nothing is drawn.
 */
package com.fenrevex.friendshop.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dodola.rocoo.Hack;

/**
 * ViewPager 的圆点指示器: 每页一个灰点居中排成一行, 红点随翻页滑动到当前页。
 * 作为 ViewPager 的翻页监听, 通过 setOnPageChangeListener 设置的监听也由它转发。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels is 3 dp, e.g. 9 px at density 3.
     */
    private final float mRadius;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(Color.parseColor("#CCCCCC"));
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.parseColor("#E8383D"));
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager first so it stops feeding this view's callbacks.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            mCurrentPage = viewPager.getCurrentItem();
        }
        // Offset and state are reset so a mid-scroll position from the old pager is not drawn
        // against the new one; requestLayout is needed because the measured width depends on the
        // page count.
        mPageOffset = 0;
        mScrollState = ViewPager.SCROLL_STATE_IDLE;
        requestLayout();
        invalidate();
    }

    /** 绑定 ViewPager 并翻到 initialPosition 页 */
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        // viewPager must not be null here, because setCurrentItem is called on it directly.
        viewPager.setCurrentItem(initialPosition);
        mCurrentPage = initialPosition;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int pageCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        int page = mCurrentPage;
        float offset = mPageOffset;
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // 静止时以 ViewPager 为准 (换过 adapter 或直接跳页时没有滑动回调)
            page = mViewPager.getCurrentItem();
            offset = 0;
        }
        // Clamps in case the adapter shrank below the recorded page, e.g. page 5 with 3 pages is
        // drawn at index 2.
        page = Math.min(page, count - 1);

        // Centres are a diameter plus a radius apart. With radius 9 and 4 pages, spacing is 27 and
        // the row width is 3*27+18 = 99, so in a 200 px content width the first centre sits at
        // left padding + 50.5 + 9.
        float spacing = mRadius * 3;
        float rowWidth = (count - 1) * spacing + 2 * mRadius;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float firstX = getPaddingLeft() + (contentWidth - rowWidth) / 2 + mRadius;
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * spacing, cy, mRadius, mPagePaint);
        }
        // The filled dot is placed by the fractional offset, e.g. page 1 with offset 0.5 is
        // halfway between dots 1 and 2.
        canvas.drawCircle(firstX + (page + offset) * spacing, cy, mRadius, mFillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // The wanted size is the dot row plus one pixel of slack, plus padding; with no pages only
        // the padding remains, and resolveSize then applies the parent's constraints.
        float rowWidth = count == 0 ? 0 : (count - 1) * mRadius * 3 + 2 * mRadius + 1;
        int width = (int) (getPaddingLeft() + getPaddingRight() + rowWidth);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll onPageScrolled already tracks the position, so a selection is applied
        // directly only when idle; when idle, onDraw also reads the current item back from the
        // pager.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The state decides whether onDraw uses the recorded page and offset or reads the pager's
        // current item.
        mScrollState = state;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
