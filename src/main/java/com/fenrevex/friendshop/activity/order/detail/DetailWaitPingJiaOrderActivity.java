/*
 * Shows the detail screen of an order awaiting review, built from the order and status objects
 * passed in the launching Intent. initData reads both extras; initView wraps a ListView of the
 * order's commodities with a header (state banner and receiver) and a footer (amounts, order
 * number, actions), and showView fills them. initWidgetActions then wires the per-item return
 * click, the review button and the customer-service button, so it needs the views and adapter that
 * initView created. The return path first asks the server whether the commodity may still be
 * returned, then opens the refund screen. The refund and review screens are both started with
 * request code 1, and a RESULT_OK from either closes this screen.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.app.Activity;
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
import com.fenrevex.friendshop.activity.order.SendCommentActivity;
import com.fenrevex.friendshop.activity.order.ShenQingTuiKuanActivity;
import com.fenrevex.friendshop.activity.order.adapter.ItemPingOrderDetailAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/*
*待评价订单***/
public class DetailWaitPingJiaOrderActivity extends BaseBusinessActivity {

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
    TextView tv_pingjia;
    TextView tv_contact_kefu;
    TextView tv_order_id;
    TextView tv_order_create_time;


    ListView listView;

    ItemPingOrderDetailAdapter adapter;

    /**
     * Order received under "orderDetail"; every text in showView and every click handler reads
     * from it, so it must be non-null before initView runs.
     */
    GetOrderListModel.OrderModel order;
    /**
     * Status received under "orderStatue"; here it only decides whether the review button is
     * visible.
     */
    OrderStatusModel.OrderStatus orderResult;


    @Override
    protected void initData() {
        super.initData();
        // getSerializableExtra returns null when the key is absent, and initView then fails on the
        // first field access of order or orderResult.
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

        footView = LayoutInflater.from(this).inflate(R.layout.foot_view_detail_order_wait_ping_jia, null);
        tv_di_kou_tip = (TextView) footView.findViewById(R.id.tv_di_kou_tip);
        tv_shop_money = (TextView) footView.findViewById(R.id.tv_shop_money);
        tv_yunfei = (TextView) footView.findViewById(R.id.tv_yunfei);
        tv_daijinquan = (TextView) footView.findViewById(R.id.tv_daijinquan);
        tv_pay_all_money = (TextView) footView.findViewById(R.id.tv_pay_all_money);
        tv_pingjia = (TextView) footView.findViewById(R.id.tv_pingjia);
        tv_contact_kefu = (TextView) footView.findViewById(R.id.tv_contact_kefu);
        tv_order_id = (TextView) footView.findViewById(R.id.tv_order_id);
        tv_order_create_time = (TextView) footView.findViewById(R.id.tv_order_create_time);

        listView = (ListView) findViewById(R.id.listView);
        // Header and footer are added before setAdapter, which older Android versions require, and
        // they scroll together with the commodity rows.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);

        // A constant-first equals keeps a null status from throwing; null or any value other than
        // "600" hides the button.
        if ("600".equals(orderResult.orderStatus)) {//可以去评价
            tv_pingjia.setVisibility(View.VISIBLE);
        } else {
            tv_pingjia.setVisibility(View.GONE);
        }
        adapter = new ItemPingOrderDetailAdapter(this);
        listView.setAdapter(adapter);
        // The commodity list becomes the rows shown between header and footer.
        adapter.refreshDate(order.commodityInfo);
        setSwip(true);
        showView();
    }

