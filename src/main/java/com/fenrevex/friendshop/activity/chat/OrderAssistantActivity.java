/*
 * Shows order notices sent as custom messages in the IM conversation with the account in targetId.
 * initData finds the conversation or creates it, and initView sets up the list before getlist
 * loads the latest 20 messages, logs them as JSON and registers mMessageListener. Listener
 * callbacks post refresData to handler to rebuild the rows. Pull-to-refresh asks for older
 * messages and relies on onItemUpdated, with isRefresh and lastListSize, to place the selection
 * afterwards.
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
import com.fenrevex.friendshop.adapter.OrderListAdapter;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CustomerContentModel;
import com.fenrevex.friendshop.bean.OrderAssistantModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderAssistantActivity extends BaseBusinessActivity {
	TopView topView;
	XListView listview;
	OrderListAdapter adapter ;
	String targetId = "ywcustomorder";
	YWConversation mConversation;
	List<YWMessage> mMessageList;
	/**
	 * Rows handed to the adapter; refresData clears and refills this one instance.
	 */
	private List<OrderAssistantModel> list= new ArrayList<OrderAssistantModel>();
	int lastListSize = 0;
	boolean isRefresh=false;
	@Override
	protected void initData() {
		super.initData();
		mConversation = ImClient
				.getImCore()
				.getConversationService()
				.getConversationByUserId(targetId, "YOUR_IM_APP_KEY");
		// Without a stored conversation, one is created here so that later calls have a
		// conversation to use.
		if (mConversation == null) {
			// 如果查询不到则创建一个
			IYWContact targetIdentity= YWContactFactory.createAPPContact(targetId, "YOUR_IM_APP_KEY");
			mConversation = ImClient
					.getImCore().getConversationService()
					.getConversationCreater()
					.createConversationIfNotExist(targetIdentity);
		}
	}
	public void getlist() {
		//加载会话的前20条数据
		mMessageList = mConversation.getMessageLoader().loadMessage(20,null);
		// Serializes the whole loaded list with Gson just for this log line.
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
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresData();
					if(isRefresh){
						isRefresh=false;
						// After pulling, older rows sit above the old ones; going from 18 to 30
						// rows selects 12, the row that was first before.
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
			// Posted to handler so the rebuild and the selection happen on the thread owning the
			// views.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresData();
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
	 * Each call starts from an empty list and scans every loaded message; non-66 subtypes are
	 * skipped, and any row whose customize JSON throws or yields null is left out without notice.
	 */
	public void refresData() {
		list.clear();
			for (YWMessage model : mMessageList) {
				// Logs each message's raw content, including the subtypes skipped below.
				LogUtil.log("==model.content====>"+model.getContent());
			if(model.getSubType()==66){
				CustomerContentModel contentModel= new Gson().fromJson(model.getContent(), CustomerContentModel.class);
				try{
					OrderAssistantModel fin = new Gson().fromJson(contentModel.getCustomize(), OrderAssistantModel.class);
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
		topView.setTitle("订单助手");
		topView.setLeftImage(1);
		adapter= new OrderListAdapter(this);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isRefresh=true;
				// lastListSize is the count onItemUpdated subtracts to find how many rows the load
				// added.
				lastListSize=list.size();
				loadmorel();
			}
			@Override
			public void onLoadMore() {
			}
		});
		// getlist needs the adapter set first, since a listener callback leads to
		// adapter.refreshDate.
		getlist();
		setSwip(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	public void loadmorel(){
		// Success and failure both just stop the refresh indicator; the redraw comes through the
		// listener.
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
		// Detaches the listener first so no later callback posts work for this destroyed screen.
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
