/*
 * Test screen for a payment plugin. createTrade posts a signed form to a payment gateway on a
 * worker thread and appends the returned trade number to the tradeNo field, which is shown in the
 * trade number box. The pay, setting and bind-card buttons then read the user id, the checked
 * member and payment radio buttons and the four extra fields, and hand them to SuperPaymentPlugin.
 * Results come back through onActivityResult, which turns the "resultCode" extra into a toast.
 */
package com.fenrevex.friendshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.manager.session.UserSessionManager;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.dorrafen.superpayment.SuperPaymentPlugin;
import com.dorrafen.superpayment.common.codec.AppSecurityTool;
import com.dorrafen.superpayment.model.ExtraParam;
import com.dorrafen.superpayment.model.ExtraParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class TestPayActivity extends BaseBusinessActivity {

	/**
	 * Request code for the payment screen; onActivityResult does not compare it, so any returning
	 * screen is handled the same way.
	 */
	private static final int REQ_PAY = 11;
	private static final int REQ_CREATE_TRADE = 12;

	private RadioButton mPaymentTypeSuperRb;
	private RadioButton mPaymentTypeYijiRb;
	private RadioButton mPaymentTypeWechatRb;
	private RadioButton mPaymentTypeUpmpRb;

	private RadioButton mMemberTypeYijiRb;
	private RadioButton mMemberTypePartnerRb;
	private RadioButton mMemberTypeCardRb;

	private EditText mUserNameEt;
	private CheckBox mUserNameCb;

	private EditText mCertNoEt;
	private CheckBox mCertNoCb;

	private EditText mMobileNoEt;
	private CheckBox mMobileNoCb;

	private EditText mCardNoEt;
	private CheckBox mCardNoCb;

	private EditText mUserIdEt;
	private EditText mMoneyEt;
	private EditText mTradeNoEt;

	private Button mCreateTradeBtn;
	private Button mPayBtn;
	private Button mSettingBtn;
	private Button mBindCardBtn;
	/**
	 * Rebuilt by addExtra before every setting, pay or bind-card call, so it reflects the current
	 * field texts and checkbox states at click time.
	 */
	private ExtraParams mExtraParams;

	public TestPayActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.a_test_pay);

		mPaymentTypeSuperRb = (RadioButton) findViewById(R.id.main_activity_paymentType_super_rb);
		mPaymentTypeYijiRb = (RadioButton) findViewById(R.id.main_activity_paymentType_yiji_rb);
		mPaymentTypeWechatRb = (RadioButton) findViewById(R.id.main_activity_paymentType_wechat_rb);
		mPaymentTypeUpmpRb = (RadioButton) findViewById(R.id.main_activity_paymentType_upmp_rb);

		mMemberTypeYijiRb = (RadioButton) findViewById(R.id.main_activity_memberType_yiji_rb);
		mMemberTypePartnerRb = (RadioButton) findViewById(R.id.main_activity_memberType_partner_rb);
		mMemberTypeCardRb = (RadioButton) findViewById(R.id.main_activity_memberType_card_rb);

		mUserNameEt = (EditText) findViewById(R.id.main_activity_username_et);
		mUserNameCb = (CheckBox) findViewById(R.id.main_activity_username_cb);

		mCertNoEt = (EditText) findViewById(R.id.main_activity_certno_et);
		mCertNoCb = (CheckBox) findViewById(R.id.main_activity_certno_cb);

		mMobileNoEt = (EditText) findViewById(R.id.main_activity_mobileno_et);
		mMobileNoCb = (CheckBox) findViewById(R.id.main_activity_mobileno_cb);

		mCardNoEt = (EditText) findViewById(R.id.main_activity_cardno_et);
		mCardNoCb = (CheckBox) findViewById(R.id.main_activity_cardno_cb);

		mUserIdEt = (EditText) findViewById(R.id.main_activity_userId_et);
		mMoneyEt = (EditText) findViewById(R.id.main_activity_money_et);
		mTradeNoEt = (EditText) findViewById(R.id.main_activity_tradeNo_et);
		mCreateTradeBtn = (Button) findViewById(R.id.main_activity_createTrade_btn);
		mPayBtn = (Button) findViewById(R.id.main_activity_pay_btn);
		mSettingBtn = (Button) findViewById(R.id.main_activity_setting_btn);
		mBindCardBtn = (Button) findViewById(R.id.main_activity_bindcard_btn);

		mCreateTradeBtn.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				handleOnCreateTradeBtnClick();
			}
		});

		mPayBtn.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				handleOnPayBtnClick();
			}
		});

		mSettingBtn.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				handleOnSettingBtnClick();
			}
		});

		mBindCardBtn.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				handleOnBindCardBtnClick();
			}
		});

		// Prefills the user id box from the session manager, keyed by the userId this class
		// inherits. The box stays editable, and each button reads its current text.
		String tempuserId = UserSessionManager.getInstance().getPayUserId(userId);
		mUserIdEt.setText(tempuserId);

	}

	private void handleOnCreateTradeBtnClick() {
		createTrade();
	}

	private void handleOnPayBtnClick() {

		// Both user id and trade number must be non-empty. The trade number comes from the box, so
		// after several create-trade calls it can be a comma-joined list such as "T1,T2".
		String userId = mUserIdEt.getText().toString();
		if (TextUtils.isEmpty(userId)) {
			toast("userId不能为空");
			return;
		}

		String tradeNo = mTradeNoEt.getText().toString();
		if (TextUtils.isEmpty(tradeNo)) {
			toast("tradeNo不能为空");
			return;
		}

		// Either value is -1 when none of its radio buttons is checked, and it is passed on
		// unchanged.
		int memberType = getMemberType();
		int paymentType = getPaymentType();

		addExtra();

		SuperPaymentPlugin.startPayment(this, paymentType, tradeNo, memberType, userId, "YOUR_WECHAT_APP_ID", null, REQ_PAY);

	}

	private void addExtra() {

		mExtraParams = new ExtraParams();
		// Each ExtraParam pairs a field's text with its checkbox state; an empty field still
		// yields an ExtraParam holding "".
		mExtraParams.setRealName(new ExtraParam(mUserNameEt.getText().toString(), mUserNameCb.isChecked()));
		mExtraParams.setCardNo(new ExtraParam(mCardNoEt.getText().toString(), mCardNoCb.isChecked()));
		mExtraParams.setCertNo(new ExtraParam(mCertNoEt.getText().toString(), mCertNoCb.isChecked()));
		mExtraParams.setMobileNo(new ExtraParam(mMobileNoEt.getText().toString(), mMobileNoCb.isChecked()));
	};

	private void handleOnSettingBtnClick() {
		String userId = mUserIdEt.getText().toString();

		if (TextUtils.isEmpty(userId)) {
			toast("userId不能为空");
			return;
		}

		int memberType = getMemberType();
		addExtra();

		SuperPaymentPlugin.startPaymentSetting(this, userId, memberType, mExtraParams);

	}

	private void handleOnBindCardBtnClick() {
		String userId = mUserIdEt.getText().toString();

		if (TextUtils.isEmpty(userId)) {
			toast("userId不能为空");
			return;
		}
		int memberType = getMemberType();

		addExtra();
		// Logs the extra params as JSON before the bind-card list opens.
		LogUtil.log("mExtraParams===>" + (new Gson()).toJson(mExtraParams));
		SuperPaymentPlugin.startBindCardList(this, userId, memberType, mExtraParams);

	}

	private int getMemberType() {

		// The first checked button wins: partner gives 1, yiji 0, card 2, and none gives -1.
		int memberType = -1;
		if (mMemberTypePartnerRb.isChecked()) {
			memberType = 1;
		} else if (mMemberTypeYijiRb.isChecked()) {
			memberType = 0;
		} else if (mMemberTypeCardRb.isChecked()) {
			memberType = 2;

		}

		return memberType;

	}

	private int getPaymentType() {

		// Checked in order: super gives Integer.MAX_VALUE, yiji 1, wechat 2, upmp 4, and none
		// gives -1.
		int paymentType = -1;
		if (mPaymentTypeSuperRb.isChecked()) {
			paymentType = Integer.MAX_VALUE;
		} else if (mPaymentTypeYijiRb.isChecked()) {
			paymentType = 1;
		} else if (mPaymentTypeWechatRb.isChecked()) {
			paymentType = 2;
		} else if (mPaymentTypeUpmpRb.isChecked()) {
			paymentType = 4;
		}

		return paymentType;

	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; other result codes show nothing. The "resultCode" extra picks
		// the toast: 10 is success, 11 processing and 0 cancelled. Anything else is shown as
		// failure, including -1 when the extra is missing.
		if (resultCode == RESULT_OK) {
			int code = data.getIntExtra("resultCode", -1);
			if (code == 10) {
				// 支付成功
				toast("交易成功");
			} else if (code == 11) {
				// 支付处理
				toast("交易处理中");
			} else if (code == 0) {
				// 支付取消
				toast("交易取消");
			} else {
				// 支付失败
				toast("交易失败");
			}
		}
	}

	private void createTrade() {
		String temp = mMoneyEt.getText().toString();
		// An empty amount does nothing and shows no toast.
		if (!TextUtils.isEmpty(temp)) {
			final float money;
			try {
				// The parsed float is later sent through String.valueOf, so an input of "100" goes
				// out as "100.0" and "12.5" stays "12.5".
				money = Float.parseFloat(temp);
			} catch (NumberFormatException e) {
				toast("金额格式错误");
				return;
			}
			// Shown on the main thread; the finally block posts its dismissal, so it closes
			// whether the request succeeds or fails.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");
			dialog.show();
			try {
				new Thread() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {

						HttpURLConnection conn = null;
						try {
							Map<String, String> param = new HashMap<String, String>();// 传递的参数
							param.put("signType", "MD5");
							param.put("imageVersion", "1.1");
							param.put("protocol", "https");
							param.put("partnerId", "YOUR_PARTNER_ID");// 商户后台查询
							// The order number is the current time formatted as yyyyMMddHHmmssSS,
							// followed by an unpadded random number from 0 to 999, so its length
							// varies. merchOrderNo reuses the same value.
							param.put("orderNo",
											new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date())	+ new Random().nextInt(1000));
							param.put("merchOrderNo", param.get("orderNo"));
							param.put("service", "fastPayCreateTrade");
							param.put("sellerUserId", "YOUR_PARTNER_ID");
							param.put("goodsName", "易极付测试");
							param.put("tradeAmount", String.valueOf(money));
							String secret = "YOUR_SECRET_KEY";// 商户后台查询
							// The signature is computed over the map before "sign" is put in, so
							// the sign value is not part of the signed data.
							String sign = AppSecurityTool.signWithKey(param, null, secret);
							param.put("sign", sign);
							StringBuilder builder = new StringBuilder();// 拼接参数
							boolean flag = false;
							// Joins the map as key=value pairs separated by "&", with no leading
							// separator, in the HashMap's iteration order.
							for (String key : param.keySet()) {
								System.out.println("key===" + key + "=" + param.get(key));
								if (flag) {
									builder.append("&");
								} else {
									flag = true;
								}
								builder.append(key).append("=").append(param.get(key));
							}
							URL post = new URL("https://openapi.yijifu.net/gateway");// 网关
							conn = (HttpURLConnection) post.openConnection();
							// A connect over 30 s or a read over 40 s throws, which sends control
							// to the failure toast.
							conn.setReadTimeout(40 * 1000);
							conn.setConnectTimeout(30 * 1000);
							conn.setRequestMethod("POST");
							conn.connect();
							OutputStream out = conn.getOutputStream();
							// The body is encoded with the platform's default charset.
							out.write(builder.toString().getBytes());
							out.close();
							InputStream in = conn.getInputStream();
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// Reads the whole response in 3 KB chunks until end of stream, then
							// decodes it with the default charset.
							byte[] buffer = new byte[3 * 1024];
							int len = -1;
							while ((len = in.read(buffer)) != -1) {
								bos.write(buffer, 0, len);
							}
							in.close();
							String responseJson = new String(bos.toByteArray());// 响应参数
							System.out.println("====>" + responseJson);
							// A body that is not a JSON object throws here and ends in the failure
							// toast.
							JSONObject response = new JSONObject(responseJson);
							
							// optString returns "" when the response has no tradeNo. A first trade
							// "T1" sets "T1" and a second gives "T1,T2", but a response without a
							// tradeNo after "T1" gives "T1,".
							if(TextUtils.isEmpty(tradeNo)){
								tradeNo = response.optString("tradeNo");
							} else {
								tradeNo = tradeNo+","+response.optString("tradeNo");
							}
							
							// This code runs on the worker thread, so the toast and the text
							// update are posted through the view to the main thread.
							mTradeNoEt.post(new Runnable() {
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}

								public void run() {
									Toast.makeText(TestPayActivity.this, tradeNo,Toast.LENGTH_SHORT).show();
									mTradeNoEt.setText(tradeNo);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							mTradeNoEt.post(new Runnable() {
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}

								public void run() {
									Toast.makeText(TestPayActivity.this, "创建交易失败", Toast.LENGTH_SHORT).show();
								}
							});
						} finally {
							// Disconnects after success and failure alike, then posts the dialog
							// dismissal to the main thread.
							if (conn != null) {
								conn.disconnect();
							}
							mTradeNoEt.post(new Runnable() {
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}

								public void run() {
									dialog.dismiss();
								}
							});
						}
					}
				}.start();

			} catch (Exception e) {
				// Catches failures in creating or starting the thread; this part runs on the main
				// thread, so the dialog is dismissed directly.
				e.printStackTrace();
				dialog.dismiss();
			}
		}
	}

	/**
	 * Written by the worker thread and read by the posted runnables. It is never reset, and edits
	 * made in the trade number box do not flow back into it.
	 */
	String tradeNo = "";
}
