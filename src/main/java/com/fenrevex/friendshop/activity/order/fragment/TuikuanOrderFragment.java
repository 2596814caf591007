/*
 * Shows the refund-orders tab of MyOrderActivity, using the same layout, adapter and paging flow
 * as the unpaid tab but always passing the status argument "700" to the host's getOrderList.
 * Results come back through stopRefresh, which replaces or extends the list and toggles the empty
 * placeholder. Adapter action codes open the order detail through the host or launch one of three
 * refund-handling activities with the order.
 */
package com.fenrevex.friendshop.activity.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.AgreeTuiActivity;
import com.fenrevex.friendshop.activity.order.CheXiaoTuiKuanActivity;
import com.fenrevex.friendshop.activity.order.WeiChuLiActivity;
import com.fenrevex.friendshop.activity.order.adapter.AllOrderAdapter;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款订单
 * @see MyOrderActivity
 */
public class TuikuanOrderFragment extends BaseFragment{
    ExpandableListView lv_all_order;
    PullToRefreshLayout pull_to_refresh;
    RelativeLayout rl_no_data;

    List<GetOrderListModel.OrderModel> list = new ArrayList<>();
    AllOrderAdapter allOrderAdapter;

    MyOrderActivity activity;

    @Override
    protected View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_order, viewGroup, false);
    }

    @Override
    protected void initView(View view) {
        pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setPullDownEnable(true);
        pull_to_refresh.setPullUpEnable(true);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        lv_all_order = (ExpandableListView) view.findViewById(R.id.lv_all_order);
        // Returning true swallows group clicks, so tapping a group header never expands or
        // collapses it.
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        // The host must be MyOrderActivity or this cast throws; all list loading goes through it.
        activity = (MyOrderActivity) getActivity();
        allOrderAdapter = new AllOrderAdapter(mContext,lv_all_order);
        lv_all_order.setAdapter(allOrderAdapter);
        if (list.size() == 0)
            rl_no_data.setVisibility(View.VISIBLE);
        else rl_no_data.setVisibility(View.GONE);
    }

    @Override
    protected void initWidgetActions() {
        // Handles codes 1, 61, 62 and 63 and ignores any other code.
        allOrderAdapter.setlistener(new AllOrderAdapter.CommentListener() {
            @Override
            public void onDoNext(GetOrderListModel.OrderModel order, int type) {
                switch (type){
                    case 1:
                        activity.getOrderDetai(order);
                        break;
                    case 61:
                        // Code 61 passes only the order id, while 62 and 63 pass the whole
                        // OrderModel. That requires OrderModel to be Serializable or Parcelable
                        // for putExtra to accept it.
                        Intent intent1 = new Intent(mContext, CheXiaoTuiKuanActivity.class);
                        intent1.putExtra("orderId",order.orderId);
                        startActivity(intent1);
                        break;
                    case 62:
                        Intent intent2 = new Intent(mContext,AgreeTuiActivity.class);
                        intent2.putExtra("order",order);
                        startActivity(intent2);
                        break;
                    case 63:
                        Intent intent3 = new Intent(mContext,WeiChuLiActivity.class);
                        intent3.putExtra("order",order);
                        startActivity(intent3);
                        break;
                }
            }
        });
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Type 1 with an empty cursor reloads the first page, and stopRefresh replaces the
                // list with it.
                activity.getOrderList("","700",1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The cursor is the create_time of the last loaded order, or "" when nothing is
                // loaded, and type 2 makes stopRefresh append the page.
                if (list.size() == 0){
                    activity.getOrderList("","700",2);
                }else {
                    activity.getOrderList(list.get(list.size() - 1).create_time,"700",2);
                }
            }
        });
    }

    /**
     * Marks tab index 4 on the host, then loads with type 3, so stopRefresh replaces the list
     * without finishing any pull animation.
     */
    public void setDate() {
        activity.setIndex(4);
        activity.getOrderList("","700",3);
    }

    private void showToas(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Type 1 ends the pull-down and replaces the list, type 2 ends the load-more and appends, and
     * any other type just replaces the list. Null data leaves the list unchanged in all three
     * cases.
     */
    public  void stopRefresh(int type, int result, GetOrderListModel data){
        if (type == 1){
            pull_to_refresh.refreshFinish(result);
            if (data != null) {
                list.clear();
                list.addAll(data.data);
                allOrderAdapter.refreshData(list);
            }
        }else if (type ==2){
            pull_to_refresh.loadmoreFinish(result);
            if (data != null) {
                list.addAll(data.data);
                allOrderAdapter.refreshData(list);
            }
        }else {
            if (data != null) {
                list.clear();
                list.addAll(data.data);
                allOrderAdapter.refreshData(list);
            }
        }

        // The placeholder is re-evaluated whichever branch ran, so it also reflects a list kept
        // unchanged by null data.
        if (list.size() == 0)
            rl_no_data.setVisibility(View.VISIBLE);
        else rl_no_data.setVisibility(View.GONE);
    }
}
