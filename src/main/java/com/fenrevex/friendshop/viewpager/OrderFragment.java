/*
 * One page of orders inside a pager. The position in its arguments picks a status string, which is
 * sent with a time cursor to APIService.getOrderList. The first load and each refresh replace the
 * shared list, load-more appends to it, and showList passes the list to the adapter and toggles
 * the empty view. Adapter callbacks lead to detail, delete, confirm-receive, tracking and review;
 * a delete removes the order locally, while a confirm reloads the first page. Each list request
 * ends the matching pull state, and failures are reported with a toast.
 */
package com.fenrevex.friendshop.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.SendCommentActivity;
import com.fenrevex.friendshop.activity.order.adapter.NewAllOrderAdapter;
import com.fenrevex.friendshop.activity.order.detail.AllOrderDetailActivity;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * OrderViewPagerAdapter的一页订单：按页序取订单状态（与MyOrderActivity的tab顺序相同：
 * 0全部 1待发货 2待收货 3待评价），自己请求列表，下拉刷新、上拉按最后一单的时间翻页。
 */
public class OrderFragment extends BaseFragment {

    /**
     * Argument key for the page position, written by getInstance and read in initView.
     */
    private static final String KEY_POSITION = "position";
    /**
     * 页序对应的getOrderList状态
     */
    private static final String[] STATUS = {"", "30", "40", "50"};

    private PullToRefreshLayout pull_to_refresh;
    private ExpandableListView lv_all_order;
    private View rl_no_data;
    private NewAllOrderAdapter adapter;
    private MyAlertDialog dialog;
    private final List<NewGetOrderListModel.OrderModel> list = new ArrayList<>();
    private String status = "";

