/*
 * Confirms and submits an order for a single item received as a serialized TuiKeBean under the
 * "orderDetail" extra. initData packs the item into a one-element JSON list and calls
 * getOrderData. The server reply fills in the address and two balances, then setMoney computes the
 * amount to pay. onActivityResult feeds back the chosen address, memo and the two deduction
 * amounts, and each new value triggers a refresh. The confirm button calls setLastData, which
 * builds the order JSON and, if a wallet deduction is set, routes it through checkPsw before
 * getOrderInfo. The create-order reply opens a payment or success screen and then finishes this
 * activity 500 ms later.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.activity.EditBeiZhuActivity;
import com.fenrevex.friendshop.activity.address.EditShouHuoAddressActivity;
import com.fenrevex.friendshop.activity.address.MyAddressManagerActivity;
import com.fenrevex.friendshop.activity.login.UnBindPhoneActivity;
import com.fenrevex.friendshop.activity.order.detail.PaySuccessActivity;
import com.fenrevex.friendshop.activity.order.detail.ShouYinTaiActivity;
import com.fenrevex.friendshop.activity.person.SetPayPassWordActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ActivityInfo;
import com.fenrevex.friendshop.bean.CreateConfrimOrderModel;
import com.fenrevex.friendshop.bean.GetOrderDataModel;
import com.fenrevex.friendshop.bean.NormsBean;
import com.fenrevex.friendshop.bean.TuiKeBean;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.VeryPassWordDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.view.Switch;
import com.fenrevex.friendshop.view.TopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Observer;

/**
 * All state lives in fields shared by the click listeners and the network callbacks: balances,
 * chosen deductions, memo, address and the order JSON.
 */
public class ConfirmTuiKeOrderActivity extends BaseBusinessActivity {

	RelativeLayout rl_di_kou_shopCard;
	TextView tv_di_kou_shop_card;
	/**
	 * Set only by handleResult(GetOrderDataModel) when the server returns an address with a
	 * non-empty receiverName; while it is null, setLastData refuses to create the order.
	 */
	AddressRequest addressRequest;

	TextView btn_confirm_order; // 实付款
	ImageView iv_icon;
	TextView tv_des, tv_count, tv_price;

	RelativeLayout rl_qian_bao_yu_e_money;
	TextView tv_yu_e_money;

	TextView tv_cell_phone, tv_detail_address, tv_all_goods_money,
			tv_yun_fei_money, tv_content, tv_shou_huo_ren;
	RelativeLayout ll_select_address, rl_select_shopping_card,
			rl_select_yu_e;
	/**
	 * Stored by initData and read by initView, so initView depends on initData having run first;
	 * price, count, id, stockId, icon and arrDetail all come from it.
	 */
	private TuiKeBean tuiModel;

	TextView confirm_order_button;

	Switch switch_you_hui;
	/**
	 * Refreshed in every onResume, so a pay password set in SetPayPassWordActivity counts on the
	 * next confirm click.
	 */
	boolean isHavePayPassWord = false;

	MyAlertDialog addAddressDialog, tipDialog;

	TextView tv_can_pay_card, tv_can_pay_yu_e;

	public class CreateOrderItem implements Serializable {
		public String ware_id;// 委托id
		public String type;// 委托类型
		public int count;// 委托商品数量
		public String sku_id;// 委托商品规格id
		public String attrJson;// 一组属性名称
	}

	public class CreateOrder implements Serializable { // 创建委托

		public String memo; // 备注

		public List<CreateOrderItem> commodityInfo;

		public double costVoucher;
	}

	/**
	 * Gson serializes this class by field name, so renaming a field changes the JSON key sent to
	 * createOrder.
	 */
	public class Commodity implements Serializable {
		public String type;
		public String ware_id;
		public List<CommodityInfo> commodityInfo;
		public List<ActivityInfo> activityInfo;
		public double costVoucher;
		public String memo;
	}

