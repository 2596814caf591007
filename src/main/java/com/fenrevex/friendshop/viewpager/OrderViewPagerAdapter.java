/*
 * Builds one order fragment per title string and makes the pager rebuild its pages after the data
 * changes. notifyDataSetChanged records the current page count, and getItemPosition then answers
 * POSITION_NONE that many times. The pager therefore drops its existing pages and asks getItem for
 * fresh fragments built from the list.
 */
package com.fenrevex.friendshop.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单部分
 */
public class OrderViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> list = new ArrayList<>();
    private Map<Integer, Fragment> map = new HashMap<>();
    private int mChildCount = 0;

    public OrderViewPagerAdapter(FragmentManager fm, List<String> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        OrderFragment mFragment =  OrderFragment.getInstance(list.get(position),position);
        map.put(position, mFragment);
        return mFragment;
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // With three titles, the first three calls after a notify return POSITION_NONE, and later
        // calls fall back to the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position % list.size());
    }
}
