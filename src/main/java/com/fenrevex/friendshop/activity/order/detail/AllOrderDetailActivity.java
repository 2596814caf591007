/*
 * Shows the details of one order: its status, delivery address, amounts, timestamps and the goods
 * it contains, with up to three action buttons chosen by the order's status code. Two serialized
 * models arrive in the launching Intent. The order model gives the goods rows and the
 * customer-service chat data, and the status model fills the header, the footer and the buttons.
 * initData must fill both models before initView builds the list and calls getOrderStatueView. One
 * shared MyAlertDialog asks for confirmation before an order is deleted or marked received. Each
 * of those requests closes the screen when the server returns code 200.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.SendCommentActivity;
import com.fenrevex.friendshop.activity.order.adapter.NewOrdersDetailAdapter;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.bean.OrderStatusModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Order detail screen: a ListView whose header holds status, logistics and address, whose rows are
 * the goods, and whose footer holds money and time fields.
 */
public class AllOrderDetailActivity extends BaseBusinessActivity {
	TopView topView;
	/**
	 * Order passed under the "order" extra; supplies the goods list, the order number and the data
	 * for the customer-service chat.
	 */
	NewGetOrderListModel.OrderModel orderModel;
	/**
	 * Status passed under the "orderStatusModel" extra; its data object drives every text,
	 * visibility and button in getOrderStatueView.
	 */
	OrderStatusModel orderStatusModel;
	/**
	 * One confirmation dialog reused for both delete and confirm-receipt. Each click handler
	 * replaces its text and listener before use, so the last setup wins.
	 */
	MyAlertDialog cancelDialog;

	TextView tv_order_state;
	TextView tv_last_time;
	RelativeLayout rl_wu_liu;
	TextView tv_wu_liu_info;
	TextView tv_wu_liu_id;
	View view_line;
	RelativeLayout ll_select_address;
	TextView tv_cell_phone;
	TextView tv_shou_huo_ren;
	TextView tv_detail_address;

	TextView tv_all_goods_money;
	TextView tv_yun_fei_money;
	RelativeLayout rl_dai_jin_quan_money;
	RelativeLayout rl_shopping_card_money;
	RelativeLayout rl_qian_bao_yu_e_money;
	TextView tv_dai_jin_quan_money;
	TextView tv_gou_wu_ka_money;
	TextView tv_yu_e_money;
	TextView tv_shi_fu_money;
	TextView tv_order_id;
	TextView tv_create_time;
	TextView tv_pay_time;
	TextView tv_fa_huo_time;
	TextView tv_success_time;
	/**
	 * Up to three action buttons. Which ones are visible, and what they say and do, depends on the
	 * status code switch.
	 */
	TextView tv_1;
	TextView tv_2;
	TextView tv_3;
	NewOrdersDetailAdapter adapter;
	/**
	 * Starts empty, but initView replaces it with the order's own commodityInfo list.
	 */
	List<NewGetOrderListModel.OrderModel.NewOrderCommentModel> list = new ArrayList<>();
	ListView lv_all_order;
	TextView tv_memo;
	/**
	 * Reads both models from the Intent. If the Intent has no extras they stay null, and initView,
	 * which dereferences both, depends on them being set.
	 */
	@Override
	protected void initData() {
		super.initData();
		if (getIntent().getExtras() != null) {
			orderStatusModel = (OrderStatusModel) getIntent().getSerializableExtra("orderStatusModel");
			orderModel = (NewGetOrderListModel.OrderModel) getIntent().getSerializableExtra("order");
		}
	}

