/*
 * Pages through a list of media paths, creating one MediaHybridFragment per path and sending every
 * fragment's clicks through this adapter to one optional outer listener. As a page-change listener
 * it also writes a one-based "current/total" counter into an optional TextView, which happens only
 * once it is registered on the ViewPager.
 */
package com.fenrevex.friendshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenrevex.friendshop.fragment.MediaHybridFragment;

import java.util.List;
import java.util.Locale;

/**
 * 简单的多媒体横向分页查看
 */
public final class MultipleSwitcherPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, OnClickListener {

  private final List<String> mPaths;
  private final TextView mTextView;

  private OnClickListener mOnClickListener;

	  public MultipleSwitcherPagerAdapter(final FragmentManager fm, final List<String> paths, TextView textView) {
	    super(fm);
	    mPaths = paths;
	    mTextView = textView;
	  }

  /**
   * POSITION_NONE tells the ViewPager to remove and re-instantiate every page when
   * notifyDataSetChanged is called, instead of keeping pages in place.
   */
  @Override public int getItemPosition(final Object object) {
    return PagerAdapter.POSITION_NONE;
  }

  @Override public Fragment getItem(final int position) {
    MediaHybridFragment fragment = MediaHybridFragment.newInstance(mPaths.get(position));
    // Fragments report to this adapter rather than to the outer listener, so that listener can be
    // set or replaced after pages exist.
    fragment.setOnClickListener(this);
    return fragment;
  }

  @Override public int getCount() {
    return mPaths.size();
  }

  @Override public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  @Override public void onPageSelected(final int position) {
    if (mTextView != null) {
      // position is zero-based, so the first of three pages shows "1/3".
      mTextView.setText(String.format(Locale.getDefault(), "%s/%s", (position+1), mPaths.size()));
      mTextView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onPageScrollStateChanged(final int state) {
  }

  public void setOnClickListener(OnClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }

  @Override
  public void onClick(View view) {
    if (mOnClickListener != null) {
      mOnClickListener.onClick(view);
    }
  }
}
