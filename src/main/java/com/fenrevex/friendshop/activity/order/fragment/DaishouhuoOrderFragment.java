/*
 * Runs the same list-and-pull pattern for another order tab, asking MyOrderActivity for orders
 * with the string "40". stopRefresh applies results by flag: 1 replaces the list after a
 * pull-down, 2 appends after a pull-up, and any other value replaces it. Adapter callbacks show
 * details, confirm receipt through a shared dialog and confirmReceiveCommodity, or open a web page
 * built from the order id. Views, adapter and activity are wired in initView(View), and
 * initWidgetActions relies on them already existing.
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

public class DaishouhuoOrderFragment extends BaseFragment{
    ExpandableListView lv_all_order;
    PullToRefreshLayout pull_to_refresh;
    RelativeLayout rl_no_data;

    /**
     * Backing list for the adapter; the createOrderTime of its last element is the load-more
     * cursor.
     */
    List<NewGetOrderListModel.OrderModel> list=new ArrayList<>();
    NewAllOrderAdapter allOrderAdapter;
    MyOrderActivity activity;
    MyAlertDialog cancelDialog;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order,container,false);
    }

    @Override
    protected void initView(View view) {
        pull_to_refresh= (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setPullUpEnable(true);
        pull_to_refresh.setPullDownEnable(true);
        rl_no_data= (RelativeLayout) view.findViewById(R.id.rl_no_data);
        lv_all_order= (ExpandableListView) view.findViewById(R.id.lv_all_order);
        // Returning true consumes group taps, so groups never expand or collapse on click.
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // One dialog is reused for every receipt confirmation; each flag 3 tap installs a new
        // listener that captures that order.
        cancelDialog = new MyAlertDialog(mContext, R.style.my_dialog);
        allOrderAdapter=new NewAllOrderAdapter(mContext,lv_all_order);
        lv_all_order.setAdapter(allOrderAdapter);
        // Assumes the host is MyOrderActivity; any other host makes this cast throw.
        activity=(MyOrderActivity) getActivity();
    }

    @Override
    protected void initWidgetActions() {
        allOrderAdapter.setlistener(new NewAllOrderAdapter.CommentListener() {
            @Override
            public void onDoNext(final NewGetOrderListModel.OrderModel order, int flag) {
                if(flag==1){//查看详情
                    activity.getOrderDetai(order);
                }else if(flag==3){//确认收货
                    cancelDialog.updateDialog("是否确认收货?", "取消", "确定", false, false);
                    cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int select_index) {
                            // Closes the dialog on either button; only index 2 confirms receipt,
                            // passing the order id and "40".
                            cancelDialog.dismiss();
                            if (select_index == 2) {//确定
                                activity.confirmReceiveCommodity(order.orderId,"40");
                            }
                        }
                    });
                }else if(flag==4){
                    Intent intent=new Intent(mContext,WebViewActivity.class);
                    // The URL is getUrl(4) followed by the fixed path and the order id, so orderId
                    // "123" yields a URL ending in "/api/express/s-123".
                    intent.putExtra("url", APIService.getUrl(4)+"/api/express/s-"+order.orderId);
                    intent.putExtra("title","查看物流");
                    startActivity(intent);
                }
            }
        });

        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                activity.getOrderList("","40",1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // An empty list sends an empty cursor; otherwise the last loaded order's
                // createOrderTime is sent, so with 15 loaded, list.get(14) supplies it.
                if(list.size()==0)
                    activity.getOrderList("","40",2);
                else
                    activity.getOrderList(list.get(list.size()-1).createOrderTime,"40",2);
            }
        });
    }

    /**
     * Reads the host through getActivity() rather than the activity field, sets index 2 and
     * requests orders with flag 3, which stopRefresh treats as a silent replace.
     */
    public void setDate() {
        ((MyOrderActivity)getActivity()).setIndex(2);
        ((MyOrderActivity)getActivity()).getOrderList("","40",3);
    }

    /**
     * Flag 1 finishes the pull-down and replaces the list, flag 2 finishes the pull-up and
     * appends, so 20 orders plus a page of 10 gives 30. Any other flag replaces the list without
     * touching the indicators, and a null model leaves the list as it was.
     */
    public void stopRefresh(int flag,int status,NewGetOrderListModel getOrderListModel){
        if(flag==1){
            pull_to_refresh.refreshFinish(status);
            if(getOrderListModel!=null){
                list.clear();
                list.addAll(getOrderListModel.data);
                allOrderAdapter.refreshData(list);
            }
        }else if(flag==2){
            pull_to_refresh.loadmoreFinish(status);
            if(getOrderListModel!=null){
                list.addAll(getOrderListModel.data);
                allOrderAdapter.refreshData(list);
            }
        }else{
            if (getOrderListModel!= null) {
                list.clear();
                list.addAll(getOrderListModel.data);
                allOrderAdapter.refreshData(list);
            }
        }
        // Checked after every branch, so the empty view also matches a list that a null model left
        // unchanged.
        if(list.size()==0)
            rl_no_data.setVisibility(View.VISIBLE);
        else
            rl_no_data.setVisibility(View.GONE);
    }
}
