/*
 * Lists orders with an empty status filter in an ExpandableListView with pull-down refresh and
 * pull-up load-more. The fragment never fetches data itself: it calls
 * MyOrderActivity.getOrderList(cursor, status, kind), and the activity answers through
 * stopRefresh. Kind 1 replaces the list after a refresh, kind 2 appends a page, and any other kind
 * (setDate sends 3) replaces it without touching the pull indicator. The fragment owns the list
 * and passes it to the adapter after each change. Adapter action codes lead to detail, delete,
 * confirm receipt, logistics and comment, and refreshView drops a single order by id.
 */
package com.fenrevex.friendshop.activity.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.SendCommentActivity;
import com.fenrevex.friendshop.activity.order.adapter.NewAllOrderAdapter;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AllOrderFragment extends BaseFragment {
    PullToRefreshLayout pull_to_refresh;
    ExpandableListView lv_all_order;
    NewAllOrderAdapter allOrderAdapter;
    RelativeLayout rl_no_data;//没有数据时显示的界面
    /**
     * Orders kept in the order received; the last one's createOrderTime is the paging point for
     * load-more.
     */
    List<NewGetOrderListModel.OrderModel> list = new ArrayList<>();
    MyOrderActivity activity;
    MyAlertDialog cancelDialog;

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
        // Returning true marks the group click as handled, so tapping a group header does not
        // expand or collapse it.
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });

        // The host must be a MyOrderActivity; any other host fails this cast.
        activity = (MyOrderActivity) getActivity();
        allOrderAdapter = new NewAllOrderAdapter(mContext, lv_all_order);
        lv_all_order.setAdapter(allOrderAdapter);

        cancelDialog = new MyAlertDialog(mContext, R.style.my_dialog);
    }

    @Override
    protected void initWidgetActions() {
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Empty cursor and empty status with kind 1, so stopRefresh replaces the list.
                activity.getOrderList("", "", 1);//获取订单列表接口
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // An empty list has no last order, so the request goes out with no cursor;
                // otherwise the last order's createOrderTime is sent with kind 2 so the result is
                // appended.
                if (list.size() == 0) {
                    activity.getOrderList("", "", 2);
                } else {
                    activity.getOrderList(list.get(list.size() - 1).createOrderTime, "", 2);//获取订单列表接口
                }
            }
        });

        allOrderAdapter.setlistener(new NewAllOrderAdapter.CommentListener() {
            @Override
            public void onDoNext(final NewGetOrderListModel.OrderModel model, int action) {
                // Action codes from the adapter: 1 detail, 2 delete, 3 confirm receipt, 4
                // logistics, 5 comment.
                if (action == 1) //this is detail
                {
                    activity.getOrderDetai(model);
                } else if (action == 2)//删除订单
                {
                    // One dialog instance serves both delete and confirm-receipt; each use
                    // replaces its listener, so only the latest action's callback runs.
                    cancelDialog.updateDialog("确定要删除订单吗?", "取消", "确定", false, false);
                    cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int id) {
                            cancelDialog.dismiss();
                            // Only button id 2 carries out the action; any other id just closes
                            // the dialog.
                            if (id == 2) {
                                activity.deleteOrder(model, 0);
                            }
                        }
                    });
                } else if (action == 3) {
                    cancelDialog.updateDialog("是否确认收货?", "取消", "确定", false, false);
                    cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int id) {
                            cancelDialog.dismiss();
                            if (id == 2) {
                                // Passes the order id with an empty second argument.
                                activity.confirmReceiveCommodity(model.orderId, "");
                            }
                        }
                    });
                } else if (action == 4)//查看物流
                {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // For example, order id A1 gives the APIService.getUrl(4) base followed by
                    // "/api/express/s-A1".
                    intent.putExtra("url", APIService.getUrl(4) +  "/api/express/s-" + model.orderId);
                    intent.putExtra("title", "查看物流");
                    startActivity(intent);
                }else if (action == 5)//晒单评价
                {
                    Intent intent = new Intent(mContext, SendCommentActivity.class);
                    intent.putExtra("orderId", model.orderId);
                    // Only the first commodity of the order is passed on, so commodityInfo must
                    // hold at least one entry or this index fails.
                    intent.putExtra("commditId", model.commodityInfo.get(0).ware_id);
                    intent.putExtra("name", model.commodityInfo.get(0).ware_title);
                    intent.putExtra("price", model.commodityInfo.get(0).price);
                    intent.putExtra("iconUrl", model.commodityInfo.get(0).url);
                    // Started with request code 1.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Linear search for the first order whose id matches; when none matches, the list is left as
     * it is but the adapter is still refreshed.
     */
    public void refreshView(String orderId) {
        int pd = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).orderId.equals(orderId)) {
                pd = i;
                break;
            }
        }
        if (pd != -1) {
            list.remove(pd);
        }

        allOrderAdapter.refreshData(list);
    }

    /**
     * Marks tab index 0 in the activity and requests kind 3, which replaces the list in
     * stopRefresh without closing a pull indicator.
     */
    public void setDate() {
        ((MyOrderActivity) getActivity()).setIndex(0);
        ((MyOrderActivity) getActivity()).getOrderList("", "", 3);
    }

    /**
     * status is only forwarded to the indicator; a null model keeps the current list. For example,
     * a page of 10 loaded with kind 2 onto 20 orders gives 30.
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
        // Checked after every kind, so the empty view also follows a null model.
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
        // The dialog is closed when the fragment is destroyed so it is not left showing over a
        // finished screen.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }
}
