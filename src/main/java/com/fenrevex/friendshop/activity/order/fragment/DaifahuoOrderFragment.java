/*
 * Lists orders filtered by the status string "30" in an ExpandableListView with pull-down refresh
 * and pull-up load-more. Every request goes to MyOrderActivity.getOrderList(cursor, "30", kind),
 * and the activity answers through stopRefresh: kind 1 replaces the list, kind 2 appends, and any
 * other kind (setDate sends 3) replaces it without the indicator. Of the adapter's action codes,
 * only the detail action is handled.
 */
package com.fenrevex.friendshop.activity.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.adapter.NewAllOrderAdapter;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DaifahuoOrderFragment extends BaseFragment {
    PullToRefreshLayout pull_to_refresh;
    ExpandableListView lv_all_order;
    NewAllOrderAdapter allOrderAdapter;
    RelativeLayout rl_no_data;//没有数据时显示的界面
    /**
     * Orders in the order received; the last one's createOrderTime is the load-more cursor.
     */
    List<NewGetOrderListModel.OrderModel> list = new ArrayList<>();
    MyOrderActivity activity;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setPullDownEnable(true);
        pull_to_refresh.setPullUpEnable(true);
        lv_all_order = (ExpandableListView) view.findViewById(R.id.lv_all_order);
        // Returning true marks the group click as handled, so headers never expand or collapse on
        // tap.
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });

        activity = (MyOrderActivity) getActivity();
        allOrderAdapter = new NewAllOrderAdapter(mContext, lv_all_order);
        lv_all_order.setAdapter(allOrderAdapter);
    }

    @Override
    protected void initWidgetActions() {
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Same call as the full order list, with "30" in place of the empty status.
                activity.getOrderList("", "30", 1);//获取订单列表接口
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With no orders loaded there is no cursor, so the request goes out empty;
                // otherwise the last order's createOrderTime is used.
                if (list.size() == 0) {
                    activity.getOrderList("", "30", 2);
                } else {
                    activity.getOrderList(list.get(list.size() - 1).createOrderTime, "30", 2);//获取订单列表接口
                }
            }
        });

        allOrderAdapter.setlistener(new NewAllOrderAdapter.CommentListener() {
            @Override
            public void onDoNext(final NewGetOrderListModel.OrderModel model, int action) {
                // Any action code other than 1 is ignored in this tab.
                if (action == 1) //this is detail
                {
                    activity.getOrderDetai(model);
                }
            }
        });
    }

    /**
     * Marks tab index 1 and loads with kind 3.
     */
    public void setDate() {
        ((MyOrderActivity) getActivity()).setIndex(1);
        ((MyOrderActivity) getActivity()).getOrderList("", "30", 3);
    }

    /**
     * A null model keeps the current list, and the empty view is updated after every kind.
     */
    public void stopRefresh(int type, int status, NewGetOrderListModel model) {
        if (type == 1) {
            pull_to_refresh.refreshFinish(status);
            if (model != null) {
                list.clear();
                list.addAll(model.data);
                allOrderAdapter.refreshData(list);
            }
        } else if (type == 2) {
            pull_to_refresh.loadmoreFinish(status);
            if (model != null) {
                list.addAll(model.data);
                allOrderAdapter.refreshData(list);
            }
        } else {
            if (model != null) {
                list.clear();
                list.addAll(model.data);
                allOrderAdapter.refreshData(list);
            }
        }
        if (list.size() == 0)//没有数据
        {
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            rl_no_data.setVisibility(View.GONE);
        }
    }
}
