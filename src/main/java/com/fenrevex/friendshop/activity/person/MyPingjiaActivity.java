/*
 * Shows the comments the current user has written, under a header with their nickname, avatar and
 * comment count. initView fills the header from the locally stored user brief and requests the
 * first page; each pull-up requests the next page keyed on the last comment's time. getMyPingJia's
 * observer appends each page to the shared list, updates the count and isLoadMore, and closes
 * either the loading dialog or the load-more indicator according to its loadMore argument.
 */
package com.fenrevex.friendshop.activity.person;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.adapter.PingJiaAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CommentRecor;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

//我的评价
public class MyPingjiaActivity extends BaseBusinessActivity {
    PullToRefreshLayout pull_to_refresh;
    PullableListView listView;
    PingJiaAdapter adapter;
    View headView;
    ImageView iv_user_icon;
    TextView tv_name,tv_count;
    RelativeLayout rl_back;

    /**
     * True at start so the first pull-up sends a request; afterwards it mirrors isMore from the
     * last successful response.
     */
    boolean isLoadMore=true;
    /**
     * Pages are appended in arrival order and nothing here clears the list, so its last item
     * supplies the next cursor.
     */
    List<CommentRecor.CommentModel> list=new ArrayList<>();
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_my_ping_jia);
        pull_to_refresh= (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
        listView= (PullableListView) findViewById(R.id.listView);
        headView = LayoutInflater.from(this).inflate(R.layout.head_view_my_ping_jia,null);
        tv_name= (TextView) headView.findViewById(R.id.tv_name);
        tv_count=(TextView) headView.findViewById(R.id.tv_count);
        iv_user_icon= (ImageView) headView.findViewById(R.id.iv_user_icon);
        rl_back= (RelativeLayout) headView.findViewById(R.id.rl_back);
        adapter=new PingJiaAdapter(this);
        // The header is added before setAdapter, which older ListView versions require for it to
        // appear.
        listView.addHeaderView(headView);
        pull_to_refresh.setPullDownEnable(false);
        pull_to_refresh.setPullUpEnable(true);
        listView.setAdapter(adapter);
        // The brief is looked up locally by userId; if none is found, the name and avatar keep
        // their layout defaults.
        UserBean bean= UserDao.getInstance().getUserBrief(userId);
        if(bean!=null){
            tv_name.setText(bean.nickName);
            Glide.with(this).load(bean.icon).placeholder(R.drawable.user_detail_default).into(iv_user_icon);
        }
        // An empty cursor with loadMore false asks for the first page behind the loading dialog.
        getMyPingJia("",false);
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
                        // The next page is requested by the time of the last loaded comment. With
                        // an empty list, the first page is requested again with an empty cursor.
                        getMyPingJia(list.get(list.size()-1).time,true);
                    }else{
                        getMyPingJia("",true);
                    }
                }else{
                    toast(getResources().getString(R.string.no_more_data));
                    pull_to_refresh.loadmoreFinish(0);
                }
            }
        });
        // The back control lives inside the list header, so it scrolls with the list.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
     * Requests, for userId, the page of comments after the given time. loadMore only selects which
     * progress indicator is used; results are appended either way.
     */
    private void getMyPingJia(String time,final boolean loadMore){
        if(!loadMore&&loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        APIService.getCommentRecord(new Observer<CommentRecor>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure only the indicator is closed; the list, count and isLoadMore keep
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
            public void onNext(CommentRecor commentRecor) {
                handleCommentRecord(commentRecor);
            }

            public void handleCommentRecord(CommentRecor recor){
                if(!loadMore){
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }else{
                    // Closed before the response is checked, so the indicator stops for error
                    // codes and a null record too.
                    pull_to_refresh.loadmoreFinish(0);
                }

                if(recor!=null){
                    if(recor.code==200){
                        isLoadMore=recor.isMore;
                        // The count comes from accountAll through the contribute_comment format
                        // and is rewritten on every successful page.
                        tv_count.setText(String.format(getResources().getString(R.string.contribute_comment),recor.accountAll));
                        // An empty page shows the no_more_data toast, also on the first load when
                        // the user has no comments.
                        if(recor.data!=null&&recor.data.size()>0){
                            list.addAll(recor.data);
                        }else{
                            toast(getResources().getString(R.string.no_more_data));
                        }
                        // The adapter gets the whole accumulated list even when this page added
                        // nothing.
                        adapter.refreshDate(list);
                    }else{
                        // isLoadMore stays unchanged, so the next pull-up retries the same cursor.
                        toast(ErrorCode.getErrorString(recor.code,MyPingjiaActivity.this,recor.msg));
                    }
                }else{
                    // A null response is reported as code 0 with no server message.
                    toast(ErrorCode.getErrorString(0,MyPingjiaActivity.this,""));
                }
            }
        },userId,time);
    }
}
