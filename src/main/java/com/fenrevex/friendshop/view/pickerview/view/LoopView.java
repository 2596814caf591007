package com.fenrevex.friendshop.view.pickerview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.view.NewWheelView.WheelAdapter;
import com.fenrevex.friendshop.view.NewWheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮 for the option pickers: a WheelView over a list of strings. The listener hears of a new
 * item only when a scroll by the user settles on it, not of setCurrentItem.
 */
public class LoopView extends WheelView {

    private OnItemSelectedListener listener;
    /** Item the wheel showed when the current scroll began. */
    private int itemAtScrollStart;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Shows these items; the current index is kept if the list is long enough, else it moves to
     * the last item.
     */
    public void setItems(List<String> items) {
        final List<String> list = items == null ? new ArrayList<String>() : items;
        setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public String getItem(int index) {
                return index >= 0 && index < list.size() ? list.get(index) : null;
            }

            @Override
            public int getMaximumLength() {
                int max = -1;
                for (String item : list) {
                    if (item != null && item.length() > max) {
                        max = item.length();
                    }
                }
                return max;
            }
        });
    }

    public int getSelectedItem() {
        return getCurrentItem();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** 循环滚动 or not. */
    public void setLoop(boolean loop) {
        setCyclic(loop);
    }

    public void setNotLoop() {
        setCyclic(false);
    }

    @Override
    protected void onScrollingStarted() {
        itemAtScrollStart = getCurrentItem();
    }

    @Override
    protected void onScrollingFinished() {
        if (listener != null && getCurrentItem() != itemAtScrollStart) {
            listener.onItemSelected(getCurrentItem());
        }
    }
}
