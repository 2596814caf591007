/*
 * Shows a list of search strings as tappable chips. Each non-null string becomes a padded TextView
 * with a background inside a centered RelativeLayout added to this AutoBaseLayout, with the string
 * stored under R.id.tag_key. A tap passes the chip and its string to the OnTagClickListener, and
 * no selection state is kept. setHotSearch replaces the list and rebuilds all chips through
 * notifyDataSetChanged.
 */
package com.fenrevex.friendshop.view.norms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;

import java.util.List;

public class SearchAotuLayout extends AutoBaseLayout implements View.OnClickListener {
    public SearchAotuLayout(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SearchAotuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchAotuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SearchAotuLayout(Context context, AttributeSet attrs, int defStyle,
                            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private List<String> searchStringList;
    private OnTagClickListener mOnTagClickListener;

    private void init() {
    }


    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.tag_key);
        if (tag instanceof String && mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(view, (String) tag);
        }
    }

    public void setHotSearch(List<String> searchStringList) {
        this.searchStringList = searchStringList;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Removes every chip and builds one per string again, so calling it twice does not
        // duplicate chips. A null list leaves the layout empty.
        removeAllViews();
        if (searchStringList != null) {
            for (String search : searchStringList) {
                inflateChildView(search);
            }
        }
    }

    private void inflateChildView(String childType) {
        if (childType != null) {
            TextView childView = new TextView(getContext());
            childView.setText(childType);
            // A fixed color rather than a selector, since these chips never change selected state.
            childView.setTextColor(getResources().getColorStateList(R.color.textcolorlight));
            int paddingH = (int) getResources().getDimension(R.dimen.dp_8);
            int paddingV = (int) getResources().getDimension(R.dimen.dp_2);
            // The background and inner padding sit on the TextView, while the wrapper's own
            // padding stays outside it. Example: two neighboring chips are separated horizontally
            // by two dp_5 paddings.
            childView.setPadding(paddingH,paddingV,paddingH,paddingV);
            childView.setBackgroundResource(R.drawable.btn_search_grelight);
            // Unit 0 means pixels, matching what getDimension returns.
            childView.setTextSize(0, getResources().getDimension(R.dimen.sp_14));

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            // The wrapper, padding included, takes the tap, so the whole padded area is clickable.
            relativeLayout.setOnClickListener(this);
            relativeLayout.setTag(R.id.tag_key, childType);
            relativeLayout.setGravity(Gravity.CENTER);
            int paddingLeft = (int) getResources().getDimension(R.dimen.dp_5);
            int paddingtop = (int) getResources().getDimension(R.dimen.dp_7);
            relativeLayout.setPadding(paddingLeft, paddingtop, paddingLeft, paddingtop);
            relativeLayout.addView(childView);
            addView(relativeLayout);
        }
    }

    public void setOnTagClickListener(OnTagClickListener mOnTagClickListener) {
        this.mOnTagClickListener = mOnTagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(View child, String search);
    }
}
