package com.fenrevex.friendshop.view.loopscrollwheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a loopscrollwheelview.LoopView. Subclasses only bind a row in bindView, which gets
 * the index in mList. In a looping wheel the list repeats without end: the adapter then reports
 * Integer.MAX_VALUE rows and row p shows mList.get(p % mList.size()). Every row gets the height the
 * wheel sets (its height divided by the number of visible rows).
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<T>();
    private boolean mLoop;
    private int mItemHeight;

    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void setLoop(boolean loop) {
        if (mLoop != loop) {
            mLoop = loop;
            notifyDataSetChanged();
        }
    }

    public void setItemHeight(int itemHeight) {
        if (mItemHeight != itemHeight) {
            mItemHeight = itemHeight;
            notifyDataSetChanged();
        }
    }

    /** Number of items in mList, whatever the number of rows. */
    public int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    /** Index in mList shown by the given row. */
    public int getDataPosition(int position) {
        int count = getDataCount();
        return count == 0 ? position : position % count;
    }

    @Override
    public int getCount() {
        int count = getDataCount();
        return mLoop && count > 0 ? Integer.MAX_VALUE : count;
    }

    @Override
    public T getItem(int position) {
        return mList.get(getDataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = bindView(getDataPosition(position), convertView, parent);
        if (mItemHeight > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            } else {
                lp.height = mItemHeight;
            }
            view.setLayoutParams(lp);
        }
        return view;
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
