/*
 * Turns touch moves at either end of the list into a pull: at the top the header container's
 * height grows, at the bottom the footer's bottom margin grows, each by the finger distance
 * divided by a drag ratio. On release, a pull past the threshold starts a refresh or a load and
 * calls the listener, and both ends animate back. A refresh holds the header at its content height
 * until stopRefresh. mPullRefreshing and mPullLoading exclude each other and drive the spinner and
 * hint text through setHeaderState and setFooterState. During a pull the list's own scrolling is
 * cancelled, and it resumes with a synthetic down event.
 */
package com.fenrevex.friendshop.view.xListview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.functionutil.DensityUtil;

/**
 * 带下拉刷新头和加载更多尾的 ListView。列表在顶部时下拉拉出刷新头, 拉过头的高度松手即刷新;
 * 在底部时上拉 (或点击加载尾) 加载更多。结束后调用 stopRefresh / stopLoadMore。
 * 刷新头是第 0 行 (getHeaderViewsCount 为 1), 加载尾是最后一行。
 */
public class XListView extends ListView {

    /** 拉动的阻力: 手指移动距离与头尾拉开距离之比 */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Duration in milliseconds of the spring-back animations for the header and footer.
     */
    private static final long BACK_DURATION = 250;

    /**
     * -1 means no gesture is being tracked; a move that arrives without a down event starts from
     * its own position.
     */
    private float mLastY = -1;
    /** 本次手势正在拉动头或尾 */
    private boolean mPulling;
    private IXListViewListener mListViewListener;

    // 刷新头: 外层是列表的第 0 行, 内层容器的高度就是拉出来的高度
    private final LinearLayout mHeaderContainer;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final ProgressBar mHeaderProgress;
    /**
     * Header height of 60 dp: pulling past it and releasing starts a refresh, and the header rests
     * at this height while refreshing.
     */
    private final int mHeaderContentHeight;
    private ValueAnimator mHeaderAnimator;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    // 加载尾: 上拉时加大底边距
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    /**
     * Footer margin of 50 dp beyond which a release starts load-more.
     */
    private final int mPullLoadMoreDelta;
    private ValueAnimator mFooterAnimator;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        mHeaderContentHeight = DensityUtil.dp2px(context, 60);
        mPullLoadMoreDelta = DensityUtil.dp2px(context, 50);

        mHeaderHint = new TextView(context);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderContent = indicatorView(mHeaderProgress, mHeaderHint);
        mHeaderContainer = new LinearLayout(context);
        // Bottom gravity aligns the fixed-height content to the container's bottom edge, so while
        // the container is shorter, the lower part of the content shows first.
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        LinearLayout header = new LinearLayout(context);
        // The container starts at height 0, so the header row takes no space until pulled; its
        // layout height is the pull distance.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added first as a non-selectable header, so it is row 0, which the top-of-list checks
        // rely on.
        addHeaderView(header, null, false);

