/*
 * Shows the detail screen of an order that has been shipped and awaits receipt, using the order
 * passed in the Intent under "orderDetail". initData reads the extras; initView wraps a ListView
 * of commodities with a header and footer, and showView fills them. initWidgetActions then
 * attaches the footer buttons and relies on the views initView created. The footer's cancel and
 * pay views are wired as "view logistics", which opens a web page with the order's tracking, and
 * "confirm receipt", which calls the server and closes this screen when it answers 200.
 * loadingDialog is shown for the confirm request and dismissed in onError, in the response handler
 * and in onDestroy.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.chat.ChatWithCustomerActivity;
import com.fenrevex.friendshop.activity.order.adapter.ItemOrderDetailAdapter;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/*
*等待收货
* ***/
public class DetailWaitShouOrderActivity extends BaseBusinessActivity {

    TopView topView;

    View headView;
    RelativeLayout rl_layout;
    TextView detail_order_state;//交易关闭提示
    RelativeLayout rl_detail_order_time;//关闭时间
    ImageView iv_icon;
    TextView detail_order_time;
    RelativeLayout rl_detail_order_success;
    ImageView iv_icon_success;
    TextView detail_order_success;
    TextView tv_shouhuo_ren;
    TextView tv_shouhuo_phone;
    TextView tv_shouhuo_address;

    View footView;
    TextView tv_di_kou_tip;
    TextView tv_shop_money;
    TextView tv_yunfei;
    TextView tv_daijinquan;//底扣
    TextView tv_pay_all_money;
    TextView tv_cancel;
    TextView tv_pay;
    TextView tv_contact_kefu;

    TextView tv_order_id;
    TextView tv_order_create_time;


    ListView listView;

    ItemOrderDetailAdapter adapter;

    /**
     * Order read in initData; showView and all three click handlers read it, so it must be
     * non-null before initView.
     */
    GetOrderListModel.OrderModel order;

    OrderStatusModel.OrderStatus orderResult;


    @Override
    protected void initData() {
        super.initData();
        // A missing extra leaves order null, and initView then fails at refreshDate or in
        // showView.
        order = (GetOrderListModel.OrderModel) this.getIntent().getSerializableExtra("orderDetail");
        orderResult = (OrderStatusModel.OrderStatus) this.getIntent().getSerializableExtra("orderStatue");
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_detail_wait_pay);

        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("订单详情");
        topView.setLeftImage(1);

        headView = LayoutInflater.from(this).inflate(R.layout.head_view_order_detail, null);
        rl_layout = (RelativeLayout) headView.findViewById(R.id.rl_layout);//显示背景色
        detail_order_state = (TextView) headView.findViewById(R.id.detail_order_state);//交易关闭提醒
        rl_detail_order_time = (RelativeLayout) headView.findViewById(R.id.rl_detail_order_time);//关闭订单时间
        iv_icon = (ImageView) headView.findViewById(R.id.iv_icon);//订单状态的图标
        detail_order_time = (TextView) headView.findViewById(R.id.detail_order_time);
        rl_detail_order_success = (RelativeLayout) headView.findViewById(R.id.rl_detail_order_success);//交易成功条目
        iv_icon_success = (ImageView) headView.findViewById(R.id.iv_icon_success);
        detail_order_success = (TextView) headView.findViewById(R.id.detail_order_success);
        tv_shouhuo_ren = (TextView) headView.findViewById(R.id.tv_shouhuo_ren);
        tv_shouhuo_phone = (TextView) headView.findViewById(R.id.tv_shouhuo_phone);
        tv_shouhuo_address = (TextView) headView.findViewById(R.id.tv_shouhuo_address);

