/*
 * Shows a pull-to-refresh list with load-more and simulates both actions. The list listener posts
 * a delayed message to the handler, which ends the matching indicator two seconds later. initData
 * keeps the optional "type" extra, and initView builds the layout, the title and the listener.
 */
package com.fenrevex.friendshop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.ColletAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListViewAutoLoadMore;

import java.util.ArrayList;
import java.util.List;

public class TestListViewActivity extends BaseBusinessActivity {
	TopView topView;
	String type;
	XListViewAutoLoadMore listview;
	List<String> list;
	ColletAdapter adapter;

	/**
	 * Message 1 ends the refresh indicator and message 2 ends load-more; other codes are ignored.
	 * The handler is created with the activity, so both run on its thread.
	 */
	Handler handler = new Handler() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listview.stopRefresh();
				break;
			case 2:
				listview.stopLoadMore();
				break;
			}
		}

	};

	public TestListViewActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// type stays null when the activity is started without extras.
			type = bundle.getString("type");
		}

	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.a_test_listview);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle("登录");
		listview = (XListViewAutoLoadMore) findViewById(R.id.listview);

		topView.setLeftImage(1);

		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// The list starts with one entry and grows by two on every load-more.
		list = new ArrayList<String>();
		list.add("11");
		listview.setXListViewListener(new XListViewAutoLoadMore.IXListViewListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onRefresh() {
				// Nothing is reloaded; the refresh indicator just stops after 2000 ms.
				handler.sendEmptyMessageDelayed(1, 2000);
			}

			@Override
			public void onLoadMore() {
				// Two entries are added before the delayed stop, so the list grows even if the
				// indicator is still showing.
				list.add("11");
				list.add("11");
				handler.sendEmptyMessageDelayed(2, 2000);
			}
		});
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

	public void showToast(String message) {
		Toast.makeText(TestListViewActivity.this, message, Toast.LENGTH_SHORT).show();
	}
}