    private void showView() {
        // The header layout is fixed for this state: yellow background, closed-state text and
        // closing time hidden, success row shown with fixed text.
        rl_layout.setBackgroundResource(R.color.order_detail_yellow);
        detail_order_state.setVisibility(View.GONE);
        rl_detail_order_time.setVisibility(View.GONE);
        rl_detail_order_success.setVisibility(View.VISIBLE);

        detail_order_success.setText("交易成功");
        tv_shouhuo_ren.setText("收货人: " + order.addressInfo.receiverName);
        tv_shouhuo_phone.setText("电话: " + order.addressInfo.cellphone);
        // The address parts are joined with no separator, for example province + city + district +
        // street as one run of text.
        tv_shouhuo_address.setText("收货地址: " + order.addressInfo.province + order.addressInfo.city + order.addressInfo.district + order.addressInfo.address);

        tv_shop_money.setText("￥" + FormatUtil.formatMoney(order.totalAmount));
        // Postage is shown as received, without passing through formatMoney like the other
        // amounts.
        tv_yunfei.setText("+￥" + order.postage);
        // Only one deduction is shown: the first of wallet, voucher and shopping card whose string
        // is not exactly "0". With costMoney "0" and costVoucher "5", the voucher label and "-￥" +
        // formatMoney("5") are shown. The match is textual, so null or "0.00" counts as non-zero
        // and takes that branch.
        if (!"0".equals(order.costMoney)) {
            tv_di_kou_tip.setText("钱包抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatMoney(order.costMoney));
        } else if (!"0".equals(order.costVoucher)) {
            tv_di_kou_tip.setText("代金券抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatMoney(order.costVoucher));
        } else if (!"0".equals(order.costCoin)) {
            tv_di_kou_tip.setText("购物卡抵扣");
            tv_daijinquan.setText("-￥" + FormatUtil.formatMoney(order.costCoin));
        } else {
            // All three deductions equal "0", so a neutral label and a fixed zero amount are
            // shown.
            tv_di_kou_tip.setText("抵扣金额");
            tv_daijinquan.setText("￥0");
        }
        tv_pay_all_money.setText(FormatUtil.formatMoney(order.payAmount));
        tv_order_id.setText("订单编号: " + order.order_num);
        tv_order_create_time.setText("创建时间: " + FormatUtil.formatTime(order.create_time));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either the refund or the review
        // screen finishes this one.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Shows the loading dialog, asks the server whether this order's commodity can still be
     * returned, and only on code 200 opens the refund screen with the whole order.
     */
    private void judgeIsRefundCommodity(final GetOrderListModel.OrderModel orderModel) {
        showDialog();
        APIService.judgeIsRefundCommodity(new Observer<Model>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed call gets the generic message for code 0.
                dismissDialog();
                toast(ErrorCode.getErrorString(0, DetailWaitPingJiaOrderActivity.this));
            }

            @Override
            public void onNext(Model model) {
                handleRefundResponse(model);
            }

            public void handleRefundResponse(Model response) {
                // Dismisses the dialog before deciding, so it closes on every non-error response,
                // including a null one.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    // 200 opens the refund screen, 305 gets a fixed message that the return period
                    // has passed, and any other code is mapped through ErrorCode.
                    if (response.code == 200) {
                        Intent intent = new Intent(DetailWaitPingJiaOrderActivity.this, ShenQingTuiKuanActivity.class);
                        intent.putExtra("order", orderModel);
                        // Request code 1 is shared with the review screen; onActivityResult treats
                        // both alike.
                        startActivityForResult(intent, 1);
                    } else if (response.code == 305) {
                        toast("商品退货期限已过,无法退货");
                    } else {
                        toast(ErrorCode.getErrorString(response.code, DetailWaitPingJiaOrderActivity.this));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, DetailWaitPingJiaOrderActivity.this));
                }
            }
        }, orderModel.orderId);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        //商品点击的退货监听
        adapter.setOnMyClickListener(new ItemPingOrderDetailAdapter.onListViewItemClickListener() {
            @Override
            public void onclick() {
                // The listener carries no row index, so a return click on any row checks the same
                // whole order.
                judgeIsRefundCommodity(order);

            }
        });


        //待评价订单的评价点击监听
        tv_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first commodity's id, title, price and cover are passed, so a
                // multi-item order is reviewed through its first item, and an empty list would
                // throw here.
                Intent intent = new Intent(DetailWaitPingJiaOrderActivity.this, SendCommentActivity.class);
                intent.putExtra("orderId", order.orderId);
                intent.putExtra("commditId", order.commodityInfo.get(0).id);
                intent.putExtra("name", order.commodityInfo.get(0).title);
                intent.putExtra("price", order.commodityInfo.get(0).price);
                intent.putExtra("iconUrl", order.commodityInfo.get(0).cover_image);
                startActivityForResult(intent, 1);
            }
        });
        //联系客服
        tv_contact_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailWaitPingJiaOrderActivity.this, ChatWithCustomerActivity.class);
                // Opens customer-service chat for the order's server_id with type 0.
                intent.putExtra("id", order.server_id);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds and shows a short toast directly.
     */
    public void showToast(String content) {
        Toast toast = Toast.makeText(this, content,
                Toast.LENGTH_SHORT);
        toast.show();
    }


}