	/**
	 * Builds the header and footer, attaches them to the ListView, loads the goods into the
	 * adapter and then fills every field from the status model.
	 */
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_all_order_detail);
		setSwip(true);
		topView = (TopView) findViewById(R.id.topView);
		topView.setLeftImage(1);
		topView.setTitle("订单详情");
		cancelDialog = new MyAlertDialog(this, R.style.my_dialog);

		// The header and footer are inflated with no parent because the ListView adds them itself
		// as header and footer views.
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_header, null);
		tv_order_state = (TextView) headerView.findViewById(R.id.tv_order_state);
		tv_last_time = (TextView) headerView.findViewById(R.id.tv_last_time);
		rl_wu_liu = (RelativeLayout) headerView.findViewById(R.id.rl_wu_liu);
		tv_wu_liu_info = (TextView) headerView.findViewById(R.id.tv_wu_liu_info);
		tv_wu_liu_id = (TextView) headerView.findViewById(R.id.tv_wu_liu_id);
		view_line = headerView.findViewById(R.id.view_line);
		ll_select_address = (RelativeLayout) headerView.findViewById(R.id.ll_select_address);
		tv_cell_phone = (TextView) headerView.findViewById(R.id.tv_cell_phone);
		tv_shou_huo_ren = (TextView) headerView.findViewById(R.id.tv_shou_huo_ren);
		tv_detail_address = (TextView) headerView.findViewById(R.id.tv_detail_address);

		View footerView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_foot, null);
		tv_all_goods_money = (TextView) footerView.findViewById(R.id.tv_all_goods_money);
		tv_yun_fei_money = (TextView) footerView.findViewById(R.id.tv_yun_fei_money);
		rl_dai_jin_quan_money = (RelativeLayout) footerView.findViewById(R.id.rl_dai_jin_quan_money);
		rl_shopping_card_money = (RelativeLayout) footerView.findViewById(R.id.rl_shopping_card_money);
		rl_qian_bao_yu_e_money = (RelativeLayout) footerView.findViewById(R.id.rl_qian_bao_yu_e_money);
		tv_dai_jin_quan_money = (TextView) footerView.findViewById(R.id.tv_dai_jin_quan_money);
		tv_gou_wu_ka_money = (TextView) footerView.findViewById(R.id.tv_gou_wu_ka_money);
		tv_yu_e_money = (TextView) footerView.findViewById(R.id.tv_yu_e_money);
		tv_shi_fu_money = (TextView) footerView.findViewById(R.id.tv_shi_fu_money);
		tv_order_id = (TextView) footerView.findViewById(R.id.tv_order_id);
		tv_create_time = (TextView) footerView.findViewById(R.id.tv_create_time);
		tv_pay_time = (TextView) footerView.findViewById(R.id.tv_pay_time);
		tv_fa_huo_time = (TextView) footerView.findViewById(R.id.tv_fa_huo_time);
		tv_success_time = (TextView) footerView.findViewById(R.id.tv_success_time);
		// The three buttons are looked up in the activity's own layout, unlike the footer fields
		// around them, which come from footerView.
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_memo = (TextView) footerView.findViewById(R.id.tv_memo);

		lv_all_order = (ListView) findViewById(R.id.lv_all_order);
		adapter = new NewOrdersDetailAdapter(this);
		// Header and footer are added before setAdapter, the order ListView has required on older
		// Android releases.
		lv_all_order.addHeaderView(headerView);
		lv_all_order.addFooterView(footerView);
		lv_all_order.setAdapter(adapter);
		// The adapter shows the same list object the order model holds, so commodityInfo must not
		// be null here.
		list = orderModel.commodityInfo;
		adapter.refreshData(list);
		// Runs last because it writes into views from both the header and the footer, which must
		// already be found.
		getOrderStatueView();
	}

	/**
	 * Fills the header and footer from orderStatusModel.data, then picks the state text, the
	 * timestamps and the button actions by orderStatus.
	 */
	private void getOrderStatueView() {
		// The memo line is hidden when the memo is null or empty, and otherwise shown with a
		// prefix.
		if(TextUtils.isEmpty(orderStatusModel.data.memo)){
			tv_memo.setVisibility(View.GONE);
		}else{
			tv_memo.setVisibility(View.VISIBLE);
			tv_memo.setText("订单备注: "+orderStatusModel.data.memo);
		}
		tv_cell_phone.setText(orderStatusModel.data.receiveAddress.cellphone);
		tv_shou_huo_ren.setText("收货人: "+orderStatusModel.data.receiveAddress.receiverName);
		tv_detail_address.setText("收货地址: "+orderStatusModel.data.receiveAddress.province + orderStatusModel.data.receiveAddress.city +
				orderStatusModel.data.receiveAddress.district + orderStatusModel.data.receiveAddress.address);
		// Concatenating with "" turns the amount into a string before
		// FormatUtils.formatGroupedNumber formats it.
		tv_all_goods_money.setText("￥"+FormatUtils.formatGroupedNumber(""+orderStatusModel.data.totalAmount));
		tv_yun_fei_money.setText("￥"+FormatUtils.formatGroupedNumber(""+orderStatusModel.data.freight));

		// Each deduction row is shown only when its amount parses above zero. For example "0" or
		// "0.00" hides the row and "5.5" shows ￥ plus the formatted 5.5. Each field must parse as
		// a double.
		if(Double.parseDouble(orderStatusModel.data.balanceDeduct)>0){
			rl_qian_bao_yu_e_money.setVisibility(View.VISIBLE);
			tv_yu_e_money.setText("￥"+FormatUtils.formatGroupedNumber(""+orderStatusModel.data.balanceDeduct));
		}else{
			rl_qian_bao_yu_e_money.setVisibility(View.GONE);
		}

		if(Double.parseDouble(orderStatusModel.data.voucherDeduct)>0){
			rl_dai_jin_quan_money.setVisibility(View.VISIBLE);
			tv_dai_jin_quan_money.setText("￥"+FormatUtils.formatGroupedNumber(""+orderStatusModel.data.voucherDeduct));
		}else{
			rl_dai_jin_quan_money.setVisibility(View.GONE);
		}

		if(Double.parseDouble(orderStatusModel.data.shopcardDeduct)>0){
			rl_shopping_card_money.setVisibility(View.VISIBLE);
			tv_gou_wu_ka_money.setText("￥"+FormatUtils.formatGroupedNumber(""+orderStatusModel.data.shopcardDeduct));
		}else{
			rl_shopping_card_money.setVisibility(View.GONE);
		}

		// The amount actually paid is rendered as a colored span in #FF4642 with two size
		// arguments, 13 and 30, passed to SpanUtils.
		tv_shi_fu_money.setText(SpanUtils.coloredLabelPriceSpan("", orderStatusModel.data.payAmount, Color.parseColor("#FF4642"), 13, 30));

		// orderStatus arrives as a string and must parse as an int. Only 10, 20, 30, 40, 50 and 60
		// are handled, and any other value leaves the state, time and button views as the layouts
		// define them.
		switch (Integer.parseInt(orderStatusModel.data.orderStatus)) {
			case 10: {
				//交易关闭
				tv_order_state.setText("交易关闭");
				tv_last_time.setText("订单关闭时间 :" + FormatUtils.formatDaySecond(orderStatusModel.data.tradeCloseTime));
				tv_order_id.setVisibility(View.VISIBLE);
				tv_order_id.setText("订单编号: "+orderStatusModel.data.orderNumber);
				tv_create_time.setVisibility(View.VISIBLE);
				tv_create_time.setText("创建时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.createOrderTime));
				tv_1.setVisibility(View.VISIBLE);
				tv_1.setText("删除订单");
				tv_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteOrder();
					}
				});
				break;
			}
			// Codes 20 and 30 show the same order-id, creation-time and payment-time fields and
			// the same single customer-service button. They differ only in the status text and the
			// time in the header.
			case 20: {
				tv_order_state.setText("支付成功,等待系统确认");
				tv_last_time.setText("支付时间 :" + FormatUtils.formatDaySecond(orderStatusModel.data.orderPaymentTime));
				tv_order_id.setVisibility(View.VISIBLE);
				tv_order_id.setText("订单编号: "+orderStatusModel.data.orderNumber);
				tv_create_time.setVisibility(View.VISIBLE);
				tv_create_time.setText("创建时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.createOrderTime));
				tv_pay_time.setVisibility(View.VISIBLE);
				tv_pay_time.setText("支付时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.orderPaymentTime));
				tv_1.setVisibility(View.VISIBLE);
				tv_1.setText("联系客服");
				tv_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						conntetCustomer(orderModel);
					}
				});
				break;
			}
			// The header here shows the latest delivery deadline, formatted with formatDay (date
			// only) rather than formatDaySecond like the other timestamps.
			case 30: {
				tv_order_state.setText("买家已付款,等待卖家发货");
				tv_last_time.setText("最迟发货时间 :" + FormatUtils.formatDay(orderStatusModel.data.latestDeliveryTime));
				tv_order_id.setVisibility(View.VISIBLE);
				tv_order_id.setText("订单编号: "+orderStatusModel.data.orderNumber);
				tv_create_time.setVisibility(View.VISIBLE);
				tv_create_time.setText("创建时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.createOrderTime));
				tv_pay_time.setVisibility(View.VISIBLE);
				tv_pay_time.setText("支付时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.orderPaymentTime));
				tv_1.setVisibility(View.VISIBLE);
				tv_1.setText("联系客服");
				tv_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						conntetCustomer(orderModel);
					}
				});
				break;
			}
			// Shipped state: the logistics block and its divider become visible, and logisticInfo
			// must be present. It offers confirm-receipt, view-logistics and customer-service
			// buttons.
			case 40: {
				rl_wu_liu.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
				tv_order_state.setText("卖家已发货");
				tv_last_time.setText("发货时间:"+FormatUtils.formatDaySecond(orderStatusModel.data.orderDeliveryTime));
				tv_wu_liu_info.setText("物流公司: "+orderStatusModel.data.logisticInfo.logisticCompany);
				tv_wu_liu_id.setText("快递编号: "+orderStatusModel.data.logisticInfo.logisticNumber);
				tv_order_id.setVisibility(View.VISIBLE);
				tv_order_id.setText("订单编号: "+orderStatusModel.data.orderNumber);
				tv_create_time.setVisibility(View.VISIBLE);
				tv_create_time.setText("创建时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.createOrderTime));
				tv_pay_time.setVisibility(View.VISIBLE);
				tv_pay_time.setText("支付时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.orderPaymentTime));
				tv_fa_huo_time.setVisibility(View.VISIBLE);
				tv_fa_huo_time.setText("发货时间:"+FormatUtils.formatDaySecond(orderStatusModel.data.orderDeliveryTime));
				tv_1.setVisibility(View.VISIBLE);
				tv_1.setText("确认收货");
				tv_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the dialog's text and listener are set here, and the listener sends
						// the confirm request only when the dialog reports which == 2.
						cancelDialog.updateDialog("是否确认收货?", "取消", "确定", false, false);
						cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
							@Override
							public void onClick(int which) {
								cancelDialog.dismiss();
								// Any value other than 2 just closes the dialog without a request.
								switch (which) {
									case 2:
										confirmReceiveCommodity(orderStatusModel.data.orderId);
										break;
								}
							}
						});
					}
				});
				tv_2.setVisibility(View.VISIBLE);
				tv_2.setText("查看物流");
				tv_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AllOrderDetailActivity.this, WebViewActivity.class);
						// The tracking page URL is built from APIService.getUrl(4), the fixed path
						// "/api/express/s-" and the order id, then opened in WebViewActivity.
						intent.putExtra("url", APIService.getUrl(4) + "/api/express/s-" + orderStatusModel.data.orderId);
						intent.putExtra("title", "查看物流");
						startActivity(intent);
					}
				});
				tv_3.setVisibility(View.VISIBLE);
				tv_3.setText("联系客服");
				tv_3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						conntetCustomer(orderModel);
					}
				});
				break;
			}
			// Codes 50 and 60 both read "trade succeeded" and show the full timeline, but only 50
			// offers comment and customer-service buttons before delete. Code 60 offers delete
			// alone.
			case 50: {
				rl_wu_liu.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
				tv_order_state.setText("交易成功");
				tv_last_time.setVisibility(View.GONE);
				tv_wu_liu_info.setText("物流公司: "+orderStatusModel.data.logisticInfo.logisticCompany);
				tv_wu_liu_id.setText("快递编号: "+orderStatusModel.data.logisticInfo.logisticNumber);
				tv_order_id.setVisibility(View.VISIBLE);
				tv_order_id.setText("订单编号: "+orderStatusModel.data.orderNumber);
				tv_create_time.setVisibility(View.VISIBLE);
				tv_create_time.setText("创建时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.createOrderTime));
				tv_pay_time.setVisibility(View.VISIBLE);
				tv_pay_time.setText("支付时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.orderPaymentTime));
				tv_fa_huo_time.setVisibility(View.VISIBLE);
				tv_fa_huo_time.setText("发货时间:"+FormatUtils.formatDaySecond(orderStatusModel.data.orderDeliveryTime));
				tv_success_time.setVisibility(View.VISIBLE);
				tv_success_time.setText("交易成功: "+FormatUtils.formatDaySecond(orderStatusModel.data.orderSucceedTime));
				tv_1.setVisibility(View.VISIBLE);
				tv_1.setText("立即评价");
				tv_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(AllOrderDetailActivity.this, SendCommentActivity.class);
						intent.putExtra("orderId", orderStatusModel.data.orderId);
						// The comment screen gets only the first item of commodityInfo, so an
						// order with several goods is reviewed through its first item.
						intent.putExtra("commditId", orderModel.commodityInfo.get(0).ware_id);
						intent.putExtra("name", orderModel.commodityInfo.get(0).ware_title);
						intent.putExtra("price", orderModel.commodityInfo.get(0).price);
						intent.putExtra("iconUrl", orderModel.commodityInfo.get(0).url);
						// Started for a result with request code 1.
						AllOrderDetailActivity.this.startActivityForResult(intent, 1);
					}
				});
				tv_2.setVisibility(View.VISIBLE);
				tv_2.setText("联系客服");
				tv_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						conntetCustomer(orderModel);
					}
				});
				tv_3.setVisibility(View.VISIBLE);
				tv_3.setText("删除订单");
				tv_3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteOrder();
					}
				});
				break;
			}
			// Same fields as code 50, with deletion as the only action.
			case 60: {
				rl_wu_liu.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
				tv_order_state.setText("交易成功");
				tv_last_time.setVisibility(View.GONE);
				tv_wu_liu_info.setText("物流公司: "+orderStatusModel.data.logisticInfo.logisticCompany);
				tv_wu_liu_id.setText("快递编号: "+orderStatusModel.data.logisticInfo.logisticNumber);
				tv_order_id.setVisibility(View.VISIBLE);
				tv_order_id.setText("订单编号: "+orderStatusModel.data.orderNumber);
				tv_create_time.setVisibility(View.VISIBLE);
				tv_create_time.setText("创建时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.createOrderTime));
				tv_pay_time.setVisibility(View.VISIBLE);
				tv_pay_time.setText("支付时间: "+FormatUtils.formatDaySecond(orderStatusModel.data.orderPaymentTime));
				tv_fa_huo_time.setVisibility(View.VISIBLE);
				tv_fa_huo_time.setText("发货时间:"+FormatUtils.formatDaySecond(orderStatusModel.data.orderDeliveryTime));
				tv_success_time.setVisibility(View.VISIBLE);
				tv_success_time.setText("交易成功: "+FormatUtils.formatDaySecond(orderStatusModel.data.orderSucceedTime));
				tv_1.setVisibility(View.VISIBLE);
				tv_1.setText("删除订单");
				tv_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteOrder();
					}
				});
				break;
			}
		}
		// A long press on the tracking number copies logisticInfo.logisticNumber to the clipboard
		// and shows a toast. Any exception, such as a null logisticInfo, is caught and ignored.
		tv_wu_liu_id.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					ClipboardManager cmb = (ClipboardManager) AllOrderDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(orderStatusModel.data.logisticInfo.logisticNumber);
					Toast.makeText(AllOrderDetailActivity.this, "复制物流编号成功", Toast.LENGTH_LONG).show();
				} catch (Exception e) {

				}
				return false;
			}
		});
	}



	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
	}

	/**
	 * Shows the progress dialog, sends the delete request for this order id and hides the dialog
	 * again on either a result or an error.
	 */
	private void deleteOrderConnect() {
		showDialog();
		APIService.deleteOrder(new Observer() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
				// Network failure shows the message ErrorCode gives for code 0 with an empty
				// fallback text.
				toast(ErrorCode.getErrorString(0, AllOrderDetailActivity.this, ""));
			}

			@Override
			public void onNext(Object o) {
				handleDeleteResult((Model) o);
			}

			public void handleDeleteResult(Model model) {
				dismissDialog();
				if (model != null) {
					// Only code 200 counts as success and closes the screen. Any other code shows
					// the server msg through ErrorCode, always with code 0.
					if (200 == model.code) {
						AllOrderDetailActivity.this.finish();
					} else {
						toast(ErrorCode.getErrorString(0, AllOrderDetailActivity.this, model != null ? model.msg : ""));
					}
				} else {
					toast(ErrorCode.getErrorString(0, AllOrderDetailActivity.this, model != null ? model.msg : ""));
				}
			}
		}, orderStatusModel.data.orderId);
	}

	/**
	 * Sets the shared dialog's text and listener for deletion, and deleteOrderConnect runs only
	 * for which == 2.
	 */
	public void deleteOrder() {
		cancelDialog.updateDialog("确定要删除订单吗?", "取消", "确定", false, false);
		cancelDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
			@Override
			public void onClick(int which) {
				cancelDialog.dismiss();
				switch (which) {
					case 2:
						deleteOrderConnect();
						break;
				}
			}
		});
	}

	/**
	 * Dismisses both the confirmation dialog and the progress dialog so neither stays attached to
	 * a destroyed activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cancelDialog != null && cancelDialog.isShowing()) {
			cancelDialog.dismiss();
		}
		dismissDialog();
	}

	/**
	 * Opens a customer-service chat about the order's first item, sending its title with the order
	 * number, its price, image URL, product page URL and the order's serverId. commodityInfo must
	 * have at least one entry.
	 */
	public void conntetCustomer(NewGetOrderListModel.OrderModel orderModel) {

		CustomerServiceHelper.openCommodityChat(
				AllOrderDetailActivity.this,
				orderModel.commodityInfo.get(0).ware_title + "  (订单号 : " + orderModel.orderNumber + " )",
				" ¥ " + orderModel.commodityInfo.get(0).price,
				orderModel.commodityInfo.get(0).url,
				APIService.getUrl(4) + "/ware/product/" + orderModel.commodityInfo.get(0).ware_id,
				orderModel.serverId
		);
	}

	/**
	 * Shows the progress dialog and asks the server to mark the order received. On code 200 it
	 * toasts success and closes the screen.
	 */
	public void confirmReceiveCommodity(String orderId) {
		showDialog();
		APIService.confirmReceiveCommodity(new Observer() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// Unlike deletion, a network failure here only hides the progress dialog and shows
				// no message.
				dismissDialog();
			}

			@Override
			public void onNext(Object o) {
				handleConfirmResult((Model) o);
			}

			public void handleConfirmResult(Model model) {
				dismissDialog();
				if (model != null) {
					if (model.code == 200) {
						toast("确认收货成功");
						AllOrderDetailActivity.this.finish();
					} else {
						// Passes the server's own code and msg to ErrorCode, where the delete
						// handler always passes 0.
						toast(ErrorCode.getErrorString(model.code, AllOrderDetailActivity.this, model.msg));
					}
				} else {
					toast(ErrorCode.getErrorString(0, AllOrderDetailActivity.this, ""));
				}
			}
		}, orderId);
	}
}
