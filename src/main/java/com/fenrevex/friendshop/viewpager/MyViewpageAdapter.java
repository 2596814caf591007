/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists given at
 * construction; getCount and getPageTitle read the title list, and getItem reads the fragment list
 * at the same position.
 */
package com.fenrevex.friendshop.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyViewpageAdapter extends FragmentPagerAdapter {
    public MyViewpageAdapter(FragmentManager fm,List<Fragment> list_fragment,List<String> list_Title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_Title = list_Title;
    }

    private List<Fragment> list_fragment;//viewpager中的界面
    private List<String> list_Title;//界面对应的标题

    @Override
    public Fragment getItem(int position) {
       return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the titles, so the fragment list needs at least this many
        // entries.
        return list_Title.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list_Title.get(position % list_Title.size());
    }
}