	/**
	 * Element of the list sent to getOrderData; count stays a String exactly as it comes from
	 * tuiModel.
	 */
	public class TempCommodity implements Serializable {
		public String ware_id;
		public String sku_id;
		public String count;
	}

	public class CommodityInfo implements Serializable { // 商品

		public String stockId;
		public String count;
		public String url;
		public List<NormsBean> attrJson;
	}


	/**
	 * A single instance reused across confirm clicks; setLastData overwrites every field it sends
	 * each time.
	 */
	Commodity commodityModel = new Commodity();// 最终提交的数据


	@Override
	protected void initData() {
		super.initData();
		try {
			List<TempCommodity> orderInfoList = new ArrayList<>();

			tuiModel = (TuiKeBean) getIntent().getSerializableExtra(
					"orderDetail");
			// If price is not a number, the exception jumps to the catch block below, so
			// getOrderData is never called.
			allMoney = Double.parseDouble(tuiModel.price);


			TempCommodity item = new TempCommodity();
			item.count = tuiModel.count;
			item.ware_id = tuiModel.id;
			item.sku_id = tuiModel.stockId;
			orderInfoList.add(item);

			// Kept in a field so updateAddress can request the same item list again with a
			// different address id.
			tuiModelJson = new Gson().toJson(orderInfoList);
			// The address id is empty on the first load; updateAddress later passes the id the
			// user picked.
			getOrderData(tuiModelJson, "");
		}catch (Exception e){

		}
	}

