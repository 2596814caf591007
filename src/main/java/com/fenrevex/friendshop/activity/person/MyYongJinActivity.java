/*
 * Shows one of two tables of locally generated sample rows in a single list, switched by two
 * buttons. initData fills two lists, each starting with a row of column titles followed by five
 * generated rows. initView binds the views, attaches the adapter and calls qiehuan once to show
 * the starting table. initWidgetActions makes both buttons set isYongJin and call qiehuan again.
 * The isYongJin flag is the shared state that decides which list the adapter receives and which
 * button is marked selected.
 */
package com.fenrevex.friendshop.activity.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.MyYongJinAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.MyYongJinModel;
import com.fenrevex.friendshop.view.NoscrollListView;
import com.fenrevex.friendshop.view.SyncHorizontalScrollView;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

public  class MyYongJinActivity extends BaseBusinessActivity {
	private NoscrollListView mData;
	 TopView topView;
	 TextView tv_user_renmai;
	 TextView tv_user_yongjin;
	 Button btn_yongjin;
	 Button btn_renmai;
	 SyncHorizontalScrollView mDataHorizontal;
	 MyYongJinAdapter adapter;
	 /**
	  * Read from the intent extras only when extras exist; otherwise it stays null.
	  */
	 String type;
	 /**
	  * Starts false, so the first table shown is renmailist with btn_renmai selected.
	  */
	 boolean isYongJin = false;
	 
	 /**
	  * Index 0 of each list is the column-title row, and the adapter receives it together with the
	  * data rows.
	  */
	 List<MyYongJinModel> renmailist = new ArrayList<MyYongJinModel>();
	 List<MyYongJinModel> yongjinlist = new ArrayList<MyYongJinModel>();
	//处理事件Handler
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					break;
				case 1:
					break;
				case -1:
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void initData() {
		super.initData();

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			type = bundle.getString("type");
		}
		// Both title rows fill all six params, so every column of the adapter gets a heading in
		// either table.
		MyYongJinModel FirstModel = new MyYongJinModel(); 
		FirstModel.param0="人脉深度";
		FirstModel.param1="人数";
		FirstModel.param2="新增长";
		FirstModel.param3="日期";
		FirstModel.param4="人脉深度";
		FirstModel.param5="被邀请人";
		
		MyYongJinModel yongJinFirstModel = new MyYongJinModel(); 
		yongJinFirstModel.param0="人脉深度";
		yongJinFirstModel.param1="总佣金";
		yongJinFirstModel.param2="新增长";
		yongJinFirstModel.param3="日期";
		yongJinFirstModel.param4="描述";
		yongJinFirstModel.param5="佣金";
		
		renmailist.add(FirstModel);
		yongjinlist.add(yongJinFirstModel);
		// Five iterations add one row to each list, giving six entries per list; for i = 3 the
		// first row has param1 "30" and param2 "30" with a suffix, and param5 alternates between
		// two fixed strings by whether i is even or odd.
		for (int i = 0; i < 5; i++) {
			MyYongJinModel model = new MyYongJinModel();
			model.param0=i+"度人脉";
			model.param1=""+i*10;
			model.param2=(i*10)+"人";
			model.param3="2106-03-1"+i;
			model.param4=i+"度人脉";
			model.param5=i%2==0?"大雨":"小豆";
			renmailist.add(model);
			
			MyYongJinModel Yongjinmodel = new MyYongJinModel();
			Yongjinmodel.param0="2106-03-1"+i;
			Yongjinmodel.param1=(i*10)+".00";
			Yongjinmodel.param2=""+i*10;
			Yongjinmodel.param3="2106-03-1"+i;
			Yongjinmodel.param4=i%2==0?"大雨":"小豆";;
			// Amounts are built as text, so for i = 3 this row reads "30.00" in param1 and "15.00"
			// in param5.
			Yongjinmodel.param5=(i*5)+".00";
			yongjinlist.add(Yongjinmodel);
			
			
			
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_my_yongjin);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle("我的佣金");
		topView.setLeftImage(1);
	
		mDataHorizontal=(SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mData = (NoscrollListView) findViewById(R.id.lv_data);
		
		btn_renmai = (Button) findViewById(R.id.btn_renmai);
		btn_yongjin = (Button) findViewById(R.id.btn_yongjin);
		tv_user_renmai = (TextView) findViewById(R.id.tv_user_renmai);
		tv_user_yongjin = (TextView) findViewById(R.id.tv_user_yongjin);
			
		adapter = new MyYongJinAdapter(this);
		mData.setAdapter(adapter);
		qiehuan();
		
	}

	/**
	 * Passes the list matching isYongJin to the adapter, selects that button and deselects the
	 * other; the adapter and both buttons must already be bound, which is why initView calls it
	 * only after the findViewById calls.
	 */
	public void qiehuan() {
		if(isYongJin){
			btn_yongjin.setSelected(true);
			btn_renmai.setSelected(false);
			adapter.refreshDate(yongjinlist);
		}else{
			adapter.refreshDate(renmailist);			
			btn_yongjin.setSelected(false);
			btn_renmai.setSelected(true);
		}
	}
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		btn_yongjin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before qiehuan because qiehuan reads it to pick the list.
				isYongJin = true;
				qiehuan();
			}
		});
		btn_renmai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isYongJin = false;
				qiehuan();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showToast(String value) {
		Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
	}
	
	
}
