/*
 * Shows the unpaid-orders tab of MyOrderActivity as an expandable list with pull-down refresh,
 * pull-up paging and an empty-data placeholder. All loading is delegated to the host activity
 * through getOrderList, always with the status argument "100". The host's results come back
 * through stopRefresh, which fills the shared list and hands it to AllOrderAdapter. Row actions
 * reported by the adapter either open the order detail, start the ShouYinTaiActivity payment
 * screen with the order's amounts, or ask for confirmation before cancelling through the host.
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
import com.fenrevex.friendshop.activity.order.adapter.AllOrderAdapter;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.activity.order.detail.ShouYinTaiActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单
 * @see MyOrderActivity
 */
public class DaifukuanOrderFragment extends BaseFragment{
    ExpandableListView lv_all_order;
    PullToRefreshLayout pull_to_refresh;
    RelativeLayout rl_no_data;

    /**
     * Backing list for the adapter. A refresh or initial load replaces it and a load-more appends
     * to it. Its last element's create_time is the paging cursor for the next load-more.
     */
    List<GetOrderListModel.OrderModel> list = new ArrayList<>();
    AllOrderAdapter allOrderAdapter;

    MyAlertDialog cancelDialog;

    MyOrderActivity activity;
    GetOrderListModel.OrderModel orderClick = null;

    @Override
    protected View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_order, viewGroup, false);
    }

    @Override
    protected void initView(View view) {
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setPullDownEnable(true);
        pull_to_refresh.setPullUpEnable(true);
        lv_all_order = (ExpandableListView) view.findViewById(R.id.lv_all_order);
        // Returning true consumes group clicks, so tapping a group header never expands or
        // collapses it.
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        cancelDialog = new MyAlertDialog(mContext,R.style.my_dialog);
        // The host must be MyOrderActivity or this cast throws; every fetch and cancel call goes
        // through this reference.
        activity = (MyOrderActivity) getActivity();
        allOrderAdapter = new AllOrderAdapter(mContext,lv_all_order);
        lv_all_order.setAdapter(allOrderAdapter);

        // On first creation the list is still empty, so the placeholder shows until the first
        // result arrives.
        if (list.size() == 0)
            rl_no_data.setVisibility(View.VISIBLE);
        else rl_no_data.setVisibility(View.GONE);
    }

    @Override
    protected void initWidgetActions() {
        // The adapter reports an action code with each tap: 1 opens the detail, 11 starts payment,
        // 12 asks to cancel, and any other code is ignored here.
        allOrderAdapter.setlistener(new AllOrderAdapter.CommentListener() {
            @Override
            public void onDoNext(final GetOrderListModel.OrderModel order, int type) {
                switch (type){
                    case 1:
                        activity.getOrderDetai(order);
                        break;
                    case 11:
                        Intent intent = new Intent(mContext,ShouYinTaiActivity.class);
                        intent.putExtra("name",order.addressInfo.receiverName);
                        intent.putExtra("cellphone",order.addressInfo.cellphone);
                        // The address parts are joined with no separator between them.
                        intent.putExtra("address",order.addressInfo.province+order.addressInfo.city+order.addressInfo.district+
                                order.addressInfo.address);
                        intent.putExtra("value",order.orderId);
                        intent.putExtra("isFragment",1);
                        // Only one deduction is passed, checked in the order costMoney,
                        // costVoucher, costCoin. For example, costMoney "0" with costVoucher "5"
                        // gives dikouType 3 and the formatted voucher amount. Only the exact
                        // string "0" counts as no deduction.
                        String costMoney = "0";
                        int dikouType = 0;
                        if (!"0".equals(order.costMoney)){
                            dikouType = 1;
                            costMoney = FormatUtil.formatMoney(order.costMoney);
                        }else if (!"0".equals(order.costVoucher)){
                            dikouType = 3;
                            costMoney = FormatUtil.formatMoney(order.costVoucher);
                        }else if (!"0".equals(order.costCoin)){
                            dikouType = 2;
                            costMoney = FormatUtil.formatMoney(order.costCoin);
                        }
                        intent.putExtra("dikouType",dikouType);
                        intent.putExtra("costMoney",costMoney);
                        intent.putExtra("allMoney",FormatUtil.formatMoney(order.totalAmount));
                        intent.putExtra("allYunFei",order.postage);
                        intent.putExtra("money",FormatUtil.formatMoney(order.payAmount));
                        startActivity(intent);
                        break;
                    case 12:
                        cancelDialog.updateDialog("三思而后行,确定取消订单吗?","去意已决","我在想想",
                                false,false);
                        cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int which) {
                                // which 1 dismisses the dialog and then cancels the order through
                                // the host, which 2 only dismisses it, and any other value leaves
                                // it open.
                                if (which == 1){
                                    cancelDialog.dismiss();
                                    activity.cancelOrder(order.orderId,"100");
                                }else if (which == 2){
                                    cancelDialog.dismiss();
                                }
                            }
                        });
                        break;
                }
            }
        });

        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down requests the first page with an empty cursor and type 1, which
                // stopRefresh handles by replacing the list.
                activity.getOrderList("","100",1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With no items there is no cursor, so the request uses ""; otherwise the last
                // item's create_time asks for the next page, and type 2 makes stopRefresh append.
                if (list != null){
                    if (list.size() == 0){
                        activity.getOrderList("","100",2);
                    }else {
                        activity.getOrderList(list.get(list.size() - 1).create_time,"100",2);
                    }
                }else activity.getOrderList("","100",2);
            }
        });
    }

    /**
     * Marks tab index 1 on the host and loads with type 3, which stopRefresh treats as a plain
     * reload that touches no pull animation.
     */
    public void setDate() {
        activity.setIndex(1);
        activity.getOrderList("","100",3);
    }

    /**
     * type mirrors the codes this fragment passes to getOrderList: 1 finishes the pull-down and
     * replaces the list, 2 finishes the load-more and appends, and any other value only replaces
     * the list. When data is null the list is left as it was.
     */
    public  void stopRefresh(int type,int result,GetOrderListModel data){
        if (type == 1){
            pull_to_refresh.refreshFinish(result);
            if (data != null) {
                list.clear();
                list.addAll(data.data);
                allOrderAdapter.refreshData(list);
            }
        }else if (type == 2){
            pull_to_refresh.loadmoreFinish(result);
            if (data != null) {
                list.addAll(data.data);
                allOrderAdapter.refreshData(list);
            }
        }else {
            if (data != null) {
                list.clear();
                list.addAll(data.data);
                LogUtil.log(">>>>>>"+list.size());
                allOrderAdapter.refreshData(list);
            }
        }

        // The placeholder is re-evaluated after every branch, including null data, so it matches
        // the list's final size.
        if (list.size() == 0)
            rl_no_data.setVisibility(View.VISIBLE);
        else rl_no_data.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing cancel dialog so it does not outlive the fragment.
        if (cancelDialog != null && cancelDialog.isShowing()) cancelDialog.dismiss();
    }
}
