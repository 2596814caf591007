/*
 * Shows the user's orders in four tabbed fragments and runs order requests for them. initView
 * builds the fragments, their titles and the tabs in matching order. Opening the page or choosing
 * a tab posts the tab position to a handler 200 ms later, and the handler calls setDate on the
 * fragment at that position. The public request methods show a loading dialog and call APIService.
 * On the reply they hand the result to a fragment, chosen by status string or flag, or open a
 * detail activity. Failures show text from ErrorCode.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.ReturnGoodsActivity;
import com.fenrevex.friendshop.activity.order.fragment.AllOrderFragment;
import com.fenrevex.friendshop.activity.order.fragment.DaifahuoOrderFragment;
import com.fenrevex.friendshop.activity.order.fragment.DaipingjiaOrderFragment;
import com.fenrevex.friendshop.activity.order.fragment.DaishouhuoOrderFragment;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewpager.MyViewpageAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyOrderActivity extends BaseBusinessActivity {
    private TabLayout tab_layout;
    TopView topView;

    private ViewPager viewPager;
    private MyViewpageAdapter fAdapter;
    List<String> list_title = new ArrayList<String>();
    List<Fragment> list_fragment = new ArrayList<>();
    AllOrderFragment allOrderFragment;
    DaifahuoOrderFragment daifahuoOrderFragment;
    DaishouhuoOrderFragment daishouhuoOrderFragment;
    DaipingjiaOrderFragment daipingjiaOrderFragment;

    /**
     * Tab to select and refresh on resume; it comes from the "index" extra or setIndex and is 0 by
     * default.
     */
    int index = 0;

    /**
     * Each message's what is a tab position. refreshViewData turns it into a setDate call on that
     * tab's fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshViewData(msg.what);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing extra opens the first
            // tab.
            index = bundle.getInt("index");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_my_order);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("我的订单");
        topView.setLeftImage(1);
        topView.setRightOneText("申请售后");


        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        allOrderFragment = new AllOrderFragment();
        daifahuoOrderFragment = new DaifahuoOrderFragment();
        daishouhuoOrderFragment = new DaishouhuoOrderFragment();
        daipingjiaOrderFragment = new DaipingjiaOrderFragment();
        // The order of list_fragment and list_title must match tab positions 0 to 3, which
        // refreshViewData and the tab listener rely on.
        list_fragment.add(allOrderFragment);
        list_fragment.add(daifahuoOrderFragment);
        list_fragment.add(daishouhuoOrderFragment);
        list_fragment.add(daipingjiaOrderFragment);
        list_title.add("全部");
        list_title.add("待发货");
        list_title.add("待收货");
        list_title.add("待评价");

        tab_layout.addTab(tab_layout.newTab().setText(list_title.get(0)));
        tab_layout.addTab(tab_layout.newTab().setText(list_title.get(1)));
        tab_layout.addTab(tab_layout.newTab().setText(list_title.get(2)));
        tab_layout.addTab(tab_layout.newTab().setText(list_title.get(3)));

        fAdapter = new MyViewpageAdapter(getSupportFragmentManager(), list_fragment, list_title);
        viewPager.setAdapter(fAdapter);
        tab_layout.setupWithViewPager(viewPager);
        this.setSwip(true);
        LogUtil.log("+++++++myorderActivity=====>>> initView ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewPager.setCurrentItem(index);
        LogUtil.log("++++++++myorderActivity>>>>>>>onresume");
        // Selects the stored tab and, 200 ms later, asks that tab's fragment through the handler
        // to load. This repeats on every resume, so returning to the page reloads the tab.
        handler.sendEmptyMessageDelayed(index, 200);

    }

    /**
     * Only changes which tab the next onResume selects and refreshes; it does not switch tabs
     * itself.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // The top bar's right text, "申请售后", opens ReturnGoodsActivity.
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View v) {
                Intent intent = new Intent(MyOrderActivity.this, ReturnGoodsActivity.class);
                startActivity(intent);
            }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtil.log("+++++++myorderActivity>>>>>>>>tab listener");
                // Selecting a different tab queues a delayed refresh of that tab's fragment.
                // Reselecting the current tab queues nothing.
                handler.sendEmptyMessageDelayed(tab.getPosition(), 200);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Positions outside 0 to 3 are ignored.
     */
    private void refreshViewData(int position) {
        switch (position) {
            case 0:
                allOrderFragment.setDate();
                break;
            case 1:
                LogUtil.log("+++++++++++++daifahuoOrderFragment .set  data");
                daifahuoOrderFragment.setDate();
                break;
            case 2:
                daishouhuoOrderFragment.setDate();
                break;
            case 3:
                daipingjiaOrderFragment.setDate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Dropping queued messages keeps a pending delayed refresh from reaching the fragments
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests one page of orders for a status and reports back through stopRefresh. A 200 reply
     * passes code 0 with the model; any error, null body or other code passes code 1 with null.
     * This index parameter hides the field and is only passed through to the fragment.
     */
    public void getOrderList(final String page, final String status, final int index) {
        LogUtil.log("+++++++++getOrderList   >>>>>>" + index);
        // The dialog is shown only if it exists and is not already up, so overlapping requests do
        // not show it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        final Observer observer = new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                stopRefresh(status, index, 1, null);
                toast(ErrorCode.getErrorString(0, MyOrderActivity.this, ""));

            }

            @Override
            public void onNext(Object o) {
                handleOrderList((NewGetOrderListModel) o);
            }

            public void handleOrderList(NewGetOrderListModel getOrderListModel) {
                dismissDialog();
                if (getOrderListModel != null) {
                    if (getOrderListModel.code == 200) {
                        stopRefresh(status, index, 0, getOrderListModel);
                    } else {
                        stopRefresh(status, index, 1, null);
                        toast(ErrorCode.getErrorString(getOrderListModel.code, MyOrderActivity.this, getOrderListModel.msg));
                    }
                } else {
                    stopRefresh(status, index, 1, null);
                    toast(ErrorCode.getErrorString(0, MyOrderActivity.this, ""));
                }

            }
        };
        APIService.getOrderList(observer, page, status);
    }

    /**
     * Picks the fragment by status: "" goes to the all-orders fragment, and "30", "40" and "50" go
     * to the other three in tab order. Any other status is ignored.
     */
    private void stopRefresh(String status, int index, int code, NewGetOrderListModel getOrderListModel) {
        if ("".equals(status)) {
            allOrderFragment.stopRefresh(index, code, getOrderListModel);
        } else if ("30".equals(status)) {
            daifahuoOrderFragment.stopRefresh(index, code, getOrderListModel);
        } else if ("40".equals(status)) {
            daishouhuoOrderFragment.stopRefresh(index, code, getOrderListModel);
        } else if ("50".equals(status)) {
            daipingjiaOrderFragment.stopRefresh(index, code, getOrderListModel);

        }
    }

    /**
     * 获取订单详情
     *
     * @param order
     */
    public void getOrderDetai(final NewGetOrderListModel.OrderModel order) {
        // Fetches the order's status. A 200 reply opens AllOrderDetailActivity with both the
        // status model and the list order as extras; any other reply only shows an error toast.
        showDialog();
        final Observer observer = new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, MyOrderActivity.this, ""));
            }

            @Override
            public void onNext(Object o) {

                handleOrderStatus((OrderStatusModel) o);
            }

            public void handleOrderStatus(OrderStatusModel orderStatusModel) {
                dismissDialog();
                if (orderStatusModel != null) {
                    if (orderStatusModel.code == 200) {

                        Intent intent = new Intent(MyOrderActivity.this, AllOrderDetailActivity.class);
                        intent.putExtra("orderStatusModel", orderStatusModel);
                        intent.putExtra("order", order);
                        startActivity(intent);


                    } else {
                        toast(ErrorCode.getErrorString(orderStatusModel.code, MyOrderActivity.this, orderStatusModel.msg));
                    }

                } else {
                    toast(ErrorCode.getErrorString(0, MyOrderActivity.this, ""));
                }
            }
        };
        APIService.getOrderInfo(observer, order.orderId);
    }


    /**
     * 获取订单详情(待付款、退款列表的订单), 按订单状态打开对应的详情页
     *
     * @param order
     */
    public void getOrderDetai(final GetOrderListModel.OrderModel order) {
        // Fetches the order's status, then opens a detail page chosen by its orderStatus.
        showDialog();
        final Observer observer = new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, MyOrderActivity.this));
            }

            @Override
            public void onNext(Object o) {
                handleOrderStatus((OrderStatusModel) o);
            }

            // 100 等待付款/300 交易关闭, 400 待发货, 500 待收货, 其余(交易成功、完成、退款)进入交易成功页
            public void handleOrderStatus(OrderStatusModel orderStatusModel) {
                dismissDialog();
                // A 200 reply whose data is null is handled like a failure and toasts the server's
                // code and message.
                if (orderStatusModel != null && orderStatusModel.code == 200 && orderStatusModel.data != null) {
                    String status = orderStatusModel.data.orderStatus;
                    Class<?> target;
                    // For example, "500" opens DetailWaitShouOrderActivity, while a null status or
                    // any unlisted value falls through to DetailWaitPingJiaOrderActivity.
                    if ("100".equals(status) || "300".equals(status)) {
                        target = DetailWaitPayOrderActivity.class;
                    } else if ("400".equals(status)) {
                        target = DetailWaitFaOrderActivity.class;
                    } else if ("500".equals(status)) {
                        target = DetailWaitShouOrderActivity.class;
                    } else {
                        target = DetailWaitPingJiaOrderActivity.class;
                    }
                    Intent intent = new Intent(MyOrderActivity.this, target);
                    intent.putExtra("orderDetail", order);
                    intent.putExtra("orderStatue", orderStatusModel.data);
                    startActivity(intent);
                } else if (orderStatusModel != null) {
                    toast(ErrorCode.getErrorString(orderStatusModel.code, MyOrderActivity.this, orderStatusModel.msg));
                } else {
                    toast(ErrorCode.getErrorString(0, MyOrderActivity.this));
                }
            }
        };
        APIService.getOrderInfo(observer, order.orderId);
    }

    /**
     * 取消订单, 成功后重新加载全部订单列表
     *
     * @param orderId
     * @param status  订单列表的状态(待付款为"100")
     */
    public void cancelOrder(final String orderId, final String status) {
        showDialog();
        Observer<Model> observer = new Observer<Model>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, MyOrderActivity.this));
            }

            @Override
            public void onNext(Model model) {
                dismissDialog();
                // A null reply or any non-200 code leaves the lists untouched and only shows a
                // message.
                if (model != null && model.code == 200) {
                    toast("订单取消成功");
                    // Reloads with an empty status, so stopRefresh sends the result to the
                    // all-orders fragment with index 3.
                    getOrderList("", "", 3);
                } else if (model != null) {
                    toast(ErrorCode.getErrorString(model.code, MyOrderActivity.this, model.msg));
                } else {
                    toast(ErrorCode.getErrorString(0, MyOrderActivity.this));
                }
            }
        };
        APIService.cancelOrder(observer, orderId);
    }

    /**
     * 删除订单
     *
     * @param orderModel
     * @param foreSee    判断删除的是那一项
     */
    public void deleteOrder(final NewGetOrderListModel.OrderModel orderModel, final int foreSee) {
        // Deletes the order on the server. On a 200 reply, only the fragment chosen by foreSee
        // removes it from view: 0 is the all-orders fragment and 1 is the daipingjia fragment. Any
        // other value updates no fragment.
        showDialog();
        final Observer observer = new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, MyOrderActivity.this, ""));
            }

            @Override
            public void onNext(Object o) {

                handleDeleteResult((Model) o);
            }

            public void handleDeleteResult(Model model) {
                dismissDialog();
                if (model != null && 200 == model.code) {
                    if (foreSee == 0) {
                        allOrderFragment.refreshView(orderModel.orderId);
                    } else if (foreSee == 1) {
                        daipingjiaOrderFragment.refreshView(orderModel.orderId);
                    }
                } else {
                    // Any non-200 or null result shows the generic error text for code 0 rather
                    // than the server's message.
                    toast(ErrorCode.getErrorString(0, MyOrderActivity.this, ""));
                }
            }
        };
        APIService.deleteOrder(observer, orderModel.orderId);
    }

    /**
     * 确认收货
     * @param orderId
     */
    public void confirmReceiveCommodity(final String orderId,final String messageKey) {
        // Confirms receipt on the server. On a 200 reply it reloads the list with messageKey as
        // the status, so stopRefresh routes the result to the fragment matching that key.
        this.showDialog();
        Observer observer = new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A request error only closes the dialog and shows no message.
                dismissDialog();
            }

            @Override
            public void onNext(Object o) {
                handleResult((Model) o);
            }

            public void handleResult(Model model) {
                dismissDialog();
                if (model != null) {
                    if (model.code == 200) {
                        toast("确认收货成功");
                        getOrderList("", messageKey, 3);
                    } else {
                        toast(ErrorCode.getErrorString(model.code, MyOrderActivity.this, model.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, MyOrderActivity.this, ""));
                }
            }
        };
        APIService.confirmReceiveCommodity(observer, orderId);
    }
}
