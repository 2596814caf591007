/*
 * Shows the detail screen for an order awaiting payment, reading the order and its status from the
 * launching intent. A list of commodities sits between an inflated header (status, receiver) and
 * footer (amounts, deduction, cancel and pay buttons). Status "300" shows the closed look and
 * "100" shows the waiting look with a countdown. Cancel asks for confirmation, calls the cancel
 * API, and switches to the closed look on code 200. Pay forwards the amounts and the deduction
 * kind and text, both worked out in showAllView, to ShouYinTaiActivity and closes this screen.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.adapter.ItemOrderDetailAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

public class DetailWaitPayOrderActivity extends BaseBusinessActivity{
	RelativeLayout rl_detail_order_success;
	TextView detail_order_success;
	ImageView iv_icon_success;
	ImageView iv_icon;
	MyAlertDialog cancelDialog;
	TextView tv_shouhuo_ren;
	TextView detail_order_state;
	TextView tv_order_id;
	TextView tv_order_create_time;
	TextView tv_shouhuo_phone;
	RelativeLayout rl_detail_order_time;
	RelativeLayout rl_layout;
	TextView tv_shouhuo_address;
	TextView tv_shop_money;
	TextView tv_yunfei;
	TextView tv_daijinquan;
	TextView tv_pay_all_money;
	TextView tv_di_kou_tip;
	GetOrderListModel.OrderModel order;
	TopView topView;
	ItemOrderDetailAdapter adapter;
	OrderStatusModel.OrderStatus orderResult;
	LinearLayout ll_btn;
	View headView;
	View footView;
	ListView listView;
	TextView detail_order_time;
	TextView tv_cancel;
	TextView tv_pay;
	int dikouType = 0;//抵扣的类型。1.余额 2.购物卡 3 代金券

	/**
	 * Display text of the deduction, such as "-￥5" or "￥0", set by showAllView and forwarded
	 * unchanged to the pay screen.
	 */
	String costMoney = "";

	public DetailWaitPayOrderActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// The sender must use these exact keys; a missing extra gives null, and a value of another
		// type makes the cast throw. initView reads both fields, so it relies on this method
		// having run first.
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
		//初始化头布局,脚布局
		headView = LayoutInflater.from(this).inflate(R.layout.head_view_order_detail,null);
		//拿到待支付头布局组件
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


		//拿到待支付脚布局
		footView = LayoutInflater.from(this).inflate(R.layout.foot_view_detail_order_wait_pay,null);
		tv_shop_money = (TextView) footView.findViewById(R.id.tv_shop_money);
		tv_yunfei = (TextView) footView.findViewById(R.id.tv_yunfei);
		tv_daijinquan = (TextView) footView.findViewById(R.id.tv_daijinquan);
		tv_pay_all_money = (TextView) footView.findViewById(R.id.tv_pay_all_money);
		tv_cancel = (TextView) footView.findViewById(R.id.tv_cancel);
		tv_pay = (TextView) footView.findViewById(R.id.tv_pay);
		tv_di_kou_tip = (TextView) footView.findViewById(R.id.tv_di_kou_tip);
		ll_btn = (LinearLayout) footView.findViewById(R.id.ll_btn);
		tv_order_id = (TextView) footView.findViewById(R.id.tv_order_id);
		tv_order_create_time = (TextView) footView.findViewById(R.id.tv_order_create_time);

		listView = (ListView) findViewById(R.id.listView);
		//创建适配器并设置给ListView
		adapter = new ItemOrderDetailAdapter(this,0);
		// Header and footer are added before setAdapter; on older platform releases, adding them
		// after setAdapter throws.
		listView.addHeaderView(headView);//添加listview头布局
		listView.addFooterView(footView);//添加listview脚布局
		listView.setAdapter(adapter);
		adapter.refreshDate(order.commodityInfo);

		cancelDialog = new MyAlertDialog(this,R.style.my_dialog);

		setSwip(true);

		//设置显示数据
		if (order != null) {
			showAllView();
			// The status is compared as a string with the literal first, so a null orderStatus
			// matches neither branch rather than throwing. For any other value the header keeps
			// its layout defaults and only the shared data from showAllView is filled in.
			if("300".equals(orderResult.orderStatus)){
				showfail();
			}else if("100".equals(orderResult.orderStatus)){
				showView();
			}
		}
	}

	/**
	 * 显示所有的view
	 */
	private void showAllView() {
		tv_shouhuo_ren.setText("收货人: "+order.addressInfo.receiverName);
		tv_shouhuo_phone.setText("电话: "+order.addressInfo.cellphone);
		tv_shouhuo_address.setText("收货地址: "+(order.addressInfo.province+order.addressInfo.city+order.addressInfo.district + order.addressInfo.address));
		tv_shop_money.setText("￥"+ FormatUtil.formatMoney(order.totalAmount));
		tv_yunfei.setText("+￥"+FormatUtil.formatMoney(order.postage));

		// Only one deduction is shown, chosen in a fixed order: balance, then voucher, then
		// shopping card. Each test is a string match against "0", so "0.00" counts as non-zero.
		// Example: costMoney "0" and costVoucher "5" select the voucher branch, setting dikouType
		// 3 and the text "-￥" plus the formatted 5.
		if(!"0".equals(order.costMoney)){
			tv_di_kou_tip.setText("余额抵扣");
			costMoney = "-￥"+FormatUtil.formatMoney(order.costMoney);
			dikouType = 1;
		}
		else if(!"0".equals(order.costVoucher)){
			tv_di_kou_tip.setText("代金券抵扣");
			dikouType = 3;
			costMoney = "-￥"+FormatUtil.formatMoney(order.costVoucher);
		}
		else if(!"0".equals(order.costCoin)){
			tv_di_kou_tip.setText("购物卡抵扣");
			costMoney = "-￥"+FormatUtil.formatMoney(order.costCoin);
			dikouType = 2;
		}else{
			// With no deduction the type stays 0 and the amount carries no minus sign.
			tv_di_kou_tip.setText("抵扣金额");
			costMoney = "￥0";
			dikouType = 0;
		}
		tv_daijinquan.setText(costMoney);
		tv_pay_all_money.setText(FormatUtil.formatMoney(order.payAmount));
		tv_order_id.setText("订单编号: "+order.order_num);
		tv_order_create_time.setText("创建时间: "+FormatUtil.formatTime(order.create_time));
	}

	/**
	 * 显示等待付款
	 */
	private void showView() {
		detail_order_state.setText("等待买家付款");
		rl_layout.setBackgroundResource(R.color.order_detail_red);
		iv_icon.setImageResource(R.drawable.time_close_write_small);
		// The formatted countdown is placed in front of the fixed "closes automatically" wording.
		detail_order_time.setText(FormatUtil.formatCountDown(orderResult.orderCountDownDate)+"交易自动关闭");
		rl_detail_order_success.setVisibility(View.GONE);
		ll_btn.setVisibility(View.VISIBLE);//取消订单、去付款按钮
	}
	
	/**
	 * 显示交易关闭
	 */
	private void showfail() {
		// Used both for an order loaded as closed and after a successful cancel. It hides the
		// waiting text, the countdown row and both buttons, so the order cannot be cancelled or
		// paid twice from this screen.
		detail_order_state.setVisibility(View.GONE);//等待买家付款
		rl_detail_order_time.setVisibility(View.GONE);//倒计时
		rl_layout.setBackgroundResource(R.color.order_detail_red);
		rl_detail_order_success.setVisibility(View.VISIBLE);
		detail_order_success.setText("交易关闭");
		ll_btn.setVisibility(View.GONE);//取消订单、去付款按钮
	}


	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View arg0) {
				// A new listener is installed on every tap, replacing the previous one. Button 1
				// confirms and button 2 only closes the dialog; any other value does nothing.
				cancelDialog.updateDialog("三思而后行,确定取消订单吗?", "去意已决", "我在想想", false, false);
				cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(int button) {
						if (button == 1) {//去意已决
							cancelDialog.dismiss();
							cancelOrder(order.orderId);
						} else if (button == 2) {
							cancelDialog.dismiss();
						}
					}
				});
			}
		});

		tv_pay.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View arg0) {
				// The address is joined the same way as in the header. The deduction kind and text
				// come from the fields set in showAllView.
				Intent intent = new Intent(DetailWaitPayOrderActivity.this,ShouYinTaiActivity.class);
				intent.putExtra("name",order.addressInfo.receiverName);
				intent.putExtra("cellphone",order.addressInfo.cellphone);
				intent.putExtra("address",order.addressInfo.province+order.addressInfo.city+order.addressInfo.district+order.addressInfo.address);
				intent.putExtra("money",order.payAmount+"");
				intent.putExtra("value",order.orderId);
				intent.putExtra("isFragment",1);
				intent.putExtra("dikouType",dikouType);//抵扣类型。1.余额 2.购物卡 3.代金券
				intent.putExtra("costMoney",costMoney);//抵扣数
				intent.putExtra("allMoney",FormatUtil.formatMoney(order.totalAmount));//订单所有金钱
				intent.putExtra("allYunFei",order.postage);//订单运费
				// This second "money" extra replaces the unformatted one put earlier, because an
				// Intent keeps only the last value for a key.
				intent.putExtra("money",FormatUtil.formatMoney(order.payAmount));//实付款
				startActivity(intent);
				// Finishing here removes the detail screen, so going back from the pay screen
				// skips it.
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open dialogs are dismissed as the activity is destroyed, so no window outlives it.
		if (cancelDialog != null && cancelDialog.isShowing()) {
			cancelDialog.dismiss();
		}
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
	}


	/**
	 * 取消订单
	 */
	public void cancelOrder(String id) {
		// loadingDialog comes from the base class. It is shown only when it exists and is not
		// already visible, so repeated calls do not stack spinners.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
		APIService.cancelOrder(new Observer<Model>() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable ex) {
				// On failure the spinner is hidden, a log line is written and an error toast is
				// shown. The screen keeps its current state.
				LogUtil.log("ex===>" + ex.getMessage());
				if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
				toast(ErrorCode.getErrorString(0, DetailWaitPayOrderActivity.this));
			}

			@Override
			public void onNext(Model model) {
				// Every reply, success or not, goes through handleCancelResult, which also hides
				// the spinner; onCompleted does no work.
				handleCancelResult(model);
			}

		}, id);
	}

	/**
	 * 处理取消订单结果
	 */
	public void handleCancelResult(Model model) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
		// A null reply gets the same generic message as a network error (code 0). Code 200
		// switches to the closed look. Any other code is turned into its message by ErrorCode, and
		// the screen is left as it was.
		if (model != null) {
			if (model.code == 200) {
				showfail();
				toast("订单取消成功");
			} else {
				String str = ErrorCode.getErrorString(model.code, this);
				toast(str);
			}
		} else {
			String str = ErrorCode.getErrorString(0, this);
			toast(str);
		}
	}
}
