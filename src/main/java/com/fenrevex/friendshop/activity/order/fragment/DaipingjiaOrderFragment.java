/*
 * Shows a pull-to-refresh expandable list of orders and turns taps from its adapter into actions,
 * but never loads data itself. onRefresh, onLoadMore and setDate ask the host MyOrderActivity for
 * orders through getOrderList, passing the string "50" and a flag of 1, 2 or 3. stopRefresh takes
 * the same flag values and either replaces or appends to the shared list before pushing it to the
 * adapter. Adapter callbacks open details, launch SendCommentActivity, or confirm deletion in a
 * dialog before calling deleteOrder. refreshView drops one order locally by its id.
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
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DaipingjiaOrderFragment extends BaseFragment {
   RelativeLayout rl_no_data;
    PullToRefreshLayout pull_to_refresh;
    ExpandableListView lv_all_order;
    /**
     * Backing list that the adapter shows and that paging reads; its last element's
     * createOrderTime is the cursor for loading more.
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
        rl_no_data= (RelativeLayout) view.findViewById(R.id.rl_no_data);
        pull_to_refresh= (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setPullDownEnable(true);
        pull_to_refresh.setPullUpEnable(true);
        lv_all_order= (ExpandableListView) view.findViewById(R.id.lv_all_order);
        // Returning true consumes group taps, so the list never expands or collapses a group on
        // click.
        lv_all_order.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The cast assumes the host is MyOrderActivity and throws ClassCastException otherwise.
        activity=(MyOrderActivity) getActivity();
        allOrderAdapter=new NewAllOrderAdapter(mContext,lv_all_order);
        lv_all_order.setAdapter(allOrderAdapter);

        cancelDialog = new MyAlertDialog(mContext, R.style.my_dialog);
    }

    @Override
    protected void initWidgetActions() {
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                activity.getOrderList("","50",1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With no orders an empty cursor is sent; with 20 loaded,
                // list.get(19).createOrderTime is passed so the next page starts after the last
                // order shown.
                if(list.size()==0)
                    activity.getOrderList("","50",2);
                else
                    activity.getOrderList(list.get(list.size()-1).createOrderTime,"50",2);
            }
        });

        allOrderAdapter.setlistener(new NewAllOrderAdapter.CommentListener() {
            @Override
            public void onDoNext(final NewGetOrderListModel.OrderModel order, int flag) {
                if(flag==1){//查看详情
                    activity.getOrderDetai(order);
                }else if(flag==5){//去评论
                    // Only the first entry of commodityInfo goes to the comment screen, so the
                    // order needs at least one commodity or get(0) throws.
                    Intent intent=new Intent(mContext,SendCommentActivity.class);
                    intent.putExtra("orderId",order.orderId);
                    intent.putExtra("commditId",order.commodityInfo.get(0).ware_id);
                    intent.putExtra("name",order.commodityInfo.get(0).ware_title);
                    intent.putExtra("price",order.commodityInfo.get(0).price);
                    intent.putExtra("iconUrl",order.commodityInfo.get(0).url);
                    startActivityForResult(intent,1);
                }else if(flag==2){
                    cancelDialog.updateDialog("确定要删除订单吗?", "取消", "确定", false, false);
                    // The single dialog is reused and its listener is replaced on every delete
                    // tap, so it always acts on the most recently tapped order.
                    cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int select_index) {
                            // Dismisses on either button; only index 2, the confirm button,
                            // triggers the delete.
                            cancelDialog.dismiss();
                            if (select_index == 2) {//确定
                                activity.deleteOrder(order,1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the first order whose id matches and re-feeds the adapter. For ids [a,b,c] and "b",
     * count becomes 1 and [a,c] remains. An unknown id leaves count at -1 and the list unchanged,
     * but the adapter is still refreshed.
     */
    public void refreshView(String orderId){
        int count=-1;
        for(int i=0;i<list.size();i++){
            if(list.get(i).orderId.equals(orderId)){
                count=i;
                break;
            }
        }
        if(count!=-1) {
            list.remove(count);
        }
        allOrderAdapter.refreshData(list);
    }

    /**
     * Marks this tab as index 3 on the activity and asks for the first page with flag 3, which
     * stopRefresh handles without touching either pull indicator.
     */
    public void setDate() {
        activity.setIndex(3);
        activity.getOrderList("","50",3);
    }

    /**
     * Flag 1 ends a pull-down and replaces the list, flag 2 ends a pull-up and appends, and any
     * other value replaces the list without ending either indicator. A null model keeps the
     * current list, so a failed load-more after 20 orders still shows those 20.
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
        // Runs for every flag, so the empty view follows the list even when a null model left it
        // unchanged.
        if(list.size()==0)
            rl_no_data.setVisibility(View.VISIBLE);
        else
            rl_no_data.setVisibility(View.GONE);
    }
}
