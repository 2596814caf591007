/*
 * Displays the asset-manager cards carried as custom messages in one conversation with a fixed
 * contact id. initData finds or creates that conversation. initView builds the list and adapter,
 * then getlist loads recent messages and registers a listener. Each listener callback posts to the
 * handler, where refresData rebuilds the shared card list from mMessageList and hands it to the
 * adapter, then scrolls. A pull-down records the current card count and asks the loader for older
 * messages; the update that follows uses that count to keep the earlier rows in view.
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
import com.fenrevex.friendshop.adapter.AssetManagerAdapter;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AssisManagerModel;
import com.fenrevex.friendshop.bean.CustomerContentModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AssetManagerActivity extends BaseBusinessActivity {

    AssetManagerAdapter adapter;
    TopView topView;
    XListView listview;
    String targetId = "ywcustomfund";
    List<AssisManagerModel> list = new ArrayList<>();
    YWConversation mConversation;
    List<YWMessage> mMessageList;


    /**
     * Card count captured when a pull-down starts, so the next update can tell how many rows were
     * added above.
     */
    int lastListSize = 0;

    /**
     * Set by a pull-down and cleared by the next onItemUpdated, which uses it to choose between
     * keeping position and jumping to the newest card.
     */
    boolean isRefresh = false;

    @Override
    protected void initData() {
        super.initData();
        // Looks up an existing conversation first; only when none exists does the next block build
        // an app contact and create one.
        mConversation = ImClient.getImCore().getConversationService()
                .getConversationByUserId(targetId, "YOUR_APP_KEY");
        if (mConversation == null) {
            IYWContact contact = YWContactFactory.createAPPContact(targetId, "YOUR_APP_KEY");
            mConversation = ImClient.getImCore().getConversationService()
                    .getConversationCreater().createConversationIfNotExist(contact);
        }
    }

    public void getlist() {
        // Loads up to 20 messages with no callback; the rows are drawn later, when the listener
        // registered next reports changes and refresData runs.
        mMessageList = mConversation.getMessageLoader().loadMessage(20, null);
        mConversation.getMessageLoader().addMessageListener(mMessageListener);
    }


    IYWMessageListener mMessageListener = new IYWMessageListener() {

        @Override
        public void onItemUpdated() {
            //有新消息刷新UI
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresData();
                    if (isRefresh) {
                        isRefresh = false;
                        // After a pull-down, this keeps the earlier messages in view. For example,
                        // with 20 rows before and 40 after loading, it selects index 20.
                        listview.setSelection(list.size() - lastListSize);
                    } else {
                        // Otherwise scroll to the newest card; an empty list is skipped so
                        // setSelection never gets -1.
                        if (list.size() > 0) {
                            listview.setSelection(list.size() - 1);
                        }
                    }
                }
            });
        }

        @Override
        public void onInputStatus(byte b) {
        }

        @Override
        public void onItemComing() {
            //有新消息刷新UI
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A newly arrived message is always followed by a jump to the last row,
                    // whether or not a pull-down is in progress.
                    refresData();
                    if (list.size() > 0) {
                        listview.setSelection(list.size() - 1);
                    }
                }
            });
        }
    };

    /**
     * Clears and refills the list on every call, so repeated callbacks never duplicate cards. A
     * message becomes a card only if it has the custom subtype and its customize field parses to a
     * non-null model; a parse error in that step skips just that message.
     */
    public void refresData() {

        list.clear();
        for (YWMessage message : mMessageList) {
            LogUtil.log("==model.content====>"+message.getContent());
            // 66: custom message sub type
            if (message.getSubType() == 66) {
                CustomerContentModel model = new Gson().fromJson(message.getContent(), CustomerContentModel.class);
                try {
                    // The message content is JSON whose customize field holds a second JSON
                    // string, which is decoded here into the card model.
                    AssisManagerModel assetModel = new Gson().fromJson(model.getCustomize(), AssisManagerModel.class);
                    if (assetModel != null) {
                        list.add(assetModel);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        adapter.refreshDate(list);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_person_order);

        topView = (TopView) findViewById(R.id.topView);
        listview = (XListView) findViewById(R.id.listview);

        // Pull-down fetches older history; pull-up stays off because new messages arrive through
        // the listener.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);

        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Taken before loading begins, so it is the count of rows already on screen.
                lastListSize = list.size();
                loadmorel();
            }

            @Override
            public void onLoadMore() {
            }
        });

        topView.setTitle("资产管家");
        topView.setLeftImage(1);
        adapter = new AssetManagerAdapter(this);
        listview.setAdapter(adapter);
        // Binds the still-empty list first; getlist then starts the loading that fills it.
        adapter.refreshDate(list);
        setSwip(true);
        getlist();
    }

    public void loadmorel() {
        // Success and error both only stop the refresh indicator; the loaded messages are drawn by
        // the listener's onItemUpdated.
        mConversation.getMessageLoader().loadMoreMessage(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                listview.stopRefresh();
            }

            @Override
            public void onError(int arg0, String arg1) {
                listview.stopRefresh();
            }

            @Override
            public void onProgress(int arg0) {
            }
        });
    }


    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the loader stops calling back into this activity after it is destroyed.
        mConversation.getMessageLoader().removeMessageListener(mMessageListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles no message codes; it is used only for post from the listener.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int arg1 = msg.what;

            switch (arg1) {

            }
        }

    };
}
