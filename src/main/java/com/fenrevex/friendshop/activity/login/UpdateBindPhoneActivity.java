/*
 * Screen for changing the account's bound phone number. initData takes encryptStr and type from
 * the launching intent. initView loads two country-code maps from raw JSON and fills the code
 * field from preferences. The click listeners check the input, then request an SMS or voice code
 * or submit the change. The shared TimeClick counter blocks repeated code requests while the
 * handler counts it down once per second. The area picker returns its choice through
 * onActivityResult with request code 100.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class UpdateBindPhoneActivity extends BaseBusinessActivity {

	TopView topView;
	EditText ed_phone;
	EditText ed_code;
	Button btn_get_code;

	EditText tv_quhao;
	TextView area;

	String encryptStr;
	/**
	 * Seconds left before another SMS or voice code may be requested. Any value above 0 blocks
	 * both buttons. It is set to 120 before the request is sent, so a second tap is refused while
	 * the call is still pending, and it is reset to 0 when a request fails.
	 */
	int TimeClick = 0;
	MyAlertHaveTitleDialog iKnowAlertDialog;
	/**
	 * Stays -1 only when the intent has no extras at all. If extras exist but lack "type",
	 * Bundle.getInt gives 0. goToNext sends the value as a string.
	 */
	int type = -1;

	@Override
	protected void initData() {
		super.initData();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			encryptStr = extras.getString("encryptStr");
			type = extras.getInt("type");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_update_bind_phone);
		// resourceUtil must be assigned before readAreajson runs, because that method reads
		// through it.
		resourceUtil = ResourceUtil.getInstance();
		// Replaces the empty HashMaps set by the field initialisers. This must happen before
		// numberAreaMap is used below for the area label.
		readAreajson();
		tv_quhao = (EditText) findViewById(R.id.tv_quhao);
		area = (TextView) findViewById(R.id.area);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle(getResources().getString(R.string.top_update_bind_phone));
		topView.setLeftImage(1);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_code = (EditText) findViewById(R.id.ed_code);
		iKnowAlertDialog = new MyAlertHaveTitleDialog(this, R.style.my_dialog);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		setSwip(true);

		// The country code saved in preferences, with "86" used when none is stored.
		String string = PrefsUtils.getInstance().getString(PrefsUtils.countryCode, "86");
		tv_quhao.setText(string);
		tv_quhao.setSelection(tv_quhao.getText().length());

		// Code "1" gets a fixed label before the map lookup. Any code missing from numberAreaMap
		// shows the invalid-code text.
		if (string.equals("1")) {
			area.setText("美国");

		} else if (numberAreaMap.containsKey(string)) {
			area.setText(numberAreaMap.get(string));

		} else {
			area.setText("国家代码无效");
		}
		// When countryCodeMore1 is "0" (also the default), the user can neither type a code nor
		// open the area picker.
		if ("0".equals(PrefsUtils.getInstance().getString(PrefsUtils.countryCodeMore1, "0"))) {
			tv_quhao.setEnabled(false);
			area.setEnabled(false);
		}

	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ed_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					toast(getResources().getString(R.string.toast_phone_number_not_empty));
					return;
				}
				// Only code "86" checks the number's length, which must be exactly 11 digits.
				// Other codes accept any non-empty number.
				if (TextUtils.equals("86", tv_quhao.getText().toString())) {
					if (phone.length() != 11) {
						toast(getResources().getString(R.string.toast_phone_number_no_avail));
						return;
					}
				}
				// A code counts as valid only if it is a key in numberAreaMap. The separate label
				// for "1" does not affect this check.
				if (TextUtils.isEmpty(tv_quhao.getText().toString())) {
					toast("国家代码不能为空");
					return;
				} else if (!numberAreaMap.containsKey(tv_quhao.getText().toString())) {
					toast("国家代码无效");
					return;
				}

				if (TimeClick > 0) {
					toast("请" + TimeClick + "秒后再试");
					return;
				}
				TimeClick = 120;
				getPhoneCode(phone);
			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ed_phone.getText().toString().trim();
				String code = ed_code.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					toast(getResources().getString(R.string.toast_phone_number_not_empty));
					return;
				}
				if (TextUtils.equals("86", tv_quhao.getText().toString())) {
					if (phone.length() != 11) {
						toast(getResources().getString(R.string.toast_phone_number_no_avail));
						return;
					}
				}
				// Unlike the code buttons, submitting does not look at TimeClick, so it works
				// during a countdown.
				if (TextUtils.isEmpty(code)) {
					toast(getResources().getString(R.string.toast_verification_code_not_empty));
					return;
				}
				if (TextUtils.isEmpty(tv_quhao.getText().toString())) {
					toast("国家代码不能为空");
					return;
				} else if (!numberAreaMap.containsKey(tv_quhao.getText().toString())) {
					toast("国家代码无效");
					return;
				}
				goToNext(phone, code);
			}
		});

		findViewById(R.id.tv_yuyin_vertify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ed_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					toast(getResources().getString(R.string.toast_phone_number_not_empty));
					return;
				}
				if (TextUtils.equals("86", tv_quhao.getText().toString())) {
					if (phone.length() != 11) {
						toast(getResources().getString(R.string.toast_phone_number_no_avail));
						return;
					}
				}
				// Voice codes are allowed only for "86". Any other code stops here even though the
				// length check above passed.
				if (!TextUtils.equals("86", tv_quhao.getText().toString())) {
					toast(getResources().getString(R.string.onglty_zhichi_china));
					return;
				}
				if (TimeClick > 0) {
					toast("请" + TimeClick + "秒后再试");
					return;
				}
				TimeClick = 120;
				sendVoiceAuthCode(phone);
			}
		});
		tv_quhao.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same label choice as in initView, repeated on every edit so the area name
				// follows the typed code.
				String toString2 = s.toString();
				if (toString2.equals("1")) {
					area.setText("美国");

				} else if (numberAreaMap.containsKey(toString2)) {
					area.setText(numberAreaMap.get(toString2));

				} else {
					area.setText("国家代码无效");
				}
			}
		});
		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UpdateBindPhoneActivity.this, AreaSelectionActivity.class);
				intent.putExtra("info", area.getText().toString().trim());
				// Request code 100 is the one onActivityResult accepts.
				startActivityForResult(intent, 100);
			}
		});
	}

	private void sendVoiceAuthCode(String phone) {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		APIService.sendVoiceAuthCode(new Observer<SendCodeRequest>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				TimeClick = 0;
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toast("获取语音验证码失败,请重新获取");
			}

			@Override
			public void onNext(SendCodeRequest sendCodeRequest) {
				handleResponse(sendCodeRequest);
			}

			public void handleResponse(SendCodeRequest value) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (value != null) {
					if (value.code == 200) {
						TimeClick = 120;
						// Voice success uses message 3, which lowers TimeClick each second without
						// touching the button text. So the SMS button keeps its label but is still
						// blocked.
						handler.sendEmptyMessageDelayed(3, 1000);
						iKnowAlertDialog.updateDialog(getResources().getString(R.string.speech_verification), getResources()
								.getString(R.string.tell_verification_code), getResources().getString(R.string.i_know), "", true,
								false);
						iKnowAlertDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
							@Override
							public void onClick(int w) {
								iKnowAlertDialog.dismiss();
							}
						});
					} else {
						TimeClick = 0;
						toast(ErrorCode.getErrorString(value.code, UpdateBindPhoneActivity.this, value.msg));
					}
				} else {
					TimeClick = 0;
					toast(ErrorCode.getErrorString(0, UpdateBindPhoneActivity.this, ""));
				}
			}
		}, phone, "register");
	}

	/**
	 * 获取短信验证码
	 */
	private void getPhoneCode(String phone) {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// Sends the number, the purpose "register" and the current country code. On success,
		// message 1 drives the visible countdown on the button.
		APIService.sendCode(new Observer<SendCodeRequest>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				TimeClick = 0;
				toast("获取短信验证码失败,请重新获取");
			}

			@Override
			public void onNext(SendCodeRequest sendCodeRequest) {
				handleResponse(sendCodeRequest);
			}

			public void handleResponse(SendCodeRequest value) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (value != null) {
					if (value.code == 200) {
						TimeClick = 120;
						// Sent with no delay, so the first tick happens at once. For example,
						// TimeClick goes from 120 to 119 and "119" shows right away, then the
						// count drops by one each second.
						handler.sendEmptyMessage(1);
					} else {
						TimeClick = 0;
						toast(ErrorCode.getErrorString(value.code, UpdateBindPhoneActivity.this, value.msg));
					}
				} else {
					TimeClick = 0;
					toast(ErrorCode.getErrorString(0, UpdateBindPhoneActivity.this, ""));
				}
			}

		}, phone, "register", tv_quhao.getText().toString());
	}

	/**
	 * Message 1 is the visible SMS countdown, 2 restores the button label, and 3 is the silent
	 * voice countdown. The handler and the click listeners all read and change TimeClick.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				TimeClick--;
				btn_get_code.setText(TimeClick + "");
				// When the count reaches 0, message 2 comes one second later. For example, the
				// button shows "1", then "0", then the get-code text.
				if (TimeClick > 0) {
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 2:
				btn_get_code.setText(getResources().getString(R.string.get_verification_code));
				break;
			case 3:
				TimeClick--;
				if (TimeClick > 0) {
					handler.sendEmptyMessageDelayed(3, 1000);
				}
				break;
			}

		}

	};

	/**
	 * Sends userId (inherited from the base activity), encryptStr, the new number, the code, type
	 * as text and the country code. On code 200 the locally stored number is updated before the
	 * success screen opens.
	 */
	private void goToNext(String phone, String code) {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		APIService.changeAuthCellphone(new Observer<SendCodeRequest>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Network failures show the generic message for code 0. TimeClick is not touched
				// here.
				toast(ErrorCode.getErrorString(0, UpdateBindPhoneActivity.this, ""));
			}

			@Override
			public void onNext(SendCodeRequest sendCodeRequest) {
				handleResponse(sendCodeRequest);
			}

			public void handleResponse(SendCodeRequest value) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (value != null) {
					if (value.code == 200) {
						UserDao.getInstance().updateCellphone(userId, phone);
						startActivity(new Intent(UpdateBindPhoneActivity.this, BindPhoneSuccessActivity.class));
					} else {
						toast(ErrorCode.getErrorString(value.code, UpdateBindPhoneActivity.this, value.msg));
					}
				} else {
					toast(ErrorCode.getErrorString(0, UpdateBindPhoneActivity.this, ""));
				}
			}

		}, userId, encryptStr, phone, code, type + "", tv_quhao.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (iKnowAlertDialog != null && iKnowAlertDialog.isShowing()) {
			iKnowAlertDialog.dismiss();
		}
		// Removing all three message types stops countdown messages from firing after the activity
		// is gone.
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);

	}

	/**
	 * areaNumberMap maps area name to dialing code, used when the picker returns a name.
	 * numberAreaMap maps code to name, used for labels and validation. Both are loaded with Gson
	 * as Map<String, String>.
	 */
	private void readAreajson() {

		String readRawString = resourceUtil.readRawString(R.raw.area_num_ch);
		areaNumberMap = new Gson().fromJson(readRawString, new TypeToken<Map<String, String>>() {
		}.getType());

		String readRawString2 = resourceUtil.readRawString(R.raw.num_area_ch);
		numberAreaMap = new Gson().fromJson(readRawString2, new TypeToken<Map<String, String>>() {
		}.getType());

	}

	ResourceUtil resourceUtil;
	private Map<String, String> areaNumberMap = new HashMap<String, String>();
	private Map<String, String> numberAreaMap = new HashMap<String, String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 100) {
			// The picker returns an area name, which is turned back into its code through
			// areaNumberMap. The cursor is then placed after that code.
			String stringExtra = data.getStringExtra("area").trim();
			String string2 = areaNumberMap.get(stringExtra);
			tv_quhao.setText(string2);
			tv_quhao.setSelection(string2.length());
			area.setText(stringExtra);
		}

	}
}
