/*
 * Shows the user's wallet balance above a pull-up paged list of money records, and lets a verified
 * user start a withdrawal. Each onResume reloads the cached user and fetches the first page. A
 * pull-up passes the time of the last loaded record as the cursor for the next page. Both paths go
 * through getMoneyList, whose observer first ends the indicator that call started (dialog or
 * footer) and then updates money, the balance text, isLoadMore and the list. The top-bar right
 * click reads user and money, so it depends on onResume and a successful response having set them.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.adapter.MyYueEAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.MoneyRecord;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyWalletActivity extends BaseBusinessActivity{
    TopView topView;
    PullToRefreshLayout pull_to_refresh;
    PullableListView listView;
    MyYueEAdapter adapter;

    TextView my_yu_e;//余额
    View headView;
    TextView tv_head_tip,tv_no_record_tip;
    /**
     * Reloaded from UserDao on every onResume and may be null, in which case the right-button
     * click returns without doing anything.
     */
    UserBean user;
    /**
     * Starts true and takes the server's isMore flag after each successful response. When it is
     * false, a pull-up only shows the no-more toast and closes the footer.
     */
    boolean isLoadMore=true;
    /**
     * Stays empty until a successful response arrives. Withdrawal requires it to be non-empty.
     */
    String money="";

    /**
     * Records in load order, with the last entry's time serving as the next page's cursor. A
     * first-page response with data replaces the contents, and a load-more response appends to
     * them.
     */
    List<MoneyRecord.MoneyModel> list=new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Runs on every return to the foreground. The user, including authStatus, and the first page
     * are reloaded, so changes made after verification or withdrawal screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user= UserDao.getInstance().getUser(userId);
        getMoneyList("",false);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_my_wallet);
        topView= (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.balance));
        topView.setLeftImage(1);
        pull_to_refresh= (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
        listView= (PullableListView) findViewById(R.id.listView);
        headView= LayoutInflater.from(this).inflate(R.layout.header_view_yu_e,null);
        tv_head_tip= (TextView) headView.findViewById(R.id.tv_head_tip);
        my_yu_e= (TextView) headView.findViewById(R.id.my_yu_e);
        tv_no_record_tip= (TextView) findViewById(R.id.tv_no_record_tip);
        adapter=new MyYueEAdapter(this);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        pull_to_refresh.setPullDownEnable(false);
        pull_to_refresh.setPullUpEnable(true);
        // No initial request is made here because onResume performs it.
        setSwip(true);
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
                        getMoneyList(list.get(list.size()-1).time,true);
                    }else{
                        pull_to_refresh.loadmoreFinish(0);
                    }
                }else{
                    toast(getResources().getString(R.string.no_more_data));
                    pull_to_refresh.loadmoreFinish(0);
                }

            }
        });
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View view) {
                if (user == null) {
                    return;
                }
                // Withdrawal opens only for authStatus 3 with a balance already received.
                // Otherwise a dialog asks for real-name verification first.
                if(user.authStatus==3&&!TextUtils.isEmpty(money)){//认证过
                    // The real name and the unformatted money string are passed as the "name" and
                    // "money" extras.
                    Intent intent=new Intent(MyWalletActivity.this,TiXianActivity.class);
                    intent.putExtra("name",user.realName);
                    intent.putExtra("money",money);
                    startActivity(intent);
                }else{
                    final MyAlertDialog dialog=new MyAlertDialog(MyWalletActivity.this,R.style.my_dialog);
                    dialog.updateDialog("为了保证您的财产安全，请实名认证后再进行提现","知道了","去设置",false,true);
                    dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int i) {
                            // A value of 1 only closes the dialog. Any other value also opens the
                            // real-name editing screen.
                            if(i==1){
                                dialog.dismiss();
                            }else{
                                dialog.dismiss();
                                startActivity(new Intent(MyWalletActivity.this,EditShiMingActivity.class));
                            }
                        }
                    });
                }
            }
        });
        adapter.setOnMyClickListener(new MyYueEAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(MoneyRecord.MoneyModel model) {
                Intent intent=new Intent(MyWalletActivity.this,JiaoYiDetailActivity.class);
                Bundle bundle=new Bundle();
                // The whole record travels as a Serializable extra under "moneyMode".
                bundle.putSerializable("moneyMode",model);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from still showing over an activity that has been
        // destroyed.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private void getMoneyList(String time,final boolean loadMore){
        // The dialog is shown only for first-page calls, and only if it is not already up, so a
        // quick second onResume does not show it twice.
        if(!loadMore&&loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        APIService.getMoneyRecord(new Observer<MoneyRecord>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
               // A failed load-more finishes the footer with 1, and a failed first load only
               // dismisses the dialog. No toast is shown, and the list, balance and isLoadMore
               // keep their previous values.
               if(loadMore){
                   pull_to_refresh.loadmoreFinish(1);
               }else{
                   if(loadingDialog!=null&&loadingDialog.isShowing()){
                       loadingDialog.dismiss();
                   }
               }
            }

            @Override
            public void onNext(MoneyRecord record) {
               handleMoneyRecord(record);
            }

            public void handleMoneyRecord(MoneyRecord record){
                // Ending the indicator before checking the result means a null or non-200 response
                // also closes the dialog or footer.
                if(loadMore){
                    pull_to_refresh.loadmoreFinish(0);
                }else{
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }

                if(record!=null){
                    if(record.code==200){//200是成功
                        // The raw server string is kept unformatted so it can be passed on to the
                        // withdrawal screen.
                        money=record.moneyAll;
                        my_yu_e.setText("￥"+ FormatUtils.formatGroupedNumber(record.moneyAll));
                        // The withdraw button is set only for a positive balance. Nothing here
                        // removes it later.
                        if(Double.parseDouble(record.moneyAll)>0){
                            topView.setRightOneText("提现");
                        }

                        // This is updated before the list is touched, so the next pull-up sees the
                        // new flag even when this page was empty.
                        isLoadMore=record.isMore;
                        // A first-page response with records replaces the list, so the reload in
                        // onResume does not duplicate entries. Load-more appends.
                        if(!loadMore&&record.data.size()>0){
                            list.clear();
                            list.addAll(record.data);
                        }else if(record.data.size()>0){
                            list.addAll(record.data);
                        }
                        // The empty-state tip shows only when the accumulated list has no records.
                        if(list.size()>0){
                            tv_head_tip.setVisibility(View.VISIBLE);
                            tv_no_record_tip.setVisibility(View.GONE);
                            adapter.refreshDate(list);
                        }else{
                            tv_head_tip.setVisibility(View.GONE);
                            tv_no_record_tip.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // A non-200 code leaves all state unchanged and shows only the text
                        // ErrorCode builds from the code and the server message.
                        toast(ErrorCode.getErrorString(record.code,MyWalletActivity.this,record.msg));
                    }
                }else{
                    // With a null response, the toast text is built from code 0 and an empty
                    // message, and no state changes.
                    toast(ErrorCode.getErrorString(0,MyWalletActivity.this,""));
                }
            }
        },userId,time);
    }
}