	String tuiModelJson = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once, because the user may leave to set a password and
		// come back.
		isHavePayPassWord = UserDao.getInstance().hasPayPassword(userId);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_confirm_tuike_order);
		TopView topView = (TopView) findViewById(R.id.top_view);
		topView.setLeftImage(1);
		topView.setTitle("确认订单");

		addAddressDialog = new MyAlertDialog(this, R.style.my_dialog);
		tipDialog = new MyAlertDialog(this, R.style.my_dialog);

		ll_select_address = (RelativeLayout) findViewById(R.id.ll_select_address);
		tv_shou_huo_ren = (TextView) findViewById(R.id.tv_shou_huo_ren);
		tv_cell_phone = (TextView) findViewById(R.id.tv_cell_phone);
		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
		switch_you_hui = (Switch) findViewById(R.id.switch_you_hui);
		// The switch stays disabled; the voucher amount is fixed at 0 in setLastData, and the tip
		// says at most 0 can be used.
		switch_you_hui.setEnabled(false);
		setSwip(true);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);

		Glide.with(this).load(tuiModel.icon).crossFade().placeholder
				(R.mipmap.icon_default_image).into(iv_icon);
		tv_des.setText(tuiModel.selectedType);
		tv_count.setText("x " + tuiModel.count);
		tv_price.setText(SpanUtils.optionalPriceSpan(null, false,
				tuiModel.price, tuiModel.marketPrice, 14, 24, 12));

		rl_select_shopping_card = (RelativeLayout) findViewById(R.id.rl_select_shopping_card);
		rl_select_yu_e = (RelativeLayout) findViewById(R.id.rl_select_yu_e);

		tv_can_pay_card = (TextView) findViewById(R.id.tv_can_pay_card);
		tv_can_pay_yu_e = (TextView) findViewById(R.id.tv_can_pay_yu_e);

		tv_content = (TextView) findViewById(R.id.tv_content);
		// memo starts as "", so the placeholder text and colour are shown until a memo is entered.
		setBeiZhu(memo);
		tv_all_goods_money = (TextView) findViewById(R.id.tv_all_goods_money);
		tv_yun_fei_money = (TextView) findViewById(R.id.tv_yun_fei_money);
		// 商品总价
		tv_all_goods_money.setText("￥" + allMoney);
		// 商品运费
		tv_yun_fei_money.setText("￥0");

		rl_qian_bao_yu_e_money = (RelativeLayout) findViewById(R.id.rl_qian_bao_yu_e_money);
		tv_yu_e_money = (TextView) findViewById(R.id.tv_yu_e_money);

		rl_di_kou_shopCard = (RelativeLayout) findViewById(R.id.rl_di_kou_shopCard);
		tv_di_kou_shop_card = (TextView) findViewById(R.id.tv_di_kou_shop_card);

		btn_confirm_order = (TextView) findViewById(R.id.btn_confirm_order);

		confirm_order_button = (TextView) findViewById(R.id.confirm_order_button);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		// All order validation and submission happen in setLastData.
		confirm_order_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLastData();

			}
		});

		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmTuiKeOrderActivity.this,
						EditBeiZhuActivity.class);
				// The current memo goes out under "name", and case 200 of onActivityResult reads
				// the edited text back from the same key.
				intent.putExtra("name", memo);
				intent.putExtra("position", 0);
				startActivityForResult(intent, 200);
			}
		});

		ll_select_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						ConfirmTuiKeOrderActivity.this,
						MyAddressManagerActivity.class);
				// The result comes back under "address" and is handled in case 100.
				intent.putExtra("type", 1);
				startActivityForResult(intent, 100);
			}
		});

		rl_select_yu_e.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cap passed on is the smaller of the balance and the current shiFuKuan; e.g.
				// balance 50 with 30 left to pay passes 30. shiFuKuan is already net of earlier
				// deductions.
				if (balance_rmb > 0) {
					Intent intent = new Intent(ConfirmTuiKeOrderActivity.this,
							LookYueActivity.class);
					intent.putExtra("money", balance_rmb);
					if (balance_rmb > shiFuKuan) {
						intent.putExtra("allGoodsMoney", shiFuKuan);
					} else {
						intent.putExtra("allGoodsMoney", balance_rmb);
					}

					intent.putExtra("type", 1);
					startActivityForResult(intent, 300);
				}

			}
		});

		rl_select_shopping_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the wallet branch: the row does nothing without a positive balance, and
				// the cap is min(mBalance_snf_coin, shiFuKuan), sent with type 0 and request 400.
				if (mBalance_snf_coin > 0) {
					Intent intent = new Intent(ConfirmTuiKeOrderActivity.this,
							LookYueActivity.class);
					intent.putExtra("money", mBalance_snf_coin);
					if (shiFuKuan > mBalance_snf_coin) {
						intent.putExtra("allGoodsMoney", mBalance_snf_coin);
					} else {
						intent.putExtra("allGoodsMoney", shiFuKuan);
					}

					intent.putExtra("type", 0);
					startActivityForResult(intent, 400);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100:// 更换地址
			if (resultCode == RESULT_OK) {
				// A RESULT_OK reply is expected to carry extras; only a non-null AddressRequest
				// starts a reload.
				Bundle bundle = data.getExtras();
				AddressRequest dataModel = (AddressRequest) bundle
						.getSerializable("address");
				if (dataModel != null) {

					updateAddress(dataModel);
				}
			}
			break;

		case 200:// 备注
			if (resultCode == RESULT_OK) {
				memo = data.getStringExtra("name");
				setBeiZhu(memo);
			}
			break;

		case 300:// 余额抵扣
			if (resultCode == RESULT_OK) {
				// Replaces, rather than adds to, any earlier amount; setMoney then recomputes the
				// total from scratch.
				DikouRmb = data.getDoubleExtra("usenum", 0);
				setMoney();
			}
			break;

		case 400:// 加油金
			if (resultCode == RESULT_OK) {
				DikouShopCard = data.getDoubleExtra("usenum", 0);
				setMoney();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * An empty or null memo shows placeholder text in a separate colour, so the placeholder is
	 * never mistaken for a real memo.
	 */
	private void setBeiZhu(String memo) {
		if (TextUtils.isEmpty(memo)) {
			tv_content.setText("可填写对本次交易的说明");
			tv_content.setTextColor(getResources().getColor(R.color.color));
		} else {
			tv_content.setText(memo);
			tv_content.setTextColor(getResources().getColor(R.color.textcolor));
		}
	}

	// 设置地址
	private void setAddressInfo() {
		// Province, city, district and street are joined with no separators.
		if (addressRequest != null) {
			tv_shou_huo_ren.setText("收货人: " + addressRequest.receiverName);
			tv_cell_phone.setText(addressRequest.cellphone);
			tv_detail_address.setText("收货地址: " + addressRequest.province
					+ addressRequest.city + addressRequest.district
					+ addressRequest.address);
		}
	}

	/**
	 * 提示去设置收货地址
	 */
	private void goToSetAddress() {
		// The dialog closes on any button; type 2 opens the address editor with request code 100,
		// so a new address comes back through the same path as a picked one.
		addAddressDialog.updateDialog(getResources().getString(
				R.string.no_set_address), getResources().getString(
				R.string.cancel), getResources().getString(R.string.sure),
				false, false);
		addAddressDialog
				.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {

					@Override
					public void onClick(int type) {
						addAddressDialog.dismiss();
						if (type == 2) {
							Intent intent = new Intent(
									ConfirmTuiKeOrderActivity.this,
									EditShouHuoAddressActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent, 100);
						}
					}
				});
	}

	/**
	 * Balances come from the server; the two Dikou values are the amounts the user chose to
	 * deduct, and they start at 0.
	 */
	double balance_rmb = 0, mBalance_snf_coin = 0, balance_voucher = 0;
	double DikouRmb = 0, DikouShopCard = 0;

	/**
	 * Computes shiFuKuan = price − DikouRmb − DikouShopCard, e.g. price "100", 30 and 20 give 50.
	 * Each deduction row then shows either the amount used or the amount still usable, whichever
	 * applies.
	 */
	private void setMoney() {
		// 设置实付款
		allMoney = Double.parseDouble(tuiModel.price);

		shiFuKuan = allMoney - DikouRmb - DikouShopCard;
		btn_confirm_order
				.setText(SpanUtils.labelPriceSpan("实付款: ", shiFuKuan,
						Color.parseColor("#FF4642"), 13, 30));

		// These numeric checks run right after the string checks in handleResult, so a balance
		// such as "0.00" also ends up hidden.
		if (balance_rmb == 0) {
			rl_select_yu_e.setVisibility(View.GONE);
		} else {
			rl_select_yu_e.setVisibility(View.VISIBLE);
		}

		if (mBalance_snf_coin == 0) {
			rl_select_shopping_card.setVisibility(View.GONE);
		} else {
			rl_select_shopping_card.setVisibility(View.VISIBLE);
		}

		// 钱包
		if (DikouRmb > 0) {
			tv_can_pay_yu_e.setText("使用"
					+ FormatUtils.formatGroupedNumber("" + DikouRmb) + "元");
			rl_qian_bao_yu_e_money.setVisibility(View.VISIBLE);
			tv_yu_e_money.setText("￥"
					+ FormatUtils.formatGroupedNumber("" + DikouRmb));

		} else {
			if (balance_rmb > shiFuKuan) {
				tv_can_pay_yu_e.setText("可用"
						+ FormatUtils.formatGroupedNumber("" + shiFuKuan)
						+ "元");
			} else {
				tv_can_pay_yu_e.setText("可用"
						+ FormatUtils.formatGroupedNumber("" + balance_rmb)
						+ "元");
			}

			rl_qian_bao_yu_e_money.setVisibility(View.GONE);
			tv_yu_e_money.setText("");
		}

		// 加油金

		if (DikouShopCard > 0) {
			rl_di_kou_shopCard.setVisibility(View.VISIBLE);
			tv_can_pay_card.setText("使用"
					+ FormatUtils.formatGroupedNumber("" + DikouShopCard) + "元");
			tv_di_kou_shop_card.setText("￥"
					+ FormatUtils.formatGroupedNumber("" + DikouShopCard));
		} else {
			rl_di_kou_shopCard.setVisibility(View.GONE);
			if (mBalance_snf_coin > shiFuKuan) {
				tv_can_pay_card.setText("可用"
						+ FormatUtils.formatGroupedNumber("" + shiFuKuan)
						+ "元");
			} else {
				tv_can_pay_card.setText("可用"
						+ FormatUtils
								.formatGroupedNumber("" + mBalance_snf_coin)
						+ "元");
			}
		}

	}

	double allMoney = 0, shiFuKuan = 0; // 实付款
	double voucherLimit = 0;

	/**
	 * 获取订单数据
	 */
	private void getOrderData(String infosJson, String addressId) {
		// The loading dialog is closed either in onError or by the handleResult overload; a failed
		// request gets no toast.
		showDialog();
		APIService.getOrderData(new Observer() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
			}

			@Override
			public void onNext(Object o) {
				handleResult((GetOrderDataModel) o);
			}
		}, infosJson, addressId);
	}

	private void handleResult(GetOrderDataModel result) {
		LogUtil.log(">>>>>" + new Gson().toJson(result));
		dismissDialog();
		if (result != null) {
			if (result.code == 200) {

				// An address without a receiver name counts as no address, and the user is
				// prompted to add one.
				if (result.data.addressInfo != null
						&& !TextUtils.isEmpty(result.data.addressInfo.receiverName)) {
					addressRequest = result.data.addressInfo;
					setAddressInfo();
				} else {
					goToSetAddress();
				}

				if ("0".equals(result.data.balance_rmb)) {
					rl_select_yu_e.setVisibility(View.GONE);
				} else {
					rl_select_yu_e.setVisibility(View.VISIBLE);
				}

				if ("0".equals(result.data.balance_snf_coin)) {
					rl_select_shopping_card.setVisibility(View.GONE);
				} else {
					rl_select_shopping_card.setVisibility(View.VISIBLE);
				}

				// Both balance fields must be numeric strings, or parseDouble throws inside this
				// callback.
				balance_rmb = Double.parseDouble(result.data.balance_rmb);
				mBalance_snf_coin = Double
						.parseDouble(result.data.balance_snf_coin);

				// 优惠券
				TextView tv_dai_jin_quan_tip = (TextView) findViewById(R.id.tv_dai_jin_quan_tip);
				tv_dai_jin_quan_tip.setText("最多使用0元抵扣 (拥有"
						+ FormatUtils
								.formatGroupedNumber(result.data.balance_voucher)
						+ "元)");

				// 设置实付款和抵用金额使用
				shiFuKuan = Double.parseDouble(tuiModel.price);
				setMoney();

			} else {
				// Non-200 codes are turned into a message by ErrorCode, with the server msg passed
				// along.
				toast(ErrorCode.getErrorString(result.code, this, result.msg));
			}
		} else {
			toast("网络异常");
		}
	}

	/**
	 * 创建订单
	 */
	private void setLastData() {
		// Without an address, the order is never built and the user is sent to the add-address
		// prompt.
		if (addressRequest == null) {
			goToSetAddress();
			return;
		}
		commodityModel.memo = memo;
		commodityModel.ware_id = tuiModel.id;
		// Each order is sent as type "club" with no voucher amount.
		commodityModel.type = "club";
		commodityModel.costVoucher = 0;

		List<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();
		CommodityInfo itemCommoditiesInfo = new CommodityInfo();
		List<NormsBean> attrJsons = new ArrayList<NormsBean>();
		try {
			// arrDetail must be a JSON array of objects with name, size and id; if parsing fails
			// partway, the entries parsed so far are kept and sent.
			JSONArray jsonArray = new JSONArray(tuiModel.arrDetail);
			for (int i = 0; i < jsonArray.length(); i++) {
				NormsBean bean = new NormsBean();
				bean.name = jsonArray.getJSONObject(i).getString("name");
				bean.size = jsonArray.getJSONObject(i).getString("size");
				bean.id = jsonArray.getJSONObject(i).getString("id");
				bean.icon = tuiModel.icon;
				attrJsons.add(bean);
			}
		} catch (Exception e) {
		}

		itemCommoditiesInfo.attrJson = attrJsons;
		itemCommoditiesInfo.stockId = tuiModel.stockId;
		itemCommoditiesInfo.count = tuiModel.count;
		itemCommoditiesInfo.url = tuiModel.icon;
		commodityInfos.add(itemCommoditiesInfo);
		commodityModel.commodityInfo = commodityInfos;

		List<Commodity> ordeList = new ArrayList<>();
		ordeList.add(commodityModel);

		// Final, because the password dialog callback below uses it after this method has
		// returned.
		final String orderJson = new Gson().toJson(ordeList);

		// A pay password is only asked for when a wallet amount is deducted; a deduction from the
		// other balance alone creates the order directly.
		if (DikouRmb > 0) {

			if (isHavePayPassWord) {

				// The new dialog is kept in a field because the checkPsw callbacks clear or
				// dismiss it.
				dialog = new VeryPassWordDialog(this, R.style.my_dialog);
				dialog.setConFirmListener(new VeryPassWordDialog.onConfirmListener() {
					@Override
					public void confirm(String pass) {
						// The dialog reports the "forget" value instead of a password; the reset
						// screen opens only when a phone number is stored for this user.
						if ("forget".equals(pass)) {
							String phone = UserDao.getInstance().getCellphone(
									userId);
							if (!TextUtils.isEmpty(phone)) {
								dialog.dismiss();
								Intent intent = new Intent(
										ConfirmTuiKeOrderActivity.this,
										UnBindPhoneActivity.class);
								intent.putExtra("type", 2);
								intent.putExtra("cellphone", phone);
								startActivity(intent);
							}

						} else {
							checkPsw(pass, orderJson);
						}

					}
				});
			} else {
				// Button 1 just closes the dialog; button 2 also opens the screen for setting a
				// pay password.
				tipDialog.updateDialog("您还没有设置支付密码,请先去设置支付密码", "取消", "确定",
						false, false);
				tipDialog
						.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {

							@Override
							public void onClick(int type) {
								if (type == 1) {
									tipDialog.dismiss();
								} else if (type == 2) {
									tipDialog.dismiss();
									Intent intent = new Intent(
											ConfirmTuiKeOrderActivity.this,
											SetPayPassWordActivity.class);
									intent.putExtra("type", 2);
									startActivity(intent);
								}
							}
						});
			}

		} else {
			getOrderInfo(orderJson);
		}

	}

	/**
	 * Each amount goes through FormatUtils.formatNumber and is parsed back before sending; the
	 * address id comes from addressRequest, which setLastData has already checked.
	 */
	private void getOrderInfo(String info) {
		LogUtil.log("info >>>>> " + info);
		showDialog();
		APIService.createOrder(new Observer() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
			}

			@Override
			public void onNext(Object o) {
				handleResult((CreateConfrimOrderModel) o);
			}
		}, info, Double.parseDouble(FormatUtils.formatNumber("" + DikouRmb)),
				Double.parseDouble(FormatUtils.formatNumber("" + DikouShopCard)),
				addressRequest.addressId, Double.parseDouble(
				FormatUtils.formatNumber("" + shiFuKuan)));
	}

	/**
	 * The branch depends on shiFuKuan after the same formatting: a positive amount opens the
	 * cashier screen with remainPayTime; zero or less opens the success screen directly. Both pass
	 * the same summary extras and finish this screen 500 ms later.
	 */
	private void handleResult(CreateConfrimOrderModel model) {
		dismissDialog();
		LogUtil.log("result >>>>>>>" + new Gson().toJson(model));
		if (model != null && model.code == 200) {
			if (Double.parseDouble(FormatUtils.formatNumber("" + shiFuKuan)) > 0) {
				Intent intent = new Intent(ConfirmTuiKeOrderActivity.this,
						ShouYinTaiActivity.class);
				intent.putExtra("moreTime", model.result.remainPayTime);
				intent.putExtra("snfId", model.result.snfId);

				intent.putExtra("shiFuKuan", shiFuKuan);
				intent.putExtra("CountGoods", tuiModel.count);

				intent.putExtra("allGoodsMoney", tuiModel.price);
				intent.putExtra("allYunfei", 0);

				intent.putExtra("DiKou_Balance_snf_coin", DikouShopCard);
				intent.putExtra("DiKou_mBalance_rmb", DikouRmb);
				intent.putExtra("DiKou_mBalance_voucher", 0);

				intent.putExtra("cellphone", tv_cell_phone.getText().toString()
						.trim());
				intent.putExtra("shou_huo_ren", tv_shou_huo_ren.getText()
						.toString().trim());
				intent.putExtra("detail_address", tv_detail_address.getText()
						.toString().trim());
				intent.putExtra("payType", 0);

				startActivity(intent);
				handler.sendEmptyMessageDelayed(1, 500);

			} else {

				Intent intent = new Intent(ConfirmTuiKeOrderActivity.this,
						PaySuccessActivity.class);
				intent.putExtra("snfId", model.result.snfId);

				intent.putExtra("shiFuKuan", shiFuKuan);
				intent.putExtra("CountGoods", tuiModel.count);

				intent.putExtra("allGoodsMoney", tuiModel.price);
				intent.putExtra("allYunfei", 0);

				intent.putExtra("DiKou_Balance_snf_coin", DikouShopCard);
				intent.putExtra("DiKou_mBalance_rmb", DikouRmb);
				intent.putExtra("DiKou_mBalance_voucher", 0);

				intent.putExtra("cellphone", tv_cell_phone.getText().toString()
						.trim());
				intent.putExtra("shou_huo_ren", tv_shou_huo_ren.getText()
						.toString().trim());
				intent.putExtra("detail_address", tv_detail_address.getText()
						.toString().trim());

				startActivity(intent);
				handler.sendEmptyMessageDelayed(1, 500);
			}

		} else if (model != null && model.code == 436) {
			final MyAlertDialog alertDialog = new MyAlertDialog(this,
					R.style.my_dialog);
			alertDialog.updateDialog(model.msg, "知道了", "", true, true);
			alertDialog
					.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {

						@Override
						public void onClick(int type) {
							alertDialog.dismiss();
						}
					});
		}

	}

	/**
	 * Message 1 finishes the activity; onDestroy removes any pending message 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;

			default:
				break;
			}
		}

	};

	String memo = "";// 备注

	/**
	 * 更换地址
	 */
	private void updateAddress(AddressRequest data) {
		// addressRequest is not replaced here; it changes only when the reloaded order data
		// arrives.
		getOrderData(tuiModelJson, data.addressId);
	}

	VeryPassWordDialog dialog;

	/**
	 * The password is hashed before sending: MD5 over psw.getBytes() in the platform default
	 * charset, hex-encoded by Md5Utils2, and sent with userId.
	 */
	private void checkPsw(String psw, final String orderJson) {
		showDialog();
		APIService.checkPayPassword(new Observer() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
				// A network error shows the generic code-0 message and clears the input so the
				// user can retry.
				toast(ErrorCode.getErrorString(0, ConfirmTuiKeOrderActivity.this, ""));
				dialog.clearPsw();
			}

			@Override
			public void onNext(Object o) {
				handleResult((SendCodeRequest) o, orderJson);
			}
		}, userId, Md5Utils2.toHex(Md5Utils.md5(psw.getBytes())));
	}

	/**
	 * On success, the dialog closes and the order is created from the JSON built at click time;
	 * any other reply keeps the dialog open with the input cleared.
	 */
	private void handleResult(SendCodeRequest result, String orderJson) {
		dismissDialog();
		if (result != null) {
			if (result.code == 200) {
				dialog.dismiss();
				getOrderInfo(orderJson);
			} else {
				toast(ErrorCode.getErrorString(result.code, this, result.msg));
				dialog.clearPsw();
			}
		} else {
			toast(ErrorCode.getErrorString(0, this, ""));
			dialog.clearPsw();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}

		handler.removeMessages(1);

	}
}
