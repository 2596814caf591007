/*
 * Loads past hot comments for the "wareId" extra from getPastWareCommentV2 and shows them in a
 * paged list. Pulling down (TYPE_DOWN) sends an empty operateTime and replaces the list. Pulling
 * up (TYPE_UP) sends the operate_time of the last loaded item and appends what comes back.
 * onResume starts an automatic refresh while nothing is loaded. Each request's observer merges
 * results into mPastWareCommentBeans and tells the adapter, then updateListState sets the pull
 * options and the empty view and ends the indicator that started the request. Glide image loading
 * is paused during flings.
 */
package com.fenrevex.friendshop.activity.shop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.shop.PastHotCommentaryAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.PastWareCommentBean;
import com.fenrevex.friendshop.bean.PastWareCommentModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;

/**
 * 往期热评
 */

public class PastHotCommentaryActivity extends BaseBusinessActivity implements PullToRefreshLayout.OnPullListener {

    private String mWareId;

    private String mTitle;

    private TopView mTopView;

    private ListView mListView;

    private BaseAdapter mBaseAdapter;

    private PullToRefreshLayout mPullToRefreshLayout;

    private View mPastCommentaryEmptyView;

    /**
     * TYPE_UP (0) means load more and TYPE_DOWN (1) means refresh; both are set in the instance
     * initializer below.
     */
    private final int TYPE_UP;

    private final int TYPE_DOWN;

    /**
     * Created once and given to the adapter in initView, then changed only in place with clear and
     * addAll, followed by notifyDataSetChanged.
     */
    private final List<PastWareCommentBean> mPastWareCommentBeans;

    {
        TYPE_UP = 0;
        TYPE_DOWN = 1;
        mPastWareCommentBeans = new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();

        mTitle = getIntent().getStringExtra("title");
        mWareId = getIntent().getStringExtra("wareId");

        // A missing or empty wareId shows a long toast and closes the screen.
        if (TextUtils.isEmpty(mWareId)) {
            Toast.makeText(this, "往期热门评论不存在，请重试.", Toast.LENGTH_LONG).show();
            finish(); // wareId为空的话，网络加载无意义
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_past_commentary);

        setSwip(true);

        mTopView = (TopView) findViewById(R.id.past_commentary_topview);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.past_commentary_pulltorefreshlayout);
        mListView = (PullableListView) findViewById(R.id.past_commentary_expandablelistview);
        mPastCommentaryEmptyView = findViewById(R.id.past_commentary_empty_view);


        mTopView.setLeftImage(1);
        mTopView.setTitle(mTitle);

        mPullToRefreshLayout.setPullDownEnable(true);
        mPullToRefreshLayout.setPullUpEnable(true);
        mPullToRefreshLayout.setOnPullListener(this);

        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setAdapter(mBaseAdapter = new PastHotCommentaryAdapter(this, mPastWareCommentBeans));

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Idle and touch-scroll states resume Glide requests; any other state, such as a
                // fling, pauses them.
                switch (scrollState) {

                    /**
                     * idle  闲置\无聊\呆滞
                     */
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(getBaseContext()).resumeRequests();
                        break;

                    default:
                        Glide.with(getBaseContext()).pauseRequests();
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh starts only when nothing is loaded, so coming back to the screen keeps the
        // list it already has.
        if (mPastWareCommentBeans.isEmpty()) {
            mPullToRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getPastWareComment(TYPE_DOWN, "");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The last item's operate_time is the paging cursor. With an empty list an empty cursor is
        // sent, as in a refresh, but the results are still appended.
        getPastWareComment(TYPE_UP, mPastWareCommentBeans.isEmpty() ? "" : mPastWareCommentBeans.get(mPastWareCommentBeans.size() - 1).operate_time);
    }

    /**
     * 显示时间<br>
     *
     * @param time <p>时间戳</p>
     */
    public static String convertTime(String time) {

        // If time is null or not a number, the exception is caught and times stays 0, so the epoch
        // is formatted.
        long times = 0;

        try {
            times = Long.valueOf(time);
        } catch (Exception e) {
            LogUtil.log(e.toString());
            e.printStackTrace();
        }

        // The value is treated as seconds and multiplied by 1000, so "90" becomes 90000 ms. It is
        // formatted as month, day, hour and minute, using a new formatter on each call.
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 HH:mm");

        return timeFormat.format(new Date(times * 1000));
    }

    // TYPE_DOWN为上翻，反之为下翻

    /**
     * 请求往期热评数据<br>
     *
     * @param targetStatus <p>加载类型	上翻/下翻</p>
     * @param operateTime  <p>加载截止标志</p>
     */
    public void getPastWareComment(final int targetStatus, final String operateTime) {

        APIService.getPastWareCommentV2(new Observer() {
            @Override
            public void onCompleted() {
                // Both onCompleted and onError call updateListState, so the indicator is ended
                // whether the request succeeds or fails.
                updateListState();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());
                Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
                updateListState();
            }

            @Override
            public void onNext(Object o) {
                handleCommentResult((PastWareCommentModel) o);
            }

            public void handleCommentResult(PastWareCommentModel pastWareCommentModel) {

                // Only code 200 is accepted. A 200 reply with null data leaves the list unchanged,
                // but updateListState still runs afterwards.
                if (pastWareCommentModel != null && 200 == pastWareCommentModel.code) {

                    List<PastWareCommentBean> commentBeans = pastWareCommentModel.data;

                    // 清空全部评论数据
                    if (null != commentBeans) {

                        // The list is cleared only when a refresh reply actually arrives, so a
                        // failed refresh keeps the old comments on screen.
                        if (TYPE_DOWN == targetStatus) {
                            mPastWareCommentBeans.clear();
                        }

                        mPastWareCommentBeans.addAll(commentBeans);

                        mBaseAdapter.notifyDataSetChanged();
                    }

                } else {
                    // A null model is reported with code 0 and an empty message; otherwise the
                    // server's code and msg are used.
                    Toast.makeText(getBaseContext(), ErrorCode.getErrorString(null == pastWareCommentModel ? 0 : pastWareCommentModel.code, getBaseContext(), null == pastWareCommentModel ? "" : pastWareCommentModel.msg), Toast.LENGTH_LONG).show();
                }
            }

            /**
             * 更新刷新数据列表状态
             */
            private void updateListState() {

                // 是否有数据
                final boolean isNullData = mPastWareCommentBeans.isEmpty();

                mPullToRefreshLayout.setPullDownEnable(true);
                // Pull-down stays enabled, but load-more is turned off while the list is empty,
                // and the empty view is shown in its place.
                mPullToRefreshLayout.setPullUpEnable(!isNullData);

                mPastCommentaryEmptyView.setVisibility(isNullData ? View.VISIBLE : View.GONE);

                // targetStatus is captured from the call, so each request ends the same indicator,
                // refresh or load-more, that started it.
                if (TYPE_DOWN == targetStatus) {
                    mPullToRefreshLayout.refreshFinish(0);
                } else {
                    mPullToRefreshLayout.loadmoreFinish(0);
                }
            }
        }, mWareId, operateTime);

    }
}
