/*
 * Shows a list of topic entries parsed from the messages of one custom IM conversation, found by a
 * fixed target id. initData looks up or creates that conversation, and initView builds the list
 * before getlist loads recent messages and registers mMessageListener. Listener callbacks post
 * work to handler, where refresData rebuilds list from mMessageList and the view scrolls.
 * Pull-to-refresh asks the loader for older messages and sets isRefresh and lastListSize for the
 * next update callback. getlist dereferences mConversation, so initData must have set it first.
 */
package com.fenrevex.friendshop.activity.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.ChatTopicAdapter;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ChatTopicModel;
import com.fenrevex.friendshop.bean.CustomerContentModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题
 */
public class TopicActivity extends BaseBusinessActivity {

    /**
     * Fixed user id of the custom conversation, used both for the lookup and for creating the
     * contact.
     */
    String targetId = "ywcustomtopic";
    TopView topView;
    XListView listview;
    ChatTopicAdapter adapter;
    /**
     * Rows handed to the adapter; refresData rebuilds them from mMessageList each time.
     */
    List<ChatTopicModel> list = new ArrayList<>();
    YWConversation mConversation;
    //消息的会话列表
    List<YWMessage> mMessageList;
    /**
     * Set together by onRefresh and read once by the next onItemUpdated, so after a pull the view
     * can keep its place.
     */
    int lastListSize = 0;
    boolean isRefresh = false;


    @Override
    protected void initData() {
        super.initData();
        // Creation below runs only when this lookup returns null.
        mConversation = ImClient.getImCore().getConversationService().getConversationByUserId(targetId, "YOUR_IM_APP_KEY");
        if (mConversation == null) {
            //创建自定义会话，如果已经存在，此方法会return已存在的会话
            IYWContact mContact = YWContactFactory.createAPPContact(targetId, "YOUR_IM_APP_KEY");
            mConversation = ImClient.getImCore().getConversationService().getConversationCreater().createConversationIfNotExist(mContact);
        }
    }

    public void getlist() {
        // Up to 20 messages, with no callback. The listener is added after, and onDestroy removes
        // it.
        mMessageList = mConversation.getMessageLoader().loadMessage(20, null);
        LogUtil.log("=====mssage==>" + new Gson().toJson(mMessageList));
        mConversation.getMessageLoader().addMessageListener(mMessageListener);
    }

    IYWMessageListener mMessageListener = new IYWMessageListener() {

        @Override
        public void onInputStatus(byte b) {

        }

        @Override
        public void onItemUpdated() {
            // Posting keeps list rebuilding and setSelection on the thread that created handler,
            // the activity's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresData();
                    if (isRefresh) {
                        isRefresh = false;
                        // Selects the count of rows the older page added, e.g. 20 before and 35
                        // after gives 15, so the former top row stays in view; the flag is cleared
                        // first so later updates scroll to the end.
                        listview.setSelection(list.size() - lastListSize);
                    } else {
                        if (list.size() > 0) {
                            // Otherwise jump to the newest row; an empty list is skipped because
                            // the index would be -1.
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
                    // A new message always scrolls to the newest row, even during a
                    // pull-to-refresh.
                    if (list.size() > 0) {
                        listview.setSelection(list.size() - 1);
                    }
                }
            });
        }
    };
    public void refresData() {
        // Clearing first means repeated callbacks never duplicate rows.
        list.clear();
        for (YWMessage bean : mMessageList) {
            // Only messages of subtype 66 can become rows; every other message is skipped.
            if (bean.getSubType() == 66) {
                // The content is JSON whose customize field holds a second JSON string, which is
                // parsed into the row model.
                CustomerContentModel customerContentModel = new Gson().fromJson(bean.getContent(), CustomerContentModel.class);
                // A failure in the inner parse drops only that message's row, and a null result is
                // skipped too.
                try {
                    ChatTopicModel chatTopicModel = new Gson().fromJson(customerContentModel.getCustomize(), ChatTopicModel.class);
                    if (chatTopicModel != null) {
                        list.add(chatTopicModel);
                    }
                } catch (Exception e) {

                }

            }
        }
        // Passes the same list instance each time.
        adapter.refreshDate(list);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_person_order);
        topView = (TopView) findViewById(R.id.topView);
        listview = (XListView) findViewById(R.id.listview);
        topView.setTitle("话题");
        topView.setLeftImage(1);
        adapter = new ChatTopicAdapter(this, 1);
        listview.setAdapter(adapter);
        // Binds the still-empty list so the view starts with no rows.
        adapter.refreshDate(list);

        setSwip(true);
        listview.setPullRefreshEnable(true);
        // Only pulling down fetches older messages; loading at the bottom is turned off.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                lastListSize = list.size();
                loadmorel();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Runs after the adapter and list view exist because the listener callbacks use both.
        getlist();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    public void loadmorel() {
        // Success and error only end the refresh indicator; rows change only through the listener
        // callbacks, where isRefresh is used.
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
        // Unregistering the listener and dropping queued runnables stops posted work from touching
        // views after destroy.
        mConversation.getMessageLoader().removeMessageListener(mMessageListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Used in this class only through post, to run listener work on the activity's thread.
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
