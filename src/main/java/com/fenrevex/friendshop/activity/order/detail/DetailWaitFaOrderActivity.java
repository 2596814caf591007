/*
 * Shows the details of one order whose status line says the buyer has paid, using an order and a
 * status passed as serialized Intent extras. initView needs order to be already set by initData,
 * since it hands order.commodityInfo to the list and showView reads order without null checks. The
 * ListView carries a header with the status and receiver, the product rows from
 * ItemOrderDetailAdapter, and a footer with the amounts, order number and creation time. The
 * footer's contact button opens a customer chat for the order's server_id.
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
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.view.TopView;

public class DetailWaitFaOrderActivity extends BaseBusinessActivity {

    @Override
    protected void initData() {
        super.initData();
        // Both extras are cast directly; a missing "orderDetail" extra leaves order null, and
        // initView then fails when it reads commodityInfo.
        order = (GetOrderListModel.OrderModel) getIntent().getSerializableExtra("orderDetail");
        orderResult = (OrderStatusModel.OrderStatus) getIntent().getSerializableExtra("orderStatue");
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_detail_wait_pay);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("订单详情");
        topView.setLeftImage(1);
        // Header and footer are inflated with no parent, so their child views are looked up on
        // headView and footView rather than through the activity's findViewById.
        headView = LayoutInflater.from(this).inflate(R.layout.head_view_order_detail, null);
        rl_layout = (RelativeLayout) headView.findViewById(R.id.rl_layout);
        detail_order_state = (TextView) headView.findViewById(R.id.detail_order_state);
        rl_detail_order_time = (RelativeLayout) headView.findViewById(R.id.rl_detail_order_time);
        iv_icon = (ImageView) headView.findViewById(R.id.iv_icon);
        detail_order_time = (TextView) headView.findViewById(R.id.detail_order_time);
        rl_detail_order_success = (RelativeLayout) headView.findViewById(R.id.rl_detail_order_success);
        iv_icon_success = (ImageView) headView.findViewById(R.id.iv_icon_success);
        detail_order_success = (TextView) headView.findViewById(R.id.detail_order_success);
        tv_shouhuo_ren = (TextView) headView.findViewById(R.id.tv_shouhuo_ren);
        tv_shouhuo_phone = (TextView) headView.findViewById(R.id.tv_shouhuo_phone);
        tv_shouhuo_address = (TextView) headView.findViewById(R.id.tv_shouhuo_address);
        footView = LayoutInflater.from(this).inflate(R.layout.foot_view_detail_order_wait_fa, null);
        tv_shop_money = (TextView) footView.findViewById(R.id.tv_shop_money);
        tv_yunfei = (TextView) footView.findViewById(R.id.tv_yunfei);
        tv_daijinquan = (TextView) footView.findViewById(R.id.tv_daijinquan);
        tv_pay_all_money = (TextView) footView.findViewById(R.id.tv_pay_all_money);
        tv_order_id = (TextView) footView.findViewById(R.id.tv_order_id);
        tv_order_create_time = (TextView) footView.findViewById(R.id.tv_order_create_time);
        tv_contact_kefu = (TextView) footView.findViewById(R.id.tv_contact_kefu);
        tv_di_kou_tip = (TextView) footView.findViewById(R.id.tv_di_kou_tip);
        listView = (ListView) findViewById(R.id.listView);
        // Header and footer are added before setAdapter, which older ListView versions require.
        adapter = new ItemOrderDetailAdapter(this, 0);
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        adapter.refreshDate(order.commodityInfo);
        setSwip(true);
        showView();

    }

    /**
     * Fills the header and footer once from order; the timer row and the plain state text are
     * hidden in favour of the success row.
     */
    private void showView() {
        rl_layout.setBackgroundResource(R.color.order_detail_red);
        detail_order_state.setVisibility(View.GONE);
        rl_detail_order_time.setVisibility(View.GONE);
        rl_detail_order_success.setVisibility(View.VISIBLE);
        detail_order_success.setText("买家已付款");
        tv_shouhuo_ren.setText("收货人: " + order.addressInfo.receiverName);
        tv_shouhuo_phone.setText("电话: " + order.addressInfo.cellphone);
        // The address parts are joined with no separator.
        tv_shouhuo_address.setText("收货地址: " + order.addressInfo.province + order.addressInfo.city + order.addressInfo.district + order.addressInfo.address);
        tv_shop_money.setText("￥" + FormatUtil.formatPrice(order.totalAmount));
        tv_yunfei.setText("+￥" + FormatUtil.formatPrice(order.postage));
        //付款后的抵扣类型(余额抵扣、代金券抵扣、购物卡抵扣)

        if (!"0".equals(order.costMoney)) {
            // Chosen whenever costMoney is anything but the exact string "0" (including null or
            // "0.00"), and then the voucher and coin amounts are not shown even if they are set.
            tv_di_kou_tip.setText("余额抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatPrice(order.costMoney));
        } else if (!"0".equals(order.costVoucher)) {
            // Reached only when costMoney is "0"; e.g. costVoucher "5" shows the voucher label and
            // "-￥" followed by 5 as formatted.
            tv_di_kou_tip.setText("代金券抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatPrice(order.costVoucher));
        } else if (!"0".equals(order.costCoin)) {
            tv_di_kou_tip.setText("购物卡抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatPrice(order.costCoin));
        } else {
            // All three are exactly "0", so a fixed zero line is shown without formatting.
            tv_di_kou_tip.setText("抵扣金额");
            tv_daijinquan.setText("￥0");
        }
        // payAmount is shown as received, without FormatUtil or a currency sign, unlike the other
        // amounts.
        tv_pay_all_money.setText(order.payAmount);
        tv_order_id.setText("订单编号: " + order.order_num);
        tv_order_create_time.setText("创建时间: " + FormatUtil.formatTime(order.create_time));
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_contact_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat is opened for the order's server_id with type 0; the order itself is
                // not passed.
                Intent intent = new Intent(DetailWaitFaOrderActivity.this, ChatWithCustomerActivity.class);
                intent.putExtra("id", order.server_id);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from leaking when the
        // activity is destroyed.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }


    TopView topView;
    TextView detail_order_state;
    ImageView iv_icon;
    TextView detail_order_time;
    RelativeLayout rl_detail_order_success;
    RelativeLayout rl_detail_order_time;

    ListView listView;
    View headView;
    View footView;
    ItemOrderDetailAdapter adapter;
    /**
     * Set from the Intent in initData and read by initView, showView and the contact button.
     */
    GetOrderListModel.OrderModel order;
    OrderStatusModel.OrderStatus orderResult;
    RelativeLayout rl_layout;
    ImageView iv_icon_success;
    TextView detail_order_success;

    TextView tv_shouhuo_ren;
    TextView tv_shouhuo_phone;
    TextView tv_shouhuo_address;

    TextView tv_shop_money;
    TextView tv_yunfei;
    TextView tv_daijinquan;
    TextView tv_pay_all_money;
    TextView tv_order_id;
    TextView tv_order_create_time;
    TextView tv_contact_kefu;
    TextView tv_di_kou_tip;


    MyAlertDialog cancelDialog;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
