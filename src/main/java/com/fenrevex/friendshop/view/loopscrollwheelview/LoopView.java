package com.fenrevex.friendshop.view.loopscrollwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenrevex.friendshop.view.loopscrollwheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * 滚轮列表: a ListView that shows wheelSize rows of equal height, the middle one being the current
 * position. With setLoop(true) the data repeats without end, so it can scroll forever in either
 * direction. Positions taken and returned by setSelection, getCurrentPosition and setLoop are
 * indexes in the data, not list rows. When enabled, a user scroll settles with a row in the middle.
 */
public class LoopView extends ListView {

    /** 外观: Holo draws a line above and below the middle row, None draws nothing. */
    public enum Skin {
        Holo, None
    }

    /** 样式: value is the wheel's background colour (ARGB, 0 for none). */
    public static class LoopStyle {
        public int value;
    }

    private static final int SNAP_DURATION = 200;

    private BaseWheelAdapter<?> wheelAdapter;
    private int wheelSize = 3;
    private int itemHeight;
    private boolean loop;
    /** Data index of the middle row, used until the rows are laid out. */
    private int selection;
    /** True from setSelection until the list has laid out its rows for it. */
    private boolean selectionPending;
    private boolean wheelClickable = true;
    private Skin skin = Skin.Holo;
    private final Paint linePaint;
    private boolean touchScrolled;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setClipToPadding(false);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    touchScrolled = true;
                } else if (scrollState == SCROLL_STATE_IDLE && touchScrolled) {
                    // 回弹到最近的一行; the snap itself ends in IDLE again and is not snapped.
                    touchScrolled = false;
                    View middle = getMiddleChild();
                    if (middle != null) {
                        int distance = middle.getTop() + middle.getHeight() / 2 - getHeight() / 2;
                        if (distance != 0) {
                            smoothScrollBy(distance, SNAP_DURATION);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<?> adapter) {
        wheelAdapter = adapter;
        adapter.setLoop(loop);
        if (itemHeight > 0) {
            adapter.setItemHeight(itemHeight);
        }
        setAdapter(adapter);
        setSelection(selection);
    }

    /** Replaces the data. A wheel with new data of another size goes back to its last position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setWheelData(List<?> list) {
        if (wheelAdapter == null) {
            throw new IllegalStateException("setWheelAdapter must come before setWheelData");
        }
        int oldCount = wheelAdapter.getDataCount();
        int position = getCurrentPosition();
        ((BaseWheelAdapter) wheelAdapter).setData(list);
        int count = wheelAdapter.getDataCount();
        if (count != oldCount) {
            setSelection(position);
        } else {
            selection = position;
        }
    }

    /** Number of rows shown; each row gets this fraction of the height. */
    public void setWheelSize(int wheelSize) {
        this.wheelSize = Math.max(wheelSize, 1);
        updateItemHeight(getHeight());
    }

    public void setLoop(boolean loop) {
        setLoop(loop, getCurrentPosition());
    }

    /**
     * @param position the data index to show in the middle (now, or once data arrives)
     */
    public void setLoop(boolean loop, int position) {
        this.loop = loop;
        if (wheelAdapter != null) {
            wheelAdapter.setLoop(loop);
        }
        setSelection(position);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(LoopStyle style) {
        setBackgroundColor(style.value);
    }

    /** Whether a tapped row scrolls to the middle and is reported as an item click. */
    public void setWheelClickable(boolean clickable) {
        wheelClickable = clickable;
    }

    /** Data index of the row in the middle. */
    public int getCurrentPosition() {
        int count = getDataCount();
        if (count == 0 || selectionPending) {
            return selection;
        }
        View middle = getMiddleChild();
        if (middle == null) {
            return selection;
        }
        int row = getFirstVisiblePosition() + indexOfChild(middle);
        return loop ? row % count : row;
    }

    /**
     * Turns a difference of data indexes into the number of rows to scroll forward: in a looping
     * wheel that is the difference modulo the data size (0 to size - 1); otherwise it is unchanged.
     */
    public int getRealPosition(int scrollCount) {
        int count = getDataCount();
        if (!loop || count == 0) {
            return scrollCount;
        }
        return ((scrollCount % count) + count) % count;
    }

    /**
     * Puts the row of this data index in the middle. A looping wheel takes any index (modulo the
     * data size) and uses rows far from both ends; without data the index is kept for later.
     */
    @Override
    public void setSelection(int position) {
        int count = getDataCount();
        if (count == 0) {
            selection = Math.max(position, 0);
            return;
        }
        int row;
        if (loop) {
            selection = ((position % count) + count) % count;
            int base = Integer.MAX_VALUE / 2;
            row = base - base % count + selection;
        } else {
            selection = Math.min(Math.max(position, 0), count - 1);
            row = selection;
        }
        // Without loop, wheelSize / 2 blank rows above and below let the first and last rows
        // reach the middle.
        int blank = loop ? 0 : itemHeight * (wheelSize / 2);
        setPadding(getPaddingLeft(), blank, getPaddingRight(), blank);
        selectionPending = true;
        super.setSelectionFromTop(loop ? row - wheelSize / 2 : row, blank - getListPaddingTop());
    }

    @Override
    protected void layoutChildren() {
        // A padding set since the last measure is not in the list's layout yet; the next pass,
        // which setPadding asked for, lays the rows out.
        if (getListPaddingTop() != getPaddingTop()) {
            return;
        }
        super.layoutChildren();
        selectionPending = false;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (!wheelClickable) {
            return false;
        }
        if (view != null) {
            smoothScrollBy(view.getTop() + view.getHeight() / 2 - getHeight() / 2, SNAP_DURATION);
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateItemHeight(h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo && wheelSize > 1 && itemHeight > 0) {
            int top = getHeight() / 2 - itemHeight / 2;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    private void updateItemHeight(int height) {
        if (height <= 0) {
            return;
        }
        int newHeight = height / wheelSize;
        if (newHeight != itemHeight) {
            int position = getCurrentPosition();
            itemHeight = newHeight;
            if (wheelAdapter != null) {
                wheelAdapter.setItemHeight(newHeight);
            }
            setSelection(position);
        }
    }

    private int getDataCount() {
        return wheelAdapter == null ? 0 : wheelAdapter.getDataCount();
    }

    /** The child crossing the vertical middle, or null. */
    private View getMiddleChild() {
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= middle && child.getBottom() > middle) {
                return child;
            }
        }
        return null;
    }
}
