/*
 * A load-more footer built entirely in code: a 50dp row that centres a small spinner and grey text
 * inside a FrameLayout. setStatus records the new Status and switches the row's visibility, the
 * spinner and the text for it; canLoadMore reads the recorded status. The constructor ends in
 * GONE, so a new footer shows nothing and allows loading.
 */
package com.fenrevex.friendshop.fragment.widget.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrevex.friendshop.fragment.widget.Status;
import com.fenrevex.friendshop.functionutil.DensityUtil;

/**
 * IRecyclerView 的加载更多尾: GONE 时不占高度, LOADING 转圈"正在加载...",
 * ERROR "加载失败", THE_END "没有更多了"。
 */
public class LoadMoreFooterView extends FrameLayout {

    /**
     * Holds both the spinner and the text; hiding this row hides everything the footer draws.
     */
    private final LinearLayout mRow;
    private final ProgressBar mProgress;
    private final TextView mText;
    /**
     * The last value passed to setStatus; canLoadMore relies on it being set before it is read,
     * which the constructor does.
     */
    private Status mStatus;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setGravity(Gravity.CENTER);
        // DensityUtil.dp2px converts the 20dp spinner size and the 8dp gap before the text into
        // pixels for this screen's density.
        int size = DensityUtil.dp2px(context, 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dp2px(context, 8);
        // The third argument selects the platform's small progress-bar style through a theme
        // attribute.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mRow.addView(mProgress, lp);
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setTextSize(14);
        mRow.addView(mText);
        // The row takes the full width and 50dp of height; its CENTER gravity keeps the spinner
        // and text together in the middle.
        addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50)));
        // Starting in GONE makes canLoadMore return true before any load has begun.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        mStatus = status;
        // Each visible branch sets the spinner's visibility explicitly, so LOADING after ERROR
        // shows the spinner again; default covers GONE and any Status not listed.
        switch (status) {
            case LOADING:
                mRow.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mText.setText("正在加载...");
                break;
            case ERROR:
                mRow.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mText.setText("加载失败");
                break;
            case THE_END:
                mRow.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mText.setText("没有更多了");
                break;
            default:
                mRow.setVisibility(View.GONE);
                break;
        }
    }

    /** 没在加载、也没到底时可以再加载 */
    public boolean canLoadMore() {
        // Example: after ERROR it returns true so a retry can start; during LOADING or after
        // THE_END it returns false.
        return mStatus == Status.GONE || mStatus == Status.ERROR;
    }
}
