/*
 * Shows the user's shopping card balance above a pageable list of card records. initView builds
 * the list with a balance header and requests the first page, and each pull-up requests the next
 * page keyed on the last loaded record's time. Both go through getGouWuList, whose observer
 * appends results to the shared list and updates the balance, isLoadMore and the empty-state tips.
 * The loadMore argument decides whether the loading dialog or the pull layout's load-more
 * indicator is opened and then closed.
 */
package com.fenrevex.friendshop.activity.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.MiyoubiAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ShoppingCardRecord;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

//购物卡
public class MyMiYouBiActivity extends BaseBusinessActivity{
    TopView topView;
    PullToRefreshLayout pull_to_refresh;
    PullableListView listView;
    MiyoubiAdapter adapter;

    TextView my_yu_e;//米有币余额
    View headView;
    ImageView iv_icon;
    String type;
    TextView tv_no_record_tip,tv_head_tip;
    /**
     * Starts true so the first pull-up always sends a request; after that it holds isMore from the
     * last successful response.
     */
    boolean isLoadMore=true;

    /**
     * Records from every page in arrival order; responses are only appended and nothing here
     * clears it, so its last item is the paging cursor.
     */
    List<ShoppingCardRecord.ShoppingCarModel> list=new ArrayList<>();
    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            type= (String) extras.getString("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_my_wallet);
        topView= (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.shopping_card));
        topView.setLeftImage(1);
        tv_no_record_tip= (TextView) findViewById(R.id.tv_no_record_tip);
        pull_to_refresh= (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
        listView= (PullableListView) findViewById(R.id.listView);
        headView= LayoutInflater.from(this).inflate(R.layout.header_view_yu_e,null);
        tv_head_tip= (TextView) headView.findViewById(R.id.tv_head_tip);
        my_yu_e= (TextView) headView.findViewById(R.id.my_yu_e);
        iv_icon= (ImageView) headView.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.shop_card_big);
        adapter=new MiyoubiAdapter(this);
        // Only pull-up is enabled, so pages are added at the bottom and the list is never reloaded
        // from the top.
        pull_to_refresh.setPullDownEnable(false);
        pull_to_refresh.setPullUpEnable(true);
        // The header is added before setAdapter, which older ListView versions require for it to
        // appear.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        setSwip(true);
        // An empty cursor with loadMore false asks for the first page behind the loading dialog.
        getGouWuList("",false);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if(isLoadMore){
                    if(list.size()>0){
                        // Paging is keyed on the time of the last record already loaded. If
                        // nothing is loaded yet, the first page is requested again.
                        getGouWuList(list.get(list.size()-1).time,true);
                    }else{
                        getGouWuList("",true);
                    }
                }else{
                    toast(getResources().getString(R.string.no_more_data));
                    pull_to_refresh.loadmoreFinish(0);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otherwise a first load still pending at destroy would leave the dialog attached to a
        // finished activity.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Requests, for userId, the page of records after the given time. loadMore only selects the
     * progress indicator; results are appended to list either way.
     */
    private void getGouWuList(String time,final boolean loadMore){
        if(!loadMore&&loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        APIService.getMyShoppingCardRecord(new Observer<ShoppingCardRecord>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure only the indicator is closed; list, isLoadMore and the header keep
                // their previous values.
                if(!loadMore){
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }else{
                    pull_to_refresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(ShoppingCardRecord shoppingCardRecord) {
                handleShoppingRecord(shoppingCardRecord);
            }

            public void handleShoppingRecord(ShoppingCardRecord record){
                if(!loadMore){
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }else{
                   // The indicator is closed before the response is checked, so it also stops for
                   // error codes and a null record.
                   pull_to_refresh.loadmoreFinish(0);
                }

                if(record!=null){
                    if(record.code==200){
                        isLoadMore=record.isMore;
                        // The balance is rewritten from moneyAll on every successful page, not
                        // only the first.
                        my_yu_e.setText("￥"+ FormatUtils.formatGroupedNumber(record.moneyAll));

                        if(record.data!=null&&record.data.size()>0){
                            list.addAll(record.data);
                        }
                        // This checks the accumulated list, not this page: with 10 earlier records
                        // and an empty new page the header tip stays visible. When nothing has
                        // loaded, the adapter is left untouched and the no-record tip is shown.
                        if(list.size()>0){
                            adapter.refreshDate(list);
                            tv_head_tip.setVisibility(View.VISIBLE);
                            tv_no_record_tip.setVisibility(View.GONE);
                        }else{
                            tv_head_tip.setVisibility(View.GONE);
                            tv_no_record_tip.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // isLoadMore and list stay unchanged, so the next pull-up retries the same
                        // cursor.
                        toast(ErrorCode.getErrorString(record.code,MyMiYouBiActivity.this,record.msg));
                    }
                }else{
                    // A null response is reported as code 0 with no server message.
                    toast(ErrorCode.getErrorString(0,MyMiYouBiActivity.this,""));
                }
            }
        },userId,time);
    }
}
