/*
 * Hosts a two-tab after-sales screen in which each tab is a ConfirmRequstFragment inside a
 * ViewPager. An optional "index" extra picks the starting tab. onResume switches to that tab and
 * posts a delayed message that asks the first fragment to refresh. getRefundList requests one page
 * of refund records for a type. Its callback passes success or failure through stopRefresh to the
 * fragment whose tab matches that type. The field named Fragment holds the first tab and Fragment2
 * the second.
 */
package com.fenrevex.friendshop.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dodola.rocoo.Hack;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.fragment.ConfirmRequstFragment;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewpager.MyViewpageAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ReturnGoodsActivity extends BaseBusinessActivity {
    TopView topView;
    private ViewPager viewPager;
    private TabLayout tab_layout;
    private MyViewpageAdapter fAdapter;
    /**
     * Current tab position; it starts from the "index" extra, defaulting to 0 when the extra is
     * missing, and is updated on every tab selection.
     */
    int index =0;
    ConfirmRequstFragment Fragment,Fragment2;
    List<String> list_title = new ArrayList<>();
    List<Fragment> list_fragment = new ArrayList<>();

    public ReturnGoodsActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            index = bundle.getInt("index");

        }


    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_my_order);
        topView = (TopView)findViewById(R.id.topView);
        topView.setTitle("申请售后");
        topView.setLeftImage(1);
        setSwip(true);
        tab_layout = (TabLayout)findViewById(R.id.tab_layout);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        Fragment = new ConfirmRequstFragment();
        Fragment2 = new ConfirmRequstFragment();
        list_fragment.add(Fragment);
        list_fragment.add(Fragment2);
        list_title.add("提交申请");
        list_title.add("查看进度");
        // The tabs are added by hand, and setupWithViewPager then links them to the pager, whose
        // adapter receives the same titles.
        tab_layout.addTab(tab_layout.newTab().setText(list_title.get(0)));
        tab_layout.addTab(tab_layout.newTab().setText(list_title.get(1)));
        fAdapter = new MyViewpageAdapter(getSupportFragmentManager(), list_fragment,list_title);
        viewPager.setAdapter(fAdapter);
        tab_layout.setupWithViewPager(viewPager);
        setSwip(true);


    }

    @Override
    protected void onResume() {
        super.onResume();
        viewPager.setCurrentItem(index);
        // The 200 ms delay lets the pager settle on the chosen page before the refresh; the
        // message is delivered to handler below.
        handler.sendEmptyMessageDelayed(1,200);
    }

    Handler handler = new Handler(){
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fragment here resolves to the first-tab field, not the support library class; it is
            // refreshed with the current tab position as a string.
            Fragment.refreshDate(index+"");

        }
    };



    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtil.debug("=======tab---->"+tab.getPosition());
                 index = tab.getPosition();
                // Only the first-tab fragment is told about the new position, as in the handler
                // above.
                Fragment.refreshDate(tab.getPosition()+"");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Drops the pending delayed message so that the refresh cannot run after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the progress dialog, then asks APIService for page pageNum of type type; position is
     * passed back unchanged through stopRefresh so the fragment can tell which request finished.
     */
    public void getRefundList(final String pageNum, final String type, final int position){
        showDialog();
        APIService.getRefundList(new Observer() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network failure closes the dialog, reports failure (1) with no data and shows
                // the generic message for code 0.
                dismissDialog();
                stopRefresh(type,position,1,null);
                toast(ErrorCode.getErrorString(0, ReturnGoodsActivity.this, ""));

            }

            @Override
            public void onNext(Object o) {
                handleRefundList((ReturnGoodsListModel)o);
            }

            public  void  handleRefundList(final ReturnGoodsListModel order){
                dismissDialog();
                LogUtil.debug("order  >>>>" +new Gson().toJson(order));
                if (order != null) {
                    // Only code 200 counts as success (0) and hands the model to the fragment; any
                    // other code reports failure and shows the server message mapped by ErrorCode.
                    if (order.code == 200) {
                        stopRefresh(type,position,0,order);
                    } else {
                        stopRefresh(type,position,1,null);

                        toast(ErrorCode.getErrorString(order.code, ReturnGoodsActivity.this, order.msg));
                    }
                } else {
                    stopRefresh(type,position,1,null);

                    toast(ErrorCode.getErrorString(0, ReturnGoodsActivity.this, ""));
                }
            }
        },type,pageNum);
    }

    /**
     * Routes by type: "0" goes to the first tab and "1" to the second, with the tab number as the
     * last argument; any other type is ignored, so no fragment stops refreshing.
     */
    private void  stopRefresh(String type,int position,int isSuccess,ReturnGoodsListModel order){
        if("0".equals(type)){
            Fragment.stopRefresh(position,isSuccess,order,0);

        }else if("1".equals(type)){
            Fragment2.stopRefresh(position,isSuccess,order,1);
        }
    }
}
