/*
 * Runs the first registration step: the user enters a country dialing code, a phone number and a
 * password twice, and the next button sends them to RegistGetCodeActivity once they pass
 * validation. initData reads the mode and, in "checkMobile" mode, the third-party account fields
 * that are passed on. initView binds the views and loads two lookup maps from raw JSON.
 * initWidgetActions keeps the code field and the region label in step, through a text watcher and
 * through the region picker's result. The phone pre-fill in initView uses the value initData sets,
 * so it works only when initData runs first.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：注册页1</p>
 */
public class RegistOneActivity extends BaseBusinessActivity {

	TopView topView;
	EditText tv_quhao;
	EditText ed_phone;
	EditText ed_psw;
	EditText ed_psw_again;
	TextView area;
	/**
	 * Picks which branch of the next button starts the next screen; stays null when the intent has
	 * no extras.
	 */
	String type;
	/**
	 * getString returns null for a missing key, which TextUtils.isEmpty in initView treats like
	 * "".
	 */
	String phoneNum = "";

	// 三方登录相关
	String userName = "";
	String channelType = "";
	String ThirdUserId = "";
	String userIcon = "";
	ResourceUtil resourceUtil;

	/**
	 * 手机区域号码和地区map
	 */
	private Map<String,String> areaNumberMap = new HashMap<>();
	/**
	 * Keys are dialing codes as typed, such as "86"; the next button and the text watcher both
	 * check the field against these keys.
	 */
	private Map<String,String> numberAreaMap = new HashMap<>();