    /**
     * @param title    tab名（由pager的getPageTitle显示）
     * @param position 页序，决定订单状态
     */
    public static OrderFragment getInstance(String title, int position) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        // Only the position is stored in the arguments, so it survives the fragment being
        // recreated.
        bundle.putInt(KEY_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments mean position 0, and an out-of-range position falls back to the empty
        // status, e.g. position 4 with four entries.
        int position = getArguments() != null ? getArguments().getInt(KEY_POSITION) : 0;
        status = position >= 0 && position < STATUS.length ? STATUS[position] : "";
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    protected void initView(View view) {
        rl_no_data = view.findViewById(R.id.rl_no_data);
        pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        // Both directions are enabled so that the refresh and load-more callbacks set in
        // initWidgetActions can fire.
        pull_to_refresh.setPullDownEnable(true);
        pull_to_refresh.setPullUpEnable(true);
        lv_all_order = (ExpandableListView) view.findViewById(R.id.lv_all_order);
        // 组不折叠
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops ExpandableListView from toggling the group.
                return true;
            }
        });
        adapter = new NewAllOrderAdapter(mContext, lv_all_order);
        lv_all_order.setAdapter(adapter);
        dialog = new MyAlertDialog(mContext, R.style.my_dialog);
        // The first load uses an empty time in replace mode, the same call a pull-down refresh
        // makes.
        getOrderList("", false);
    }

    @Override
    protected void initWidgetActions() {
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("", false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The cursor is the createOrderTime of the last loaded order. With no orders it is
                // empty, which requests the first page but still appends; with an empty list that
                // is the same as replacing.
                getOrderList(list.isEmpty() ? "" : list.get(list.size() - 1).createOrderTime, true);
            }
        });

        adapter.setlistener(new NewAllOrderAdapter.CommentListener() {
            @Override
            public void onDoNext(final NewGetOrderListModel.OrderModel model, int action) {
                if (action == 1) {// 详情
                    getOrderDetail(model);
                } else if (action == 2) {// 删除订单
                    // The one dialog is shared: each action sets its text and replaces the click
                    // callback, so only the latest action's handler runs. Only id 2 goes ahead;
                    // any other id only dismisses.
                    dialog.updateDialog("确定要删除订单吗?", "取消", "确定", false, false);
                    dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int id) {
                            dialog.dismiss();
                            if (id == 2) {
                                deleteOrder(model);
                            }
                        }
                    });
                } else if (action == 3) {// 确认收货
                    dialog.updateDialog("是否确认收货?", "取消", "确定", false, false);
                    dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int id) {
                            dialog.dismiss();
                            if (id == 2) {
                                confirmReceive(model.orderId);
                            }
                        }
                    });
                } else if (action == 4) {// 查看物流
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", APIService.getUrl(4) + "/api/express/s-" + model.orderId);
                    intent.putExtra("title", "查看物流");
                    startActivity(intent);
                } else if (action == 5) {// 晒单评价
                    Intent intent = new Intent(mContext, SendCommentActivity.class);
                    intent.putExtra("orderId", model.orderId);
                    // get(0) needs a non-empty commodityInfo list; the review screen gets only the
                    // order's first commodity.
                    intent.putExtra("commditId", model.commodityInfo.get(0).ware_id);
                    intent.putExtra("name", model.commodityInfo.get(0).ware_title);
                    intent.putExtra("price", model.commodityInfo.get(0).price);
                    intent.putExtra("iconUrl", model.commodityInfo.get(0).url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * @param time     翻页时为最后一单的下单时间，首页为""
     * @param loadMore true时追加，false时替换
     */
    private void getOrderList(String time, final boolean loadMore) {
        APIService.getOrderList(new Observer<NewGetOrderListModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A transport error ends the pull with result 1, the same value used for a non-200
                // reply; success passes 0.
                finishPull(loadMore, 1);
                toast(ErrorCode.getErrorString(0, mContext, ""));
            }

            @Override
            public void onNext(NewGetOrderListModel model) {
                // Only code 200 counts as success, and the pull is ended before the list changes.
                // A refresh clears the list first, so a refresh whose data is null leaves it empty
                // and shows the no-data view.
                if (model != null && model.code == 200) {
                    finishPull(loadMore, 0);
                    if (!loadMore) {
                        list.clear();
                    }
                    if (model.data != null) {
                        list.addAll(model.data);
                    }
                    showList();
                } else {
                    finishPull(loadMore, 1);
                    // A null model has no code or message, so the lookup falls back to code 0.
                    toast(model != null ? ErrorCode.getErrorString(model.code, mContext, model.msg)
                            : ErrorCode.getErrorString(0, mContext, ""));
                }
            }
        }, time, status);
    }

    private void finishPull(boolean loadMore, int result) {
        if (loadMore) {
            pull_to_refresh.loadmoreFinish(result);
        } else {
            pull_to_refresh.refreshFinish(result);
        }
    }

    private void showList() {
        // The adapter gets the fragment's own list; the no-data view shows exactly when the list
        // holds no orders.
        adapter.refreshData(list);
        rl_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 取订单状态后进入详情
     */
    private void getOrderDetail(final NewGetOrderListModel.OrderModel order) {
        APIService.getOrderInfo(new Observer<OrderStatusModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast(ErrorCode.getErrorString(0, mContext, ""));
            }

            @Override
            public void onNext(OrderStatusModel orderStatusModel) {
                if (orderStatusModel != null && orderStatusModel.code == 200) {
                    // The reply can arrive after the fragment is detached, where
                    // Fragment.startActivity would throw, so the intent is built only while
                    // attached.
                    if (!isAdded()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, AllOrderDetailActivity.class);
                    intent.putExtra("orderStatusModel", orderStatusModel);
                    intent.putExtra("order", order);
                    startActivity(intent);
                } else {
                    toast(orderStatusModel != null ? ErrorCode.getErrorString(orderStatusModel.code, mContext, orderStatusModel.msg)
                            : ErrorCode.getErrorString(0, mContext, ""));
                }
            }
        }, order.orderId);
    }

    private void deleteOrder(final NewGetOrderListModel.OrderModel order) {
        APIService.deleteOrder(new Observer<Model>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast(ErrorCode.getErrorString(0, mContext, ""));
            }

            @Override
            public void onNext(Model model) {
                if (model != null && model.code == 200) {
                    // list.remove(Object) matches by equals against the order the adapter handed
                    // back; the list is redrawn without a reload.
                    list.remove(order);
                    showList();
                } else {
                    toast(ErrorCode.getErrorString(0, mContext, ""));
                }
            }
        }, order.orderId);
    }

    private void confirmReceive(String orderId) {
        APIService.confirmReceiveCommodity(new Observer<Model>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast(ErrorCode.getErrorString(0, mContext, ""));
            }

            @Override
            public void onNext(Model model) {
                if (model != null && model.code == 200) {
                    toast("确认收货成功");
                    // After a confirmed receipt the first page is reloaded in replace mode, so the
                    // list reflects the new order state.
                    getOrderList("", false);
                } else {
                    toast(model != null ? ErrorCode.getErrorString(model.code, mContext, model.msg)
                            : ErrorCode.getErrorString(0, mContext, ""));
                }
            }
        }, orderId);
    }

    private void toast(String msg) {
        // Replies can arrive after detach, so toasts are shown only while the fragment is added.
        if (isAdded()) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the fragment is destroyed is dismissed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
