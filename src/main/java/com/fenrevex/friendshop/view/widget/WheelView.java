/*
 * Extends the base wheel so that its rows are views taken from a BaseWheelAdapter. The base class
 * handles scrolling and calls back here for the item count, the row height and each row's drawing.
 * Row views are created lazily, cached by index until a new adapter is set, and measured again
 * against the wheel's content width each time they are used. The base class's change and scroll
 * hooks are passed on to the listener lists registered here.
 */
package com.fenrevex.friendshop.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrevex.friendshop.view.widget.adapters.BaseWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel whose rows are views from a BaseWheelAdapter (images for the slot machine). Scrolling,
 * settling and setCurrentItem come from NewWheelView.WheelView; the row height is that of row 0.
 */
public class WheelView extends com.fenrevex.friendshop.view.NewWheelView.WheelView {

    private BaseWheelAdapter viewAdapter;
    /** Row views by item index, made once per adapter. */
    private final SparseArray<View> itemViews = new SparseArray<View>();
    /** Parent the adapter inflates rows against; never attached. */
    private final LinearLayout itemsParent;

    private final List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
    }

    public void setViewAdapter(BaseWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        int count = getItemsCount();
        // Cached views belonged to the old adapter and were dropped. A current item past the new
        // end moves to the last item, e.g. item 7 with 5 items becomes 4. An empty adapter leaves
        // the current item as it is.
        if (getCurrentItem() >= count && count > 0) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The base class's own notification runs first, then each listener added here, in the
        // order they were added.
        super.notifyChangingListeners(oldValue, newValue);
        for (OnWheelChangedListener listener : changedListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void onScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected int getItemHeight() {
        if (getItemsCount() > 0) {
            // Row 0 is measured at the current width; if its height comes out as zero, the base
            // class's height is used instead.
            int height = getItemView(0).getMeasuredHeight();
            if (height > 0) {
                return height;
            }
        }
        return super.getItemHeight();
    }

    @Override
    protected void drawItem(Canvas canvas, int index, int top, int itemHeight, boolean current) {
        View view = getItemView(index);
        // Each row view is centred horizontally in the content area and vertically in its slot;
        // the save/restore pair keeps the translation from carrying over to the next row.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // 水平、垂直居中
        int left = getPaddingLeft() + (contentWidth - view.getMeasuredWidth()) / 2;
        int y = top + (itemHeight - view.getMeasuredHeight()) / 2;
        canvas.save();
        canvas.translate(left, y);
        view.draw(canvas);
        canvas.restore();
    }

    /** Returns the row view for the item, measured and laid out for the current width. */
    private View getItemView(int index) {
        // A view is created once per index with no convertView, so each index keeps its own view
        // until the adapter changes.
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, itemsParent);
            itemViews.put(index, view);
        }
        int contentWidth = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 0);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec;
        // A fixed layout width is used exactly. Otherwise the content width bounds the view:
        // exactly for MATCH_PARENT, at most for wrap or missing params. Before the wheel has any
        // width, the view is measured unbounded.
        if (lp != null && lp.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (contentWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(contentWidth,
                    lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // The height is exact only for a fixed layout height; otherwise it is unbounded, so wrap
        // and match both give the view's natural height.
        int heightSpec = lp != null && lp.height >= 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Laying the view out at the origin lets it draw; drawItem positions it by translating the
        // canvas instead.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
