/*
 * Lists return/refund records in an ExpandableListView with pull-down refresh and pull-up
 * load-more, following the same request-and-callback pattern as the order tabs. Requests go to
 * ReturnGoodsActivity.getRefundList(cursor, filter, kind) with the filter field, and the activity
 * answers through stopRefresh, which replaces the list for kind 1, appends for kind 2 and replaces
 * without the indicator for any other kind. Here each pull finishes its indicator with 0 right
 * after sending the request, and stopRefresh later finishes it again with the real status. The
 * state value from the callback is passed to the adapter together with the list.
 */
package com.fenrevex.friendshop.activity.order.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.ReturnGoodsActivity;
import com.fenrevex.friendshop.activity.order.adapter.ReturnGoodsAdapter;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ConfirmRequstFragment extends BaseFragment {
    private static final String TAG = "ConfirmRequstFragment";
    PullToRefreshLayout pull_to_refresh;
    ExpandableListView lv_all_order;
    ReturnGoodsAdapter returnAdapter;
    RelativeLayout rl_no_data;//没有数据时显示的界面
    List<ReturnGoodsListModel.ReturnGoodsModel> list = new ArrayList<>();
    /**
     * Filter sent with every refund request; refreshDate replaces it, and later pulls reuse the
     * new value.
     */
    String type = "1";
    ReturnGoodsActivity activity;
    MyAlertDialog cancelDialog;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tijiaoshenqing, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setPullDownEnable(true);
        pull_to_refresh.setPullUpEnable(true);
        lv_all_order = (ExpandableListView) view.findViewById(R.id.lv_all_order);
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });

        activity = (ReturnGoodsActivity) getActivity();
        returnAdapter = new ReturnGoodsAdapter(mContext, lv_all_order);
        lv_all_order.setAdapter(returnAdapter);

        cancelDialog = new MyAlertDialog(mContext, R.style.my_dialog);
    }

    /**
     * Stores the new filter first so that later pulls use it too, then reloads with kind 1.
     */
    public void refreshDate(String type) {
        this.type = type;
        activity.getRefundList("", type, 1);
    }

    @Override
    protected void initWidgetActions() {
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                activity.getRefundList("", type, 1);
                // Closed with 0 at once, without waiting for the response.
                pull_to_refresh.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (list.size() == 0) {
                    activity.getRefundList("", type, 2);
                } else {
                    // The cursor comes from the last record's orderInfo; any exception while
                    // reading it (for example a null orderInfo) is logged with an empty message
                    // and no request is sent, though the indicator is still closed below.
                    try {
                        activity.getRefundList(list.get(list.size() - 1).orderInfo.createOrderTime, type, 2);
                    } catch (Exception e) {
                        Log.e(TAG, "");
                    }
                }
                pull_to_refresh.loadmoreFinish(0);
            }
        });
    }

    /**
     * The type parameter is the request kind and hides the filter field of the same name.
     */
    public void stopRefresh(int type, int status, ReturnGoodsListModel model, int state) {
        if (type == 1) {
            pull_to_refresh.refreshFinish(status);
            if (model != null) {
                list.clear();
                list.addAll(model.data);
                returnAdapter.refreshData(list, state);
            }
        } else if (type == 2) {
            pull_to_refresh.loadmoreFinish(status);
            if (model != null) {
                list.addAll(model.data);
                returnAdapter.refreshData(list, state);
            }
        } else {
            if (model != null) {
                list.clear();
                list.addAll(model.data);
                returnAdapter.refreshData(list, state);
            }
        }
        // Logs the list size after every callback.
        LogUtil.log("=====list.size====>" + list.size());
        if (list.size() == 0)//没有数据
        {
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            rl_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }
}
