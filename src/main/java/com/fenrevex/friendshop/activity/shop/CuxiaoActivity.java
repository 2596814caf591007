/*
 * Shows a pull-to-refresh list of promotion items. The list is filled once in initView with ten
 * entries built locally, and nothing reloads it. Pulling down or up does not fetch anything: it
 * only schedules handler message 1 or 2, which ends the refresh or load-more indicator after one
 * second. Tapping an item opens WebViewActivity with the item's url and title, but only when the
 * url is not empty; every generated entry has an empty url, so tapping does nothing.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.adapter.CuxiaoAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.HuoDongBean;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class CuxiaoActivity extends BaseBusinessActivity {
    private TopView topView;
    PullToRefreshLayout pull_to_refresh;
    PullableListView listView;
    CuxiaoAdapter adapter;


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_shop_cuxiao);
        topView = (TopView) findViewById(R.id.topView);
        pull_to_refresh = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
        listView = (PullableListView) findViewById(R.id.listView);
        pull_to_refresh.setPullDownEnable(true);
        pull_to_refresh.setPullUpEnable(true);
        // initWidgetActions uses adapter and pull_to_refresh, so it depends on initView having
        // created them first.
        adapter = new CuxiaoAdapter(this);
        listView.setAdapter(adapter);
        topView.setLeftImage(1);
        topView.setTitle("活动专区");
        setSwip(true);

        List<HuoDongBean> datalist = new ArrayList<>();

        // Builds ten placeholder items and appends the index to title and content; for i = 3 the
        // title ends in "3".
        for (int i = 0; i < 10; i++) {
            HuoDongBean bean = new HuoDongBean();
            bean.title = " 今日特价活动"+i;
            bean.content = "shjadjakdjask"+i;
            bean.time = " 12-18 16:01";
            bean.pic = "";
            bean.url = "";
            datalist.add(bean);
        }

        adapter.refreshDate(datalist);

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        adapter.setOnMyClickListener(new CuxiaoAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(HuoDongBean bean) {
                // A null or empty url skips navigation completely.
                if (!TextUtils.isEmpty(bean.url)) {
                    Intent intent = new Intent(CuxiaoActivity.this, WebViewActivity.class);
                    intent.putExtra("url", bean.url);
                    intent.putExtra("title", bean.title);
                    startActivity(intent);
                }
            }
        });
        pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // No data is requested here. After 1000 ms, message 1 ends the refresh state;
                // onLoadMore does the same for load-more with message 2.
                handler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pull_to_refresh.refreshFinish(0);
                    break;
                case 2:
                    pull_to_refresh.loadmoreFinish(0);

                    break;
            }
        }
    };


}
