/*
 * Shows notices that arrive as custom messages in the IM conversation with the fixed id
 * ywcustommnot. initView binds an empty list to the adapter and calls getlist, which loads the
 * latest 20 messages and registers the listener. Each listener callback posts refresData to the
 * main thread; refresData rebuilds the notice list from subtype 66 messages, hands it to the
 * adapter and scrolls. Pull-down loads older messages, and tapping a notice opens a web view with
 * the string the adapter passes.
 */
package com.fenrevex.friendshop.activity.chat;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.adapter.FriendNotifyAdapter;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CustomerContentModel;
import com.fenrevex.friendshop.bean.NotyfyModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FriendNotifyActivity extends BaseBusinessActivity {
    FriendNotifyAdapter adapter;
    TopView topView;
    XListView listview;
    YWConversation mConversation;
    String targetId = "ywcustommnot";
    List<NotyfyModel> list = new ArrayList<>();
    /**
     * Notice count before a pull-to-refresh, subtracted in onItemUpdated to keep the position.
     */
    int lastListSize = 0;
    boolean isRefresh = false;
    List<YWMessage> mMessageList;// 所有消息的集合

    @Override
    protected void initData() {
        super.initData();
        mConversation = ImClient.getImCore().getConversationService().getConversationByUserId(
                targetId, "YOUR_IM_APP_KEY");
        // Creates the conversation with the notice account when none exists yet, so getlist has
        // one to load from.
        if (mConversation == null) {
            IYWContact contact = YWContactFactory.createAPPContact(targetId, "YOUR_IM_APP_KEY");
            mConversation = ImClient.getImCore().getConversationService()
                    .getConversationCreater().createConversationIfNotExist(contact);
        }
    }


    public void getlist() {
        // 提供分页加载消息的接口
        mMessageList = mConversation.getMessageLoader().loadMessage(20, null);
        mConversation.getMessageLoader().addMessageListener(mMessageListener);
    }

    /**
     * Parses each subtype 66 message in two steps: content JSON into CustomerContentModel, then
     * its customize string into NotyfyModel. Failures of the second parse are swallowed and null
     * results skipped, so such a message yields no notice. The list is cleared and rebuilt in
     * place on every call.
     */
    public void refresData() {
        list.clear();
        for (YWMessage message :
                mMessageList) {
            if (message.getSubType() == 66){
                Gson gson = new Gson();
                CustomerContentModel model = gson.fromJson(message.getContent(), CustomerContentModel.class);
                try {
                    NotyfyModel notyfyModel = gson.fromJson(model.getCustomize(), NotyfyModel.class);
                    if (notyfyModel != null) {
                        list.add(notyfyModel);
                    }

                } catch (Exception e) {

                }

            }
        }
        LogUtil.log("list>>>>>>>  "+new Gson().toJson(list));
        // Updates the adapter, so it must run on the main thread; both listener callbacks reach it
        // through handler.
        adapter.refreshDate(list);
    }

    /**
     * Only stops the refresh animation; the notices are rebuilt in the listener callbacks.
     */
    public void loadmorel() {
        // 提供分页加载消息的接口
        mConversation.getMessageLoader().loadMoreMessage(new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                listview.stopRefresh();
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                listview.stopRefresh();
            }
        });
    }

    IYWMessageListener mMessageListener = new IYWMessageListener() {

        @Override
        public void onItemUpdated() {
            // Parsing and the list rebuild happen inside the posted runnable, so list is touched
            // only on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresData();
                    if(isRefresh){
                        isRefresh = false;
                        // The offset is the number of older notices just loaded, measured on
                        // the filtered notice list the adapter shows.
                        listview.setSelection(list.size()-lastListSize);
                    }else {
                        if (list.size()>0)
                            listview.setSelection(list.size()-1);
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
                    if (list.size()>0)
                        listview.setSelection(list.size()-1);
                }
            });
        }

        @Override
        public void onInputStatus(byte b) {

        }
    };

    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Removes the listener and any refreshes still queued on handler before teardown, so no
        // pending refresData runs on a destroyed screen.
        mConversation.getMessageLoader().removeMessageListener(mMessageListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_person_order);
        topView = (TopView) findViewById(R.id.topView);
        listview= (XListView) findViewById(R.id.listview);
        topView.setTitle("觅友购通告");
        topView.setLeftImage(1);

        adapter = new FriendNotifyAdapter(this);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Example: 5 notices shown and an older page brings the list to 12, so the
                // selection 12 - 5 = 7 is the former first notice.
                isRefresh = true;
                lastListSize = list.size();
                loadmorel();
            }

            @Override
            public void onLoadMore() {

            }
        });
        listview.setAdapter(adapter);

        // list is still empty here and fills only once a listener callback runs refresData.
        adapter.refreshDate(list);
        LogUtil.log("list>>>>>"+new Gson().toJson(list));
        setSwip(true);
        getlist();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        adapter.setOnMyClickListener(new FriendNotifyAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(String str) {
                // The clicked string is passed as the page url, with a fixed title.
                Intent intent = new Intent(FriendNotifyActivity.this, WebViewActivity.class);
                intent.putExtra("url",str);
                intent.putExtra("title","觅友购通告");
                startActivity(intent);
            }
        });
    }
}
