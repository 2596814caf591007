/*
 * Shows a list of invitation entries parsed from the messages of one custom IM conversation with a
 * fixed target id. initData finds the conversation or creates it if the lookup fails, and initView
 * sets up the list and then calls getlist, which loads recent messages and adds mMessageListener.
 * Each listener callback posts to handler, and there refresData rebuilds list from mMessageList
 * before the list view scrolls. Pulling down requests older messages; isRefresh and lastListSize
 * carry the state to the next onItemUpdated.
 */
package com.fenrevex.friendshop.activity.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.TuiKeIniviteAdapter;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CustomerContentModel;
import com.fenrevex.friendshop.bean.TuiKeInviteModel;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推客邀请函
 */
public class TuiKeInviteActivity extends BaseBusinessActivity {
    /**
     * Fixed user id of the custom conversation; the same id is used for lookup and for the created
     * contact.
     */
    String targetId = "ywcustomtwitterinvitation";

    TopView topView;
    XListView listview;
    TuiKeIniviteAdapter adapter;
    /**
     * Rows shown by the adapter, rebuilt wholly from mMessageList on each refresData call.
     */
    List<TuiKeInviteModel> list = new ArrayList<>();
    YWConversation mConversation;
    //消息的会话列表
    List<YWMessage> mMessageList;
    /**
     * Written by onRefresh and read once by onItemUpdated.
     */
    int lastListSize = 0;
    boolean isRefresh = false;


    @Override
    protected void initData() {
        super.initData();
        // If this returns null, a contact is built and the conversation created.
        mConversation = ImClient.getImCore().getConversationService().getConversationByUserId(targetId, "YOUR_IM_APP_KEY");
        if (mConversation == null) {
            //创建自定义会话，如果已经存在，此方法会return已存在的会话
            IYWContact mContact = YWContactFactory.createAPPContact(targetId, "YOUR_IM_APP_KEY");
            mConversation = ImClient.getImCore().getConversationService().getConversationCreater().createConversationIfNotExist(mContact);
        }
    }

    public void getlist() {
        // At most 20 messages with no callback; later changes arrive through the listener added
        // here, which onDestroy removes.
        mMessageList = mConversation.getMessageLoader().loadMessage(20, null);
        mConversation.getMessageLoader().addMessageListener(mMessageListener);
    }

    IYWMessageListener mMessageListener = new IYWMessageListener() {

        @Override
        public void onInputStatus(byte b) {

        }

        @Override
        public void onItemUpdated() {
            // The rebuild and scroll go through handler so they run on the activity's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresData();
                    // After a pull-to-refresh, the count of newly added rows is selected so
                    // the old top row stays in view: 20 before and 32 after selects 12. The flag
                    // is reset so later updates jump to the newest entry.
                    if (isRefresh) {
                        isRefresh = false;
                        listview.setSelection(list.size() - lastListSize);
                    } else {
                        if (list.size() > 0) {
                            listview.setSelection(list.size() - 1);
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
                    // Incoming messages always scroll to the last row; an empty list is skipped
                    // since its last index would be -1.
                    if (list.size() > 0) {
                        listview.setSelection(list.size() - 1);
                    }
                }
            });
        }
    };

    public void refresData() {
        // Clearing first keeps repeated callbacks from adding the same rows twice.
        list.clear();
        for (YWMessage bean : mMessageList) {
            // Only subtype 66 messages are parsed; all others are ignored.
            if (bean.getSubType() == 66) {
                // Two-level parse: the message content gives a model whose customize string is
                // itself JSON for the invitation.
                CustomerContentModel customerContentModel = new Gson().fromJson(bean.getContent(), CustomerContentModel.class);
                // Inner parse errors are swallowed, so a bad payload only loses its row; null
                // results are also skipped.
                try {
                    TuiKeInviteModel tuiKeInviteModel = new Gson().fromJson(customerContentModel.getCustomize(), TuiKeInviteModel.class);
                    if (tuiKeInviteModel != null) {
                        list.add(tuiKeInviteModel);
                    }
                } catch (Exception e) {

                }
            }
        }
        // Gives the adapter the same list instance every time.
        adapter.refreshDate(list);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_person_order);
        topView = (TopView) findViewById(R.id.topView);
        listview = (XListView) findViewById(R.id.listview);
        topView.setTitle("推客邀请函");
        topView.setLeftImage(1);
        adapter = new TuiKeIniviteAdapter(this);
        listview.setAdapter(adapter);
        // Starts the view with the empty list before any message is loaded.
        adapter.refreshDate(list);
        listview.setPullRefreshEnable(true);
        // Only pull-down loading is enabled; bottom loading stays off.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The size is stored before the older page loads, to measure how many rows it
                // adds.
                isRefresh = true;
                lastListSize = list.size();
                loadmorel();
            }

            @Override
            public void onLoadMore() {

            }
        });
        setSwip(true);
        // Called last because the listener it adds touches the adapter and list view.
        getlist();
    }

    public void loadmorel() {
        // The callback only stops the refresh indicator on success or error; the list itself is
        // rebuilt only in the listener callbacks.
        mConversation.getMessageLoader().loadMoreMessage(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                listview.stopRefresh();
            }

            @Override
            public void onError(int i, String s) {
                listview.stopRefresh();
            }

            @Override
            public void onProgress(int i) {

            }
        });

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        // Removing the listener stops further callbacks from posting work after destroy.
        mConversation.getMessageLoader().removeMessageListener(mMessageListener);
        super.onDestroy();
    }

    /**
     * In this class it serves only as a post target for listener work.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

}
