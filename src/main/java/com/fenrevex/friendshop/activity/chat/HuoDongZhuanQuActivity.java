/*
 * Lists activity entries carried as custom messages in the IM conversation with the account held
 * in targetId. initData finds or creates the conversation; initView builds the list, then getlist
 * loads the latest 20 messages and registers mMessageListener. Each listener callback posts
 * refresData to handler, which rebuilds the rows and moves the selection. Pull-to-refresh requests
 * older messages, and the redraw in onItemUpdated uses isRefresh and lastListSize, saved when the
 * pull began. Tapping an entry opens its URL in WebViewActivity.
 */
package com.fenrevex.friendshop.activity.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.adapter.HoDongZhuanQuAdapter;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CustomerContentModel;
import com.fenrevex.friendshop.bean.HuoDongZhuanQuModel;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

public class HuoDongZhuanQuActivity extends BaseBusinessActivity {
	TopView topView;
	XListView listview;
	HoDongZhuanQuAdapter adapter ;
	String targetId = "ywcustommpromotion";
	YWConversation mConversation;
	List<YWMessage> mMessageList;
	List<HuoDongZhuanQuModel> list= new ArrayList<HuoDongZhuanQuModel>();
	int lastListSize = 0;
	boolean isRefresh=false;
	@Override
	protected void initData() {
		super.initData();
		// getlist, loadmorel and onDestroy all use mConversation, so the lookup or creation here
		// has to finish before getlist runs.
		mConversation = ImClient
				.getImCore()
				.getConversationService()
				.getConversationByUserId(targetId, "YOUR_IM_APP_KEY");
		if (mConversation == null) {
			// 如果查询不到则创建一个
			IYWContact targetIdentity= YWContactFactory.createAPPContact(targetId, "YOUR_IM_APP_KEY");
			mConversation = ImClient
					.getImCore().getConversationService()
					.getConversationCreater()
					.createConversationIfNotExist(targetIdentity);
		}
	}
	/**
	 * mMessageList is assigned before the listener is added, so every callback that runs
	 * refresData over it finds it set.
	 */
	public void getlist() {
		//加载会话的前20条数据
		mMessageList = mConversation.getMessageLoader().loadMessage(20,null);
		//向会话注册一个消息监听器
		mConversation.getMessageLoader().addMessageListener(mMessageListener);
	}
	//当有新消息的时候，将触发该消息监听器
	IYWMessageListener mMessageListener = new IYWMessageListener() {
		@Override
		public void onInputStatus(byte status) {
		}
		@Override
		public void onItemUpdated() {
			// Posting moves the rebuild onto the thread that created handler, the one that built
			// this activity, where its views may be changed.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresData();
					if(isRefresh){
						isRefresh=false;
						// After a pull-to-refresh, older messages are inserted above the current
						// ones. Selecting the count of added rows keeps the previous first row
						// in view: 20 before and 35 after selects 15.
						listview.setSelection(list.size()-lastListSize);
					}else{
						// Otherwise show the newest row; the size check keeps an empty list from
						// selecting -1.
						if(list.size()>0){
							listview.setSelection(list.size()-1);
						}
					}
				}
			});
		}
		@Override
		public void onItemComing() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// New messages land at the bottom: with 12 rows, index 11 is selected.
					refresData();
					if(list.size()>0){
						listview.setSelection(list.size()-1);
					}
				}
			});
		}
	};
	/**
	 * No codes are handled; the handler serves only post, queuing the Runnables above on its
	 * looper.
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code =  msg.what;
			switch (code) {
			
			default:
				break;
			}
		}
	};
	/**
	 * Clears and rebuilds every row, so repeated callbacks never duplicate entries. Only
	 * subtype-66 messages count: the content is parsed as CustomerContentModel, then its customize
	 * string as the row model, and a payload that throws or parses to null is dropped.
	 */
	public void refresData() {
		list.clear();
			for (YWMessage model : mMessageList) {
			if(model.getSubType()==66){
				CustomerContentModel contentModel= new Gson().fromJson(model.getContent(), CustomerContentModel.class);
				try{
					HuoDongZhuanQuModel fin = new Gson().fromJson(contentModel.getCustomize(), HuoDongZhuanQuModel.class);
					if(fin!=null){
						list.add(fin);
					}
				}catch (Exception e) {
				}
				}
			}
		adapter.refreshDate(list);
	}
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_person_order);
		topView= (TopView) findViewById(R.id.topView);
		listview= (XListView) findViewById(R.id.listview);
		topView.setTitle("活动专区");
		topView.setLeftImage(1);
		// The adapter is set before getlist, because refresData, reached from the listener, calls
		// adapter.refreshDate.
		adapter= new HoDongZhuanQuAdapter(this);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isRefresh=true;
				// The row count is saved before loading older messages, so onItemUpdated can
				// work out how many were added.
				lastListSize=list.size();
				loadmorel();
			}
			@Override
			public void onLoadMore() {
			}
		});
		setSwip(true);
		getlist();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Opens the tapped entry's URL in WebViewActivity under a fixed title.
		adapter.setOnMyClickListener(new HoDongZhuanQuAdapter.onListViewItemClickListener() {
			@Override
			public void onclick(HuoDongZhuanQuModel model) {
				Intent intent= new Intent(HuoDongZhuanQuActivity.this,WebViewActivity.class);
				intent.putExtra("url", model.getUrl());
				intent.putExtra("title", "活动");
				startActivity(intent);
			}
		});
	}
	/**
	 * Both callbacks only end the refresh animation; the rows are redrawn by onItemUpdated, which
	 * checks isRefresh.
	 */
	public void loadmorel(){
		mConversation.getMessageLoader().loadMoreMessage(new IWxCallback() {
			@Override
			public void onError(int code, String msg) {
				listview.stopRefresh();
			}
			@Override
			public void onProgress(int progress) {
			}
			@Override
			public void onSuccess(Object... objs) {
				listview.stopRefresh();
			}
		});
	}
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
	}
	@Override
	protected void onDestroy() {
		// Removing the listener before super.onDestroy stops callbacks into this finished
		// activity.
		mConversation.getMessageLoader().removeMessageListener(mMessageListener);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void showToast(String message) {
		android.widget.Toast.makeText(this, message,android.widget.Toast.LENGTH_SHORT).show();
	}
}
