/*
 * Shows the logistics layout under a top bar with a title and back image, with swipe enabled, and
 * reads the optional "type" extra into a field on start.
 */
package com.fenrevex.friendshop.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;

/**
 * 查看物流
 */
public class LookWuliuActivity extends BaseBusinessActivity {

	TopView topView;
	String type;

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		// type stays null when the intent carries no extras.
		if(bundle!=null){
			type = bundle.getString("type");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_look_wu_liu);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle("\u67e5\u770b\u7269\u6d41");
		topView.setLeftImage(1);
		setSwip(true);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		}
	};

}
