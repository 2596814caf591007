/*
 * Shows the signed-in user's history of received red packets: a header with avatar, nickname and
 * totals above a list paged by pulling up. initView loads the user from UserDao by userId, builds
 * the header and requests the first page with an empty time. Each pull-up passes the time of the
 * last loaded record as the cursor. Every successful response overwrites the header totals and
 * appends its records to list. Pull-down is disabled and its handler is empty, so records are
 * never cleared.
 */
package com.fenrevex.friendshop.activity.huodong;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.huodong.adapter.RedPacketsRecordAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.HongBaoListModel;
import com.fenrevex.friendshop.bean.HongBaoListQequestModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyRedPacketsRecordActivity extends BaseBusinessActivity {
    PullToRefreshLayout pull_to_refresh;
    PullableListView listView;
    RedPacketsRecordAdapter adapter;
    View headView;
    ImageView iv_user_icon;
    TextView tv_user_name;
    TextView tv_all_money;
    TextView tv_receiver_count;
    TextView tv_lucky_count;
    RelativeLayout rl_set;
    String type;
    TextView tv_no_record_tip;
    UserBean userBean;
    Handler handler = new Handler();
    List<HongBaoListModel> list = new ArrayList<HongBaoListModel>();

    public MyRedPacketsRecordActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setWindowStatusBarColor(this, R.color.red_packet_state_color);
        setContentView(R.layout.activity_red_packet_record);
        // userId comes from the base class. The cached brief profile supplies the header's avatar
        // and nickname just below.
        userBean = UserDao.getInstance().getUserBrief(userId);
        pull_to_refresh = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
        listView = (PullableListView) findViewById(R.id.listView);
        tv_no_record_tip = (TextView) findViewById(R.id.tv_no_record_tip);
        tv_no_record_tip.setVisibility(View.GONE);
        // The header's views are found on headView, while rl_set and the list come from the
        // activity's content view.
        headView = LayoutInflater.from(this).inflate(R.layout.header_view_red_packets_record, null);
        rl_set = (RelativeLayout) findViewById(R.id.rl_set);
        iv_user_icon = (ImageView) headView.findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        tv_all_money = (TextView) headView.findViewById(R.id.tv_all_money);
        tv_receiver_count = (TextView) headView.findViewById(R.id.tv_receiver_count);
        tv_lucky_count = (TextView) headView.findViewById(R.id.tv_lucky_count);
        adapter = new RedPacketsRecordAdapter(this);

        // Only pull-up paging is active. The list grows by appending and is never reloaded from
        // the top.
        pull_to_refresh.setPullDownEnable(false);
        pull_to_refresh.setPullUpEnable(true);// 开启上拉加载，false 关闭
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        setSwip(true);
        Glide.with(this).load(userBean.icon)
                .placeholder(R.drawable.user_detail_default).into(iv_user_icon);
        tv_user_name.setText(userBean.nickName);
        // The first page is requested with an empty time. Because of that, the response handler
        // does not call loadmoreFinish, since no load-more indicator is open.
        getOpenedRedPacket("");
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        rl_set.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With nothing loaded there is no time cursor. The indicator is closed at once and
                // the first page is requested again, and that request will not close it a second
                // time.
                if (list.isEmpty()) {
                    pullToRefreshLayout.loadmoreFinish(0);
                    getOpenedRedPacket("");
                    return;
                }
                // The cursor is the time of the last record, and the server is asked for the
                // records after it.
                getOpenedRedPacket(list.get(list.size() - 1).getTime());
            }
        });
    }

    /**
     * time is the paging cursor: empty for the first page, otherwise the time of the last record.
     * A non-empty time also means a load-more indicator is open, so success, failure and error
     * paths all close it.
     */
    public void getOpenedRedPacket(final String time) {
        APIService.getOpenedRedPacket(new Observer() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNext(Object t) {
                HongBaoListQequestModel model = (HongBaoListQequestModel) t;
                handleResult(model);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(MyRedPacketsRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(time)) {
                    pull_to_refresh.loadmoreFinish(0);
                }
            }

            public void handleResult(HongBaoListQequestModel model) {
                // The totals come from each response and replace the header texts. Records are
                // appended, and the empty-state tip is shown only when list is still empty after
                // appending.
                if (model != null && model.code == 200) {
                    tv_all_money.setText(model.getSumMoney());
                    tv_receiver_count.setText("收到红包 " + model.getCount());
                    tv_lucky_count.setText("手气最佳 " + model.getMaxMoney() + " ");
                    list.addAll(model.getData());
                    adapter.refreshDate(list);
                    tv_no_record_tip.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Toast.makeText(MyRedPacketsRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
                // The indicator is closed whether or not the response succeeded, so a failed page
                // does not leave the list stuck in loading.
                if (!TextUtils.isEmpty(time)) {
                    pull_to_refresh.loadmoreFinish(0);
                }
            }
        }, userId, time);
    }
}