        footView = LayoutInflater.from(this).inflate(R.layout.foot_view_detail_order_wait_shou, null);
        tv_di_kou_tip = (TextView) footView.findViewById(R.id.tv_di_kou_tip);
        tv_shop_money = (TextView) footView.findViewById(R.id.tv_shop_money);
        tv_yunfei = (TextView) footView.findViewById(R.id.tv_yunfei);
        tv_daijinquan = (TextView) footView.findViewById(R.id.tv_daijinquan);
        tv_pay_all_money = (TextView) footView.findViewById(R.id.tv_pay_all_money);
        tv_cancel = (TextView) footView.findViewById(R.id.tv_cancel);
        tv_pay = (TextView) footView.findViewById(R.id.tv_pay);
        tv_contact_kefu = (TextView) footView.findViewById(R.id.tv_contact_kefu);
        tv_order_id = (TextView) footView.findViewById(R.id.tv_order_id);
        tv_order_create_time = (TextView) footView.findViewById(R.id.tv_order_create_time);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new ItemOrderDetailAdapter(this, 3);
        // Header and footer are attached before setAdapter, which older Android versions require.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        adapter.refreshDate(order.commodityInfo);
        setSwip(true);
        showView();
    }

    private void showView() {
        // The header layout is fixed for this state: red background, closed-state rows hidden, and
        // the success row reused to show fixed shipped text.
        rl_layout.setBackgroundResource(R.color.order_detail_red);
        detail_order_state.setVisibility(View.GONE);
        rl_detail_order_time.setVisibility(View.GONE);
        rl_detail_order_success.setVisibility(View.VISIBLE);

        detail_order_success.setText("卖家已发货");
        tv_shouhuo_ren.setText("收货人: " + order.addressInfo.receiverName);
        tv_shouhuo_phone.setText("电话: " + order.addressInfo.cellphone);
        // Province, city, district and street are concatenated with no separators.
        tv_shouhuo_address.setText("收货地址: " + order.addressInfo.province + order.addressInfo.city + order.addressInfo.district + order.addressInfo.address);

        tv_shop_money.setText("￥" + FormatUtil.formatMoney(order.totalAmount));
        // Unlike the review screen, postage here goes through formatMoney.
        tv_yunfei.setText("+￥" + FormatUtil.formatMoney(order.postage));
        // Only the first deduction whose string is not exactly "0" is shown, checked in the order
        // balance, voucher, shopping card. For example, costMoney "0", costVoucher "0" and
        // costCoin "8" give the card label and "-￥" + formatMoney("8"). Null or "0.00" also counts
        // as non-zero.
        if (!"0".equals(order.costMoney)) {
            tv_di_kou_tip.setText("余额抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatMoney(order.costMoney));
        } else if (!"0".equals(order.costVoucher)) {
            tv_di_kou_tip.setText("代金券抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatMoney(order.costVoucher));
        } else if (!"0".equals(order.costCoin)) {
            tv_di_kou_tip.setText("购物卡抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatMoney(order.costCoin));
        } else {
            tv_di_kou_tip.setText("抵扣金额");
            tv_daijinquan.setText("￥0");
        }
        tv_pay_all_money.setText(FormatUtil.formatMoney(order.payAmount));
        tv_order_id.setText("订单编号: " + order.order_num);
        tv_order_create_time.setText("创建时间: " + FormatUtil.formatTime(order.create_time));

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // The view named cancel acts as "view logistics" here and opens an in-app web page instead
        // of cancelling anything.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查看物流
                Intent intent = new Intent(DetailWaitShouOrderActivity.this, WebViewActivity.class);
                // The page address is the base from APIService.getUrl(4), followed by the express
                // path and "s-" plus the order id.
                intent.putExtra("url", APIService.getUrl(4) + "/api/express/s-" + order.orderId);
                intent.putExtra("title", "查看物流");
                startActivity(intent);
            }
        });
        // The view named pay triggers receipt confirmation for this order.
        tv_pay.setOnClickListener(new View.OnClickListener() {//确认收货
            @Override
            public void onClick(View v) {
                confirmReceiveCommodity(order.orderId);
            }
        });
        //联系客服
        tv_contact_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailWaitShouOrderActivity.this, ChatWithCustomerActivity.class);
                intent.putExtra("id", order.server_id);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity is destroyed, for example when the user
        // leaves during the confirm request, so it does not outlive its window.
        if (null != loadingDialog && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * Builds and shows a short toast directly.
     */
    public void showToast(String content) {
        Toast toast = Toast.makeText(this, content,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Sends the confirm-receipt request for orderId. On code 200 it toasts success and finishes;
     * any other code or a null response shows a mapped error and the screen stays open.
     */
    public void confirmReceiveCommodity(String orderId) {
        // When loadingDialog is null, the request is still sent, just without a progress
        // indicator; the isShowing check avoids calling show twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.confirmReceiveCommodity(new Observer<Model>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed call is only logged and the dialog closed; no message is shown to the
                // user.
                LogUtil.log("ex===>" + e.getMessage());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(Model model) {
                handleConfirmResult(model);
            }

            public void handleConfirmResult(Model response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    if (response.code == 200) {
                        toast("确认收货成功");
                        // finish is called without setResult, so the caller receives the default
                        // cancelled result.
                        finish();
                    } else {
                        toast(ErrorCode.getErrorString(response.code, DetailWaitShouOrderActivity.this));
                    }
                } else {
                    // A null response is reported with the generic message for code 0.
                    toast(ErrorCode.getErrorString(0, DetailWaitShouOrderActivity.this));
                }
            }
        }, orderId);
    }
}
