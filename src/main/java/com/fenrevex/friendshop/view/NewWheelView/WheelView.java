package com.fenrevex.friendshop.view.NewWheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器: draws the adapter's items as text rows, the current item in the middle between two
 * lines. It can be dragged, flung and tapped; when the motion stops it settles on the row nearest
 * the middle. Every change of the current item, by touch or by setCurrentItem, is reported to the
 * changing listeners.
 * <p>Scroll offsets are in pixels, positive when the rows move down (toward earlier items).
 * Subclasses may draw other kinds of rows by overriding getItemsCount, getItemHeight and drawItem.
 */
public class WheelView extends View {

    /** Rows shown when the item height comes from the view height. */
    private static final int VISIBLE_ITEMS = 5;
    /** Row height in dp for a wrap_content wheel. */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /** Largest text size in sp; smaller rows get half their height. */
    private static final int MAX_TEXT_SIZE_SP = 18;
    /** Duration in ms of the settling scroll and of the scroll to a tapped row. */
    private static final int SHORT_SCROLL_DURATION = 300;

    private static final int COLOR_CURRENT = Color.parseColor("#333333");
    private static final int COLOR_OTHER = Color.parseColor("#999999");
    private static final int COLOR_LINE = Color.parseColor("#DDDDDD");

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    /** Pixel offset of the current item from the middle, within half a row once normalized. */
    private int scrollingOffset = 0;

    final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private final Scroller scroller;
    private int lastScrollY;
    /** True from the first movement until the wheel has settled. */
    private boolean scrolling;
    private boolean animating;
    private boolean justifying;
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            stepAnimation();
        }
    };

    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private final TextPaint textPaint;
    private final Paint linePaint;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(Math.max(1, dp(1)));
    }

    /**
     * Replaces the items. The current index is kept, moved to the last item if the new list is
     * shorter; no change is reported for that move.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Jumps to the item without animation and reports the change. An index out of range wraps
     * round on a cyclic wheel and is ignored otherwise, as is any index while there are no items.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = mod(index, count);
        }
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    /** 是否循环: a cyclic wheel goes on from the last item to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Scrolls the wheel by whole items in the given time (ms); positive counts move to later items.
     * On a cyclic wheel the count may exceed the number of items.
     */
    public void scroll(int itemsToScroll, int time) {
        int itemHeight = getItemHeight();
        if (getItemsCount() == 0 || itemHeight <= 0) {
            return;
        }
        stopAnimation();
        startScrolling();
        scroller.startScroll(0, 0, 0, -itemsToScroll * itemHeight - scrollingOffset,
                time > 0 ? time : SHORT_SCROLL_DURATION);
        startAnimation(false);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /** Called when the wheel starts to move, by touch or by scroll(). */
    protected void onScrollingStarted() {
    }

    /** Called when the wheel has settled on its current item. */
    protected void onScrollingFinished() {
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    protected int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height > 0 ? height / VISIBLE_ITEMS : dp(DEFAULT_ITEM_HEIGHT_DP);
    }

    /**
     * Draws one row.
     *
     * @param top     the row's top edge in view coordinates
     * @param current whether this is the row of the current item
     */
    protected void drawItem(Canvas canvas, int index, int top, int itemHeight, boolean current) {
        String text = adapter.getItem(index);
        if (text == null) {
            return;
        }
        textPaint.setTextSize(Math.min(itemHeight * 0.5f, sp(MAX_TEXT_SIZE_SP)));
        textPaint.setColor(current ? COLOR_CURRENT : COLOR_OTHER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawText(text, x, baseline, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
        textPaint.setTextSize(sp(MAX_TEXT_SIZE_SP));
        int width = (int) (textPaint.measureText("0") * (maxLength > 0 ? maxLength : 4)) + dp(20)
                + getPaddingLeft() + getPaddingRight();
        int height = dp(DEFAULT_ITEM_HEIGHT_DP) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int range = getHeight() / (2 * itemHeight) + 2;
        for (int k = -range; k <= range; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = mod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            int top = centerY + k * itemHeight + scrollingOffset - itemHeight / 2;
            drawItem(canvas, index, top, itemHeight, k == 0);
        }
        // 选中框
        int frameTop = centerY - itemHeight / 2;
        canvas.drawLine(0, frameTop, getWidth(), frameTop, linePaint);
        canvas.drawLine(0, frameTop + itemHeight, getWidth(), frameTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch catches a moving wheel where it is.
                dragging = animating;
                stopAnimation();
                downY = y;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                    startScrolling();
                }
                if (dragging) {
                    int delta = (int) (y - lastTouchY);
                    if (delta != 0) {
                        lastTouchY += delta;
                        doScroll(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                        startAnimation(false);
                    } else {
                        justify();
                    }
                } else {
                    // 点击上下的行, 滚到该行
                    int itemHeight = getItemHeight();
                    int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
                    int items = Math.round((y - centerY - scrollingOffset) / (float) itemHeight);
                    int target = currentItem + items;
                    if (items != 0 && (cyclic || (target >= 0 && target < getItemsCount()))) {
                        scroll(items, SHORT_SCROLL_DURATION);
                    } else if (scrolling) {
                        justify();
                    }
                }
                recycleVelocityTracker();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                if (scrolling) {
                    justify();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Settles at once: a pending animation step would not run while detached.
        if (scrolling) {
            stopAnimation();
            scrollingOffset = 0;
            finishScrolling();
        }
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * Moves the rows by delta pixels; whenever the offset passes half a row the next item becomes
     * current. A wheel that is not cyclic stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int offset = scrollingOffset + delta;
        int steps = Math.round(offset / (float) itemHeight);
        int position = currentItem - steps;
        offset -= steps * itemHeight;
        boolean stopped = false;
        if (cyclic) {
            position = mod(position, count);
        } else {
            if (position <= 0 && (position < 0 || offset > 0)) {
                position = 0;
                offset = 0;
                stopped = true;
            } else if (position >= count - 1 && (position > count - 1 || offset < 0)) {
                position = count - 1;
                offset = 0;
                stopped = true;
            }
        }
        scrollingOffset = offset;
        if (stopped && animating && !justifying) {
            scroller.forceFinished(true);
        }
        changeCurrentItem(position);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
    }

    private void justify() {
        if (scrollingOffset != 0) {
            stopAnimation();
            scroller.startScroll(0, 0, 0, -scrollingOffset, SHORT_SCROLL_DURATION);
            startAnimation(true);
        } else {
            finishScrolling();
        }
    }

    private void startAnimation(boolean justifying) {
        this.justifying = justifying;
        animating = true;
        lastScrollY = 0;
        removeCallbacks(animationStep);
        postOnAnimation(animationStep);
    }

    private void stepAnimation() {
        if (!animating) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        if (!scroller.isFinished()) {
            postOnAnimation(animationStep);
            return;
        }
        animating = false;
        if (justifying || scrollingOffset == 0) {
            scrollingOffset = 0;
            invalidate();
            finishScrolling();
        } else {
            justify();
        }
    }

    private void stopAnimation() {
        removeCallbacks(animationStep);
        scroller.forceFinished(true);
        animating = false;
        justifying = false;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            onScrollingStarted();
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            onScrollingFinished();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private static int mod(int value, int count) {
        return ((value % count) + count) % count;
    }
}
