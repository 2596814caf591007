/*
 * Wraps one content view with a refresh header and a load-more footer. Both are built in code,
 * placed just outside the content's top and bottom edges, and moved with it by one shared vertical
 * offset. dispatchTouchEvent watches every gesture. Once a move passes the touch slop vertically
 * and the content is at that end, it cancels the content's gesture and drives the offset at half
 * the finger's speed. On release, the state decides whether the listener is called and where the
 * offset springs back to. refreshFinish or loadmoreFinish then show the result before everything
 * returns to INIT.
 */
package com.fenrevex.friendshop.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.functionutil.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的布局。布局里只放一个可拉动的内容 (PullableListView 或其他列表),
 * 刷新头和加载尾在代码里加在内容的上方和下方。内容滚到顶部时下拉露出刷新头, 拉过头的高度
 * 松手即刷新; 滚到底部时上拉露出加载尾, 同理加载更多。结束后调用 refreshFinish / loadmoreFinish
 * 显示结果, 稍后收回。
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** refreshFinish / loadmoreFinish 的结果: 成功 */
    public static final int SUCCEED = 0;
    /** refreshFinish / loadmoreFinish 的结果: 失败 */
    public static final int FAIL = 1;

    // 状态
    private static final int INIT = 0;
    /**
     * States form a cycle: INIT until the pull passes the header or footer height, then a RELEASE_
     * state while it stays past. Release moves to REFRESHING or LOADING until the caller reports,
     * then DONE while the result shows, then INIT again.
     */
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** 拉动的阻力: 手指移动距离与内容移动距离之比 */
    private static final float RESISTANCE = 2f;
    /** 结果文字停留的时间 */
    private static final long RESULT_SHOW_TIME = 800;
    private static final long BACK_DURATION = 250;

    private int mState = INIT;
    private OnPullListener mListener;
    private boolean mPullDownEnable = true;
    private boolean mPullUpEnable = true;

    /** 内容的偏移: 大于 0 露出刷新头, 小于 0 露出加载尾 */
    private float mOffset;
    private ValueAnimator mBackAnimator;

    private View mPullableView;
    private View mHeadView;
    private View mFootView;
    private TextView mHeadText;
    private TextView mFootText;
    private ProgressBar mHeadProgress;
    private ProgressBar mFootProgress;
    /**
     * Pixel heights of the header and footer; an offset of at least this much, down or up, arms a
     * refresh or a load.
     */
    private final int mHeadHeight;
    private final int mFootHeight;

    // 手势
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /** 本次手势已判定方向 */
    private boolean mDecided;
    /** 本次手势是竖直方向 (横向滑动时不拉动) */
    private boolean mVertical;
    /** 正在拉动, 内容收不到事件 */
    private boolean mDragging;
    /** 手指数变化后, 下一次移动重新取起点 */
    private boolean mResync;

    /**
     * Ends the DONE phase. While a finger still drags, the offset is left to it, and the later
     * release, now in INIT, springs it back to 0.
     */
    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            mState = INIT;
            updateViews();
            if (!mDragging) {
                springBack(0);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadHeight = DensityUtil.dp2px(context, 60);
        mFootHeight = DensityUtil.dp2px(context, 50);
    }

    public interface OnPullListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载更多 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        mPullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        mPullUpEnable = enable;
    }

    /** 不用手拉, 直接露出刷新头并回调 onRefresh */
    public void autoRefresh() {
        // Also drops a pending hide task, which would otherwise reset this new REFRESHING state to
        // INIT.
        if (mState == REFRESHING || mState == LOADING) {
            return;
        }
        removeCallbacks(mHideTask);
        mState = REFRESHING;
        updateViews();
        springBack(mHeadHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** 刷新结束, refreshResult 为 SUCCEED 或 FAIL */
    public void refreshFinish(int refreshResult) {
        // Only a running refresh can finish; any value other than SUCCEED shows the failure text.
        if (mState != REFRESHING) {
            return;
        }
        mHeadText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /** 加载结束, refreshResult 为 SUCCEED 或 FAIL */
    public void loadmoreFinish(int refreshResult) {
        if (mState != LOADING) {
            return;
        }
        mFootText.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    /**
     * The result text stays for RESULT_SHOW_TIME before mHideTask resets the state. If the content
     * is already back at offset 0 nothing is shown, so the reset runs at once.
     */
    private void finish() {
        mState = DONE;
        mHeadProgress.setVisibility(View.GONE);
        mFootProgress.setVisibility(View.GONE);
        removeCallbacks(mHideTask);
        if (mOffset == 0) {
            mHideTask.run();
        } else {
            postDelayed(mHideTask, RESULT_SHOW_TIME);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the child declared in the layout file; the header and footer are
        // appended after it, so child 0 stays the content.
        mPullableView = getChildAt(0);
        Context context = getContext();

        mHeadText = new TextView(context);
        mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeadView = indicatorView(mHeadProgress, mHeadText);
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeadHeight));

        mFootText = new TextView(context);
        mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFootView = indicatorView(mFootProgress, mFootText);
        addView(mFootView, new LayoutParams(LayoutParams.MATCH_PARENT, mFootHeight));

        updateViews();
    }

    private LinearLayout indicatorView(ProgressBar progress, TextView text) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int size = DensityUtil.dp2px(getContext(), 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dp2px(getContext(), 8);
        layout.addView(progress, lp);
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(14);
        layout.addView(text);
        return layout;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPullableView == null || mHeadView == null) {
            return;
        }
        // 刷新头紧贴内容上方, 加载尾紧贴内容下方, 随内容一起平移
        int left = mPullableView.getLeft();
        int right = mPullableView.getRight();
        int top = mPullableView.getTop();
        int bottom = mPullableView.getBottom();
        // The header lies wholly above the content's top and the footer wholly below its bottom,
        // so both stay out of view at offset 0.
        mHeadView.layout(left, top - mHeadHeight, right, top);
        mFootView.layout(left, bottom, right, bottom + mFootHeight);
        applyOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // The DOWN still goes to the content, but true is returned even when the content
            // ignores it. This layout therefore keeps receiving the moves it needs to start a
            // pull.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDecided = false;
                mVertical = false;
                mDragging = false;
                mResync = false;
                // 始终接下 DOWN, 内容不接时也能收到后续移动来拉动
                super.dispatchTouchEvent(ev);
                return true;
            // getY() reads pointer index 0, which can become another finger when one goes down or
            // up, so the next move takes a fresh baseline instead of jumping. During a drag the
            // content has been cancelled and must not see these events.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mResync = true;
                if (mDragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return onMove(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture in a RELEASE_ state falls back to INIT, so release() only
                // springs back and starts no refresh or load.
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL
                            && (mState == RELEASE_TO_REFRESH || mState == RELEASE_TO_LOAD)) {
                        // 被取消的手势不触发刷新或加载
                        mState = INIT;
                        updateViews();
                    }
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean onMove(MotionEvent ev) {
        float y = ev.getY();
        if (mResync) {
            mResync = false;
            mLastY = y;
        }
        float dy = y - mLastY;
        mLastY = y;
        if (!mDecided) {
            float adx = Math.abs(ev.getX() - mDownX);
            float ady = Math.abs(y - mDownY);
            // Inside the touch slop the move goes straight to the content and the direction stays
            // undecided.
            if (adx < mTouchSlop && ady < mTouchSlop) {
                return super.dispatchTouchEvent(ev);
            }
            mDecided = true;
            // The larger axis wins, and a tie counts as horizontal; a horizontal gesture never
            // pulls.
            mVertical = ady > adx;
        }
        if (mVertical && pull(dy)) {
            // First move of a drag: the parent may no longer intercept, and a running spring-back
            // stops so it does not fight the finger. The content gets a CANCEL copy so its own
            // scroll or press ends.
            if (!mDragging) {
                // 开始拉动: 取消内容自己的滚动和点击
                mDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mBackAnimator != null) {
                    mBackAnimator.cancel();
                }
                dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
            }
            return true;
        }
        // pull() declined this move, meaning the offset is at 0 and no pull can start that way. A
        // DOWN copy opens a fresh gesture in the content, which then receives this move.
        if (mDragging) {
            // 已推回原位, 手势交还内容继续滚动
            mDragging = false;
            dispatchCopy(ev, MotionEvent.ACTION_DOWN);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    /** 按手指移动拉动内容, 返回本次移动是否属于拉动 */
    private boolean pull(float dy) {
        // A showing header (offset > 0) absorbs moves in both directions and is clamped at 0, so
        // pushing it away never crosses into the footer. Each move shifts the offset by dy /
        // RESISTANCE: with a 120 px header the finger travels 240 px to reach RELEASE_TO_REFRESH.
        if (mOffset > 0 || (mOffset == 0 && dy > 0 && mPullDownEnable && mState != LOADING
                && canPullDown())) {
            setOffset(Math.max(0, mOffset + dy / RESISTANCE));
        } else if (mOffset < 0 || (mOffset == 0 && dy < 0 && mPullUpEnable && mState != REFRESHING
                && canPullUp())) {
            setOffset(Math.min(0, mOffset + dy / RESISTANCE));
        } else {
            return false;
        }
        // Thresholds are re-checked only before work starts; during REFRESHING, LOADING or DONE
        // the content still moves but the state stays.
        if (mState == INIT || mState == RELEASE_TO_REFRESH || mState == RELEASE_TO_LOAD) {
            int state = INIT;
            if (mOffset >= mHeadHeight) {
                state = RELEASE_TO_REFRESH;
            } else if (-mOffset >= mFootHeight) {
                state = RELEASE_TO_LOAD;
            }
            if (state != mState) {
                mState = state;
                updateViews();
            }
        }
        return true;
    }

    private boolean canPullDown() {
        // Content implementing Pullable decides for itself; any other view counts as at its top
        // when it cannot scroll further up.
        if (mPullableView instanceof Pullable) {
            return ((Pullable) mPullableView).canPullDown();
        }
        return !mPullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (mPullableView instanceof Pullable) {
            return ((Pullable) mPullableView).canPullUp();
        }
        return !mPullableView.canScrollVertically(1);
    }

    /** 松手: 拉过头则开始刷新或加载, 然后回弹 */
    private void release() {
        OnPullListener listener = mListener;
        if (mState == RELEASE_TO_REFRESH) {
            mState = REFRESHING;
            updateViews();
            springBack(mHeadHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (mState == RELEASE_TO_LOAD) {
            mState = LOADING;
            updateViews();
            springBack(-mFootHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else if (mState == REFRESHING || mState == DONE && mOffset > 0) {
            springBack(mOffset > 0 ? Math.min(mOffset, mHeadHeight) : 0);
        } else if (mState == LOADING || mState == DONE) {
            springBack(mOffset < 0 ? Math.max(mOffset, -mFootHeight) : 0);
        } else {
            springBack(0);
        }
    }

    /**
     * Cancels a running animation first so two never write the offset at once; an offset already
     * at the target starts none.
     */
    private void springBack(float target) {
        if (mBackAnimator != null) {
            mBackAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mBackAnimator = ValueAnimator.ofFloat(mOffset, target);
        mBackAnimator.setDuration(BACK_DURATION);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mBackAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        applyOffset();
    }

    /**
     * Content, header and footer all move by the same amount, so the indicators stay attached to
     * the content's edges.
     */
    private void applyOffset() {
        if (mPullableView == null || mHeadView == null) {
            return;
        }
        mPullableView.setTranslationY(mOffset);
        mHeadView.setTranslationY(mOffset);
        mFootView.setTranslationY(mOffset);
    }

    /**
     * INIT restores both prompts and hides both spinners, and the RELEASE_ states change only
     * text. DONE takes the default branch, so the result text set by finish stays.
     */
    private void updateViews() {
        if (mHeadView == null) {
            return;
        }
        switch (mState) {
            case INIT:
                mHeadText.setText("下拉刷新");
                mFootText.setText("上拉加载更多");
                mHeadProgress.setVisibility(View.GONE);
                mFootProgress.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                mHeadText.setText("释放立即刷新");
                break;
            case REFRESHING:
                mHeadText.setText("正在刷新...");
                mHeadProgress.setVisibility(View.VISIBLE);
                break;
            case RELEASE_TO_LOAD:
                mFootText.setText("释放立即加载");
                break;
            case LOADING:
                mFootText.setText("正在加载...");
                mFootProgress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
