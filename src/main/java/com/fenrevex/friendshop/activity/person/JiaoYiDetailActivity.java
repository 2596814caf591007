/*
 * Shows one money record passed in the "moneyMode" extra: order number, formatted time, item
 * title, signed amount and remaining balance. initView fills the views only when initData found a
 * record.
 */
package com.fenrevex.friendshop.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.MoneyRecord;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.view.TopView;

/**
 * 。描述：交易详情
 */

public class JiaoYiDetailActivity extends BaseBusinessActivity {
	TopView topView;
	TextView tv_order_no, tv_time, tv_shang_pin, tv_pay, tv_yu_e, tv_pay_tip;
	MoneyRecord.MoneyModel data;

	public JiaoYiDetailActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If there are no extras, data stays null and the text views keep their layout
			// defaults.
			data = (MoneyRecord.MoneyModel) extras.getSerializable("moneyMode");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_jiao_yi_detail);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle(getResources().getString(R.string.top_deal_detail));
		topView.setLeftImage(1);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_shang_pin = (TextView) findViewById(R.id.tv_shang_pin);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_yu_e = (TextView) findViewById(R.id.tv_yu_e);
		tv_pay_tip = (TextView) findViewById(R.id.tv_pay_tip);
	
		if (null != data) {
			tv_order_no.setText(data.number);
			tv_time.setText(FormatUtils.formatDayMinute(data.time));
			if (!TextUtils.isEmpty(data.money)) {
				// The sign picks the label. For example, "-12.50" shows 支出 (expense) with ￥12.50,
				// and "12.50" shows 收入 (income) with ￥12.50.
				if (data.money.contains("-")) {
					tv_pay_tip.setText("支出");
					tv_pay.setText("￥" + data.money.replace("-", ""));
				} else {
					tv_pay_tip.setText("收入");
					tv_pay.setText("￥" + data.money);
				}
			}
			tv_yu_e.setText("￥" + data.moneyLeft);
			tv_shang_pin.setText(data.title);
		}
		setSwip(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The record reference is dropped once the screen is destroyed.
		data = null;
	}

}
