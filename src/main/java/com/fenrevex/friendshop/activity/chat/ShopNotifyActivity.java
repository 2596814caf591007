/*
 * Displays shopping reminders carried as custom messages in the IM conversation with the account
 * in targetId. The conversation comes from initData, which looks it up or creates it; initView
 * prepares the list and then getlist loads 20 recent messages and attaches mMessageListener. On
 * each callback refresData rebuilds the rows on handler's thread. The selection then moves to the
 * newest row, or, after a pull-to-refresh, keeps the earlier first row in place.
 */
package com.fenrevex.friendshop.activity.chat;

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
import com.fenrevex.friendshop.adapter.ShopNotifyAdapter;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CustomerContentModel;
import com.fenrevex.friendshop.bean.ShopNotifyModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShopNotifyActivity extends BaseBusinessActivity {
	TopView topView;
	XListView listview;
	ShopNotifyAdapter adapter ;
	String targetId = "ywcustomalert";
	YWConversation mConversation;
	List<YWMessage> mMessageList;
	/**
	 * Rows shared with the adapter; refreshDate receives this same instance after each rebuild.
	 */
	List<ShopNotifyModel> list= new ArrayList<ShopNotifyModel>();
	int lastListSize = 0;
	boolean isRefresh=false;
	@Override
	protected void initData() {
		super.initData();
		// mConversation must be set here before getlist, loadmorel or onDestroy dereference it.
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
	 * Loads first, then registers, so refresData never meets a null mMessageList in a callback.
	 */
	public void getlist() {
		//加载会话的前20条数据
		mMessageList = mConversation.getMessageLoader().loadMessage(20,null);
		LogUtil.log("=====mssage==>"+new Gson().toJson(mMessageList));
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
			// Runs on handler's thread, where the list view may be updated.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresData();
					if(isRefresh){
						isRefresh=false;
						// Selects the number of rows the last load added: going from 20 to 26
						// selects 6, the previous top row.
						listview.setSelection(list.size()-lastListSize);
					}else{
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
					refresData();
					// Scrolls to the newest row when any exist; 5 rows select index 4.
					if(list.size()>0){
						listview.setSelection(list.size()-1);
					}
				}
			});
		}
	};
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
	 * Rebuilds from scratch: only subtype-66 messages are decoded, first as CustomerContentModel
	 * and then its customize string as ShopNotifyModel; failures and null results are silently
	 * dropped.
	 */
	public void refresData() {
		list.clear();
			for (YWMessage model : mMessageList) {
				LogUtil.log("==model.content====>"+model.getContent());
			if(model.getSubType()==66){
				CustomerContentModel contentModel= new Gson().fromJson(model.getContent(), CustomerContentModel.class);
				try{
					ShopNotifyModel fin = new Gson().fromJson(contentModel.getCustomize(), ShopNotifyModel.class);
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
		topView.setTitle("购物提醒");
		topView.setLeftImage(1);
		// The adapter exists before getlist registers the listener, as refresData calls
		// adapter.refreshDate.
		adapter= new ShopNotifyAdapter(this, 0);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The flag and saved count tell the next onItemUpdated to keep position instead of
				// jumping to the bottom.
				isRefresh=true;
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
	}
	public void loadmorel(){
		// Only the refresh indicator is stopped here, on success or error; rows change through
		// onItemUpdated.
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
		// Unregisters before super.onDestroy so the loader stops reaching this activity.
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