	@Override
	protected void initData() {
		super.initData();
		// getExtras is null when the activity was started without extras, so every field keeps its
		// default.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			type = b.getString("type");
			// Third-party account fields are read only for "checkMobile"; otherwise they stay ""
			// and are not forwarded.
			if ("checkMobile".equals(type)) {
				phoneNum = b.getString("phoneNum");
				userName = b.getString("userName");
				userIcon = b.getString("userIcon");
				channelType = b.getString("channelType");
				ThirdUserId = b.getString("ThirdUserId");
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// The layout must be set before any findViewById call below, or those calls find no views.
		setContentView(R.layout.activity_regist_one);

		topView = (TopView) findViewById(R.id.topView);
		resourceUtil = ResourceUtil.getInstance();
		// Replaces the empty maps; it must run before any listener or result handler reads them.
		readAreajson();


		tv_quhao = (EditText) findViewById(R.id.tv_quhao);
		// Puts the cursor after any preset country code.
		tv_quhao.setSelection(tv_quhao.getText().length());
		area = (TextView) findViewById(R.id.area);
		topView.setTitle(getResources().getString(R.string.top_register_one));
		topView.setLeftImage(1);

		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_psw = (EditText) findViewById(R.id.ed_psw);
		ed_psw_again = (EditText) findViewById(R.id.ed_psw_again);

		// Pre-fills the phone only when the caller passed a non-empty number.
		if (!TextUtils.isEmpty(phoneNum)) {
			ed_phone.setText(phoneNum);
		}
		setSwip(true);
		addThis(this);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		// 隐私政策
		findViewById(R.id.tv_yinsi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegistOneActivity.this, WebViewActivity.class);
				it.putExtra("url", APIService.getUrl(4) + "/home/reg-privacy");
				it.putExtra("title", "隐私政策");
				startActivity(it);
			}
		});
		// 用户协议
		findViewById(R.id.tv_tiaokuan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegistOneActivity.this, WebViewActivity.class);
				it.putExtra("url", APIService.getUrl(4) + "/home/reg-agreement");
				it.putExtra("title", "用户协议");
				startActivity(it);
			}
		});

		// 下一步
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure is toasted; the country code
				// is not trimmed, so "86 " fails the containsKey check.
				String phone = ed_phone.getText().toString().trim();
				String psw = ed_psw.getText().toString().trim();
				String pswAgain = ed_psw_again.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					toast(getResources().getString(R.string.toast_phone_number_not_empty));
				} else if (TextUtils.isEmpty(tv_quhao.getText())){
					toast("国家代码不能为空");
				}else if (!numberAreaMap.containsKey(tv_quhao.getText().toString())) {
					toast("国家代码无效");
				}  else if (TextUtils.equals("86", tv_quhao.getText().toString())&& phone.length() != 11) {
					toast(getResources().getString(R.string.toast_phone_number_no_avail));
				} else if (TextUtils.isEmpty(psw)) {
					toast(getResources().getString(R.string.toast_password_not_empty));
				} else if (!psw.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$")) {
					toast(getResources().getString(R.string.password_set_length));
				} else if (TextUtils.isEmpty(pswAgain)) {
					toast(getResources().getString(R.string.sure_pwd_cannot_empty));
				} else if (!pswAgain.equals(psw)) {
					toast(getResources().getString(R.string.new_pwd_and_sure_pwd_not_agree));
				} else if ("register".equals(type)) {
					// 注册
					Intent it = new Intent(RegistOneActivity.this, RegistGetCodeActivity.class);
					it.putExtra("phoneNum", phone);
					it.putExtra("countryNum",tv_quhao.getText().toString());
					it.putExtra("psw", psw);
					it.putExtra("type", "register");
					startActivity(it);
				} else if ("checkMobile".equals(type)) {
					// 补填注册
					Intent it = new Intent(RegistOneActivity.this, RegistGetCodeActivity.class);
					// Unlike the register branch, this one also forwards the third-party fields
					// read in initData.
					it.putExtra("phoneNum", phone);
					it.putExtra("countryNum",tv_quhao.getText().toString());
					it.putExtra("psw", psw);
					it.putExtra("userName", userName);
					it.putExtra("channelType", channelType);
					it.putExtra("ThirdUserId", ThirdUserId);
					it.putExtra("userIcon", userIcon);
					it.putExtra("type", "checkMobile");
					startActivity(it);
				}
			}
		});

		tv_quhao.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText in onActivityResult, so the label
				// follows each keystroke.
				String text=s.toString();
				// Code "1" always shows 美国, whatever numberAreaMap holds for it.
				if(text.equals("1")){
					area.setText("美国");
				}else if (numberAreaMap.containsKey(text)){
					area.setText(numberAreaMap.get(text));
				}else {
					area.setText("国家代码无效");
				}
			}
		});

		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistOneActivity.this, AreaSelectionActivity.class);
				// Sends the label's current text, which may be the invalid-code message rather
				// than a region name.
				intent.putExtra("info",area.getText().toString().trim());
				// Request code 100 must match the check in onActivityResult.
				startActivityForResult(intent,100);
			}
		});
	}

	/**
	 * 解析JSON文件
	 */
	private void readAreajson(){
		// Each raw file is parsed by Gson as a JSON object into a Map<String, String>.
		String result2 = resourceUtil.getRawString(R.raw.area_num_ch);
		Gson g2 = new Gson();
		// areaNumberMap maps a region name to its dialing code; numberAreaMap below maps a code
		// back to its name.
		areaNumberMap = g2.fromJson(result2, new TypeToken<Map<String, String>>() {
		}.getType());

		String result = resourceUtil.getRawString(R.raw.num_area_ch);
		Gson g = new Gson();
		numberAreaMap= g.fromJson(result, new TypeToken<Map<String, String>>() {
		}.getType());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK&&requestCode==100){
			// The returned region name is trimmed, then looked up in areaNumberMap, so it must
			// match one of that map's keys.
			String areaString=data.getStringExtra("area").trim();
			String areaNumber=areaNumberMap.get(areaString);
			tv_quhao.setText(areaNumber);
			// Moves the cursor to the end of the code that was just filled in.
			tv_quhao.setSelection(areaNumber.length());
			// Setting the code above fires the text watcher, which already rewrote the area label;
			// this line then sets the exact name that was chosen.
			area.setText(areaString);
		}
	}
}
