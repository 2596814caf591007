/*
 * Shows a list of CommodityType items as clickable tag chips, each a centered TextView inside a
 * RelativeLayout that is added to this AutoBaseLayout. Each chip stores its CommodityType under
 * R.id.tag_key. onClick reads that tag, toggles the type's selected flag, clears every other chip
 * and then reports the click to the OnTagClickListener. setCommodityTypes, addCommodityType and
 * removeCommodityType all change the caller's list and then call notifyDataSetChanged. That method
 * throws away every chip and builds a new one for each type, giving it a new id from a static
 * counter.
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
import com.fenrevex.friendshop.bean.CommodityType;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 标签
 */
public class AutoLayout extends AutoBaseLayout implements View.OnClickListener {

    /**
     * Static, so all AutoLayout instances share it. It holds the next id to hand out, starting at
     * 1.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public AutoLayout(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AutoLayout(Context context, AttributeSet attrs, int defStyle,
                      int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Kept by reference, not copied, so addCommodityType and removeCommodityType change the
     * caller's own list.
     */
    private List<CommodityType> mCommodityTypes;
    private OnTagClickListener mOnTagClickListener;

    private void init() {
    }


    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.tag_key);
        if (tag instanceof CommodityType && mOnTagClickListener != null) {
            CommodityType type = (CommodityType) tag;
            view.setSelected(type.selected = !type.selected);
            changeAllViewStatus(view);
            mOnTagClickListener.onTagClick(view, type);
        }
    }

    /**
     * 防止有多个标签可以选
     */
    public void changeAllViewStatus(View v) {
        // Compares children to v by reference, so the chip just toggled keeps its new state. Each
        // other chip has its model flag and its view cleared together. setSelected on a chip also
        // reaches its TextView, so the text color selector follows.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (v != child) {
                Object tag = child.getTag(R.id.tag_key);
                if (tag instanceof CommodityType) {
                    ((CommodityType) tag).selected = false;
                    child.setSelected(false);

                }
            }
        }
    }


    /**
     * Passing null leaves the layout empty, and addCommodityType does nothing until a non-null
     * list is set.
     */
    public void setCommodityTypes(List<CommodityType> typeList) {
        this.mCommodityTypes = typeList;
        notifyDataSetChanged();
    }

    public void addCommodityType(int index, CommodityType type) {
        if (type != null && mCommodityTypes != null) {
            // A negative index is clamped to 0, and an index at or past the end appends. Example:
            // with size 3, index 5 appends as the fourth item and index -2 inserts at the front. A
            // null type is ignored.
            if (index < mCommodityTypes.size()) {
                mCommodityTypes.add(index > 0 ? index : 0, type);
            } else {
                mCommodityTypes.add(type);
            }
            notifyDataSetChanged();
        }
    }

    public void removeCommodityType(CommodityType type) {
        // Requires that setCommodityTypes has set a non-null list, since the list is used here
        // without a null check.
        mCommodityTypes.remove(type);
        // The chips carry their type under tag_key, so they are rebuilt from the list.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Removing all views first keeps chips from being duplicated. Null entries in the list are
        // skipped by inflateChildView.
        removeAllViews();
        if (mCommodityTypes != null) {
            for (CommodityType type : mCommodityTypes) {
                inflateChildView(type);
            }
        }
    }

    private void inflateChildView(CommodityType childType) {
        if (childType != null) {
            TextView childView = new TextView(getContext());
            // resId is reassigned on every rebuild, so any id stored from an earlier build no
            // longer matches a view.
            childType.resId = autoGenerateViewId();
            childView.setId(childType.resId);
            childView.setText(childType.name);
            childView.setSelected(childType.selected);
            childView.setTextColor(getResources().getColorStateList(R.color.type_text_selector));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
            childView.setTextSize(0, getResources().getDimension(R.dimen.sp_14));

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            // The listener and the tag sit on the wrapper, not the TextView, so onClick finds the
            // CommodityType on the clicked view.
            relativeLayout.setOnClickListener(this);
            relativeLayout.setTag(R.id.tag_key, childType);
            relativeLayout.setSelected(childType.selected);
            relativeLayout.setGravity(Gravity.CENTER);
            relativeLayout.setMinimumWidth((int) getResources().getDimension(R.dimen.dp_100));
            int paddingH = (int) getResources().getDimension(R.dimen.dp_10);
            int paddingV = (int) getResources().getDimension(R.dimen.dp_7);
            relativeLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
            relativeLayout.setBackgroundResource(R.drawable.type_selector);
            relativeLayout.addView(childView);

            addView(relativeLayout);
        }
    }

    private int autoGenerateViewId() {
        // Lock-free compare-and-set loop. It returns the current value and stores the next one,
        // retrying if another thread changed the counter in between. Ids wrap from 0x00FFFFFF back
        // to 1, so they stay positive and below the aapt resource id range, whose top byte is
        // nonzero. Example: at 0x00FFFFFF it returns 0x00FFFFFF and stores 1.
        while (true) {
            int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener mOnTagClickListener) {
        this.mOnTagClickListener = mOnTagClickListener;
    }

    /**
     * child is the chip wrapper, and type.selected already holds the toggled value.
     */
    public interface OnTagClickListener {
        void onTagClick(View child, CommodityType type);
    }
}