        mFooterHint = new TextView(context);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterContent = indicatorView(mFooterProgress, mFooterHint);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50)));
        addFooterView(footer, null, false);

        // Sets the initial hint texts; load-more starts disabled, so the footer content is GONE
        // until setPullLoadEnable(true).
        setHeaderState(false);
        setPullLoadEnable(false);
    }

    private LinearLayout indicatorView(ProgressBar progress, TextView hint) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int size = DensityUtil.dp2px(getContext(), 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dp2px(getContext(), 8);
        layout.addView(progress, lp);
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(14);
        layout.addView(hint);
        return layout;
    }

    public interface IXListViewListener {
        /** 下拉刷新 */
        void onRefresh();

        /** 加载更多 */
        void onLoadMore();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 关闭时加载尾不占高度 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling also clears a load in progress, so the spinner hides and a later stopLoadMore
        // does nothing.
        if (!enable) {
            mPullLoading = false;
        }
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterState(false);
    }

    public void stopRefresh() {
        // Only acts while refreshing; with the flag cleared first, resetHeaderHeight animates the
        // header from its resting height down to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(false);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is in screen coordinates, so the list's own movement does not affect the
                // deltas.
                mLastY = ev.getRawY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // Change since the previous move event; it is positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The top branch applies while the header is already open or the finger moves
                // down, so pushing up shrinks an open header before the list scrolls. With the 1.8
                // ratio, a 90 px downward move adds 50 px to the header.
                if (mEnablePullRefresh && !mPullLoading && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || deltaY > 0)) {
                    // 在顶部: 拉出刷新头
                    setHeaderHeight(headerHeight() + deltaY / OFFSET_RADIO);
                    return onPull(ev);
                } else if (mEnablePullLoad && !mPullRefreshing && hasItems()
                        && getLastVisiblePosition() == getCount() - 1
                        && (footerMargin() > 0 || deltaY < 0)) {
                    // 在底部: 拉开加载尾
                    setFooterMargin(footerMargin() - deltaY / OFFSET_RADIO);
                    // An upward move gives a negative deltaY, so subtracting it grows the margin:
                    // -90 px adds 50 px; this branch also needs data rows and no refresh running.
                    return onPull(ev);
                } else if (mPulling) {
                    // 头尾已推回, 列表重新从这里开始滚动
                    mPulling = false;
                    // The list's earlier gesture was cancelled in onPull, so a synthetic down
                    // event lets it start scrolling from this point.
                    superTouch(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手
                mLastY = -1;
                // A refresh starts only on a real release, not a cancel, at the top, with no
                // refresh or load running and the header pulled past 60 dp.
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing && !mPullLoading
                        && headerHeight() > mHeaderContentHeight
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mPullRefreshing = true;
                    setHeaderState(false);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                // The header always springs back: to 0, or to 60 dp if a refresh has just started.
                resetHeaderHeight();
                // A release with the footer margin past 50 dp asks for a load; startLoadMore
                // applies its own guards.
                if (footerMargin() > mPullLoadMoreDelta && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoadMore();
                }
                resetFooterHeight();
                // A release that ended a pull is consumed, so the list does not turn it into a
                // click or a fling.
                if (mPulling) {
                    mPulling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 拉动头尾时列表自己不滚动, 开始拉动时取消它的点击和滚动 */
    private boolean onPull(MotionEvent ev) {
        // On the first move of a pull, the list gets a cancel copy that ends its pressed state and
        // scroll; later moves are consumed without one.
        if (!mPulling) {
            mPulling = true;
            superTouch(ev, MotionEvent.ACTION_CANCEL);
        }
        return true;
    }

    private void superTouch(MotionEvent ev, int action) {
        // The copy leaves the caller's event unchanged and is recycled once the superclass has
        // seen it.
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.onTouchEvent(copy);
        copy.recycle();
    }

    /** 开始加载更多: 开启了加载、没在加载或刷新、且有数据行时 */
    void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || !hasItems()) {
            return;
        }
        // The flag is set before the listener is called, so a second trigger from inside
        // onLoadMore is ignored.
        mPullLoading = true;
        setFooterState(false);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean hasItems() {
        // The header and footer rows added by this class are subtracted, so only adapter rows
        // count.
        return getCount() - getHeaderViewsCount() - getFooterViewsCount() > 0;
    }

    private int headerHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(float height) {
        // Cancelling a running spring-back lets the finger take over mid-animation; the new height
        // is floored at 0.
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        applyHeaderHeight((int) Math.max(0, height));
        // The hint switches to release-to-refresh past 60 dp, but not during a refresh, when the
        // refreshing text stays.
        if (!mPullRefreshing) {
            setHeaderState(headerHeight() > mHeaderContentHeight);
        }
    }

    private void applyHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    /** 收回刷新头: 刷新中停在刷新头的高度, 否则收起 */
    private void resetHeaderHeight() {
        int height = headerHeight();
        // Does nothing when the header is closed, or when it is refreshing and not pulled past its
        // resting height, so the header does not jump.
        if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
            return;
        }
        int target = mPullRefreshing ? mHeaderContentHeight : 0;
        mHeaderAnimator = animate(height, target, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
    }

    private int footerMargin() {
        // The footer's extra height is the bottom margin of its content, whose params are
        // LinearLayout params from the footer row.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(float margin) {
        if (mFooterAnimator != null) {
            mFooterAnimator.cancel();
        }
        applyFooterMargin((int) Math.max(0, margin));
        if (!mPullLoading) {
            setFooterState(footerMargin() > mPullLoadMoreDelta);
        }
    }

    private void applyFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = margin;
        mFooterContent.setLayoutParams(lp);
    }

    private void resetFooterHeight() {
        int margin = footerMargin();
        if (margin == 0) {
            return;
        }
        mFooterAnimator = animate(margin, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyFooterMargin((Integer) animation.getAnimatedValue());
            }
        });
    }

    private static ValueAnimator animate(int from, int to, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(BACK_DURATION);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    /**
     * The spinner depends only on mPullRefreshing; ready only chooses between the two idle hints.
     */
    private void setHeaderState(boolean ready) {
        mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(mPullRefreshing ? "正在刷新..." : ready ? "松开刷新数据" : "下拉刷新");
    }

    private void setFooterState(boolean ready) {
        mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(mPullLoading ? "正在加载..." : ready ? "松开载入更多" : "查看更多");
    }
}
