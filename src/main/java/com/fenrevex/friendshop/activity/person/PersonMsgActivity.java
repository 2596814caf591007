/*
 * Builds the message screen from the IM conversation list. The top section is a header list of
 * five assistant entries: order, fund, friend, shop alert and topic. An optional customer-service
 * row comes next, and every other conversation goes in the lower list. initView creates both
 * adapters, fills the header with placeholders, gets the conversation service and its list, and
 * registers a listener before the first getDownList. getDownList sorts the conversations into
 * five_list and conversation_list, and initFiveList pads five_list so every assistant id has an
 * entry. The listener reruns getDownList through the handler, and clicks mark a conversation read
 * before opening the matching screen.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.chat.AssetManagerActivity;
import com.fenrevex.friendshop.activity.chat.ChatWithCustomerActivity;
import com.fenrevex.friendshop.activity.chat.FriendNotifyActivity;
import com.fenrevex.friendshop.activity.chat.OrderAssistantActivity;
import com.fenrevex.friendshop.activity.chat.ShopNotifyActivity;
import com.fenrevex.friendshop.activity.chat.TopicActivity;
import com.fenrevex.friendshop.activity.chat.TuiKeInviteActivity;
import com.fenrevex.friendshop.adapter.CustomerMsgListAdapter;
import com.fenrevex.friendshop.adapter.PersonMsgListAdapter;
import com.fenrevex.friendshop.aliIm.ConversationHelper;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.PersonMsgListModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.ListViewScrollView;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 *
 */
public class PersonMsgActivity extends BaseBusinessActivity {
    /**
     * The first five ids are routed by getDownList into the header list instead of the lower list,
     * and they are also the ids in id_list that get placeholders.
     */
    public static final String ywcustomOrder = "ywcustomorder";//订单助手
    public static final String ywcustomFund = "ywcustomfund";//资金助手
    public static final String ywcustommNot = "ywcustommnot";//好友助手
    public static final String ywcustomAlert = "ywcustomalert";//店铺提醒
    public static final String ywcustomTopic = "ywcustomtopic";//话题通知
    /**
     * This id stays in the lower list, but tapping it opens TuiKeInviteActivity instead of the
     * chat screen.
     */
    public static final String ywcustomTwitterInvitation = "ywcustomtwitterinvitation";//推客邀请
    /**
     * Conversations with this id are dropped by getDownList and appear in neither list.
     */
    public static final String ywcustommPromotion = "ywcustommpromotion";//推广员通知
    TopView topView;//titleview
    ListView listview;//客服消息
    ListViewScrollView listview_head;//个人小助手
    PersonMsgListAdapter adapter_head;
    CustomerMsgListAdapter adapter;
    ImageView iv_red;

    List<YWConversation> conversationList;
    private IYWConversationService mConversationService;
    /**
     * Assigned only once, in initView, and getDownList iterates this same reference each time it
     * runs. It stays null if the IM lookup threw, and then only placeholders are shown.
     */
    private List<YWConversation> mConversationList;

    /**
     * Only the exact value "1" adds the customer-service row. The default empty string, or any
     * other value, leaves the row out.
     */
    String isHavePayOrder = "";
    /**
     * This list is never reassigned. getDownList clears and refills this same object before
     * calling adapter.refreshDate() with no argument.
     */
    private List<YWConversation> conversation_list = new ArrayList<>();
    /**
     * After initFiveList it holds exactly one model per id_list entry, as long as the conversation
     * list has no duplicate ids. Real models come first, in conversation order, and placeholders
     * follow.
     */
    private List<PersonMsgListModel> five_list = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        // If the extra is missing, the empty default is kept and the customer-service row stays
        // hidden.
        if (getIntent().getStringExtra("isHavePayOrder") != null) {
            isHavePayOrder = getIntent().getStringExtra("isHavePayOrder");
        }
    }

    /**
     * Ids that initFiveList guarantees an entry for. Its order sets the order of the appended
     * placeholders.
     */
    private List<String> id_list = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();

        id_list.add(ywcustomOrder);
        id_list.add(ywcustomFund);
        id_list.add(ywcustommNot);
        id_list.add(ywcustomAlert);
        id_list.add(ywcustomTopic);

        setContentView(R.layout.activity_person_msg);
        topView = (TopView) findViewById(R.id.topView);
        listview = (ListView) findViewById(R.id.listview);
        topView.setTitle("消息");
        topView.setLeftImage(1);
        // listview_head lives inside this header view, so the assistant entries scroll together
        // with the lower conversation list.
        View head_view = View.inflate(this, R.layout.person_msg_head_view, null);
        listview_head = (ListViewScrollView) head_view.findViewById(R.id.listview_head);
        listview.addHeaderView(head_view);

        View item_view = View.inflate(this, R.layout.person_msg_list, null);
        ImageView iv_icon = (ImageView) item_view.findViewById(R.id.iv_icon);
        // iv_red is assigned even when the row is not added, so onResume can update it whatever
        // isHavePayOrder is.
        iv_red = (ImageView) item_view.findViewById(R.id.iv_red);
        if ("1".equals(isHavePayOrder)) {
            TextView tv_name = (TextView) item_view.findViewById(R.id.tv_name);
            TextView tv_introduce = (TextView) item_view.findViewById(R.id.tv_introduce);
            tv_name.setText("示例商城客服");
            tv_introduce.setVisibility(View.GONE);
            iv_icon.setImageResource(R.drawable.person_msg_kefu);

            // The red dot follows the customer-service unread count: it is hidden at 0 and shown
            // for any other value. onResume repeats this check each time the screen returns.
            if (CustomerServiceHelper.getUnreadCount() == 0) {
                iv_red.setVisibility(View.GONE);
            } else {
                iv_red.setVisibility(View.VISIBLE);
            }
            // Added after head_view, so this row sits between the assistant list and the
            // conversations.
            listview.addHeaderView(item_view);
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UdeskSDKManager.getInstance().entryChat(PersonMsgActivity.this);//进入对话
                }
            });
        }

        adapter_head = new PersonMsgListAdapter(this);
        listview_head.setAdapter(adapter_head);

        // Shows five placeholders before any IM data is read, so the header still has its entries
        // if the lookup below fails.
        initFiveList();
        adapter_head.refreshDate(five_list);

        setSwip(true);

        // Any exception here is only logged. It can leave mConversationService or
        // mConversationList null, and onDestroy and getDownList both check for null.
        try {
            mConversationService = ImClient.getImCore().getConversationService();
            mConversationList = mConversationService.getConversationList();
            mConversationService.addConversationListener(mConversationListener);
        } catch (Exception e) {
            LogUtil.log("--------------------exception--->" + e);
        }

        // The adapter must exist before getDownList runs, because getDownList calls
        // adapter.refreshDate().
        adapter = new CustomerMsgListAdapter(this, conversation_list);
        getDownList();
        listview.setAdapter(adapter);

    }

    /**
     * 获取下部分消息列表
     */
    public void getDownList() {
        // Both lists are cleared first, so each call from the listener rebuilds them instead of
        // appending duplicates.
        five_list.clear();
        conversation_list.clear();
        if (mConversationList != null) {
            for (YWConversation conversation : mConversationList) {
                String msgid = ConversationHelper.getUserIdFromConversation(conversation);
                LogUtil.log("========userIdFromConversation====>"+msgid);
                // For example, a conversation whose id is "ywcustomfund" becomes a header model
                // carrying its unread count. "ywcustommpromotion" is skipped, and any other id,
                // including "ywcustomtwitterinvitation", goes to the lower list.
                if (ywcustomOrder.equals(msgid) || ywcustomFund.equals(msgid) || ywcustommNot.equals(msgid) || ywcustomAlert.equals(msgid) || ywcustomTopic.equals(msgid)) {
                    PersonMsgListModel model = new PersonMsgListModel();

                    model.setMsgid(msgid);
                    model.setMsg(conversation.getLatestContent());
                    model.setHaveUnread(conversation.getUnreadCount());
                    model.setHave(true);
                    // Stored as a decimal string of epoch milliseconds; placeholders use ""
                    // instead.
                    model.setTime("" + conversation.getLatestTimeInMillisecond());
                    five_list.add(model);
                } else if(ywcustommPromotion.equals(msgid)){
                    // 推广员通知不在列表中显示
                }else {
                    conversation_list.add(conversation);
                }
            }
        }
        // Fills in the assistants that had no conversation. If only order and topic conversations
        // exist, five_list ends up as order, topic, then placeholders for fund, friend and alert.
        initFiveList();
        adapter.refreshDate();
        adapter_head.refreshDate(five_list);
        LogUtil.log("=======five==>" + five_list.size() + "+=====>" + conversation_list.size());
    }

    /**
     * 初始化前面五条数据
     */
    public void initFiveList() {
        // Only missing ids are appended. An id that is already present, even more than once, is
        // left as it is.
        for (int i = 0; i < id_list.size(); i++) {
            if (!isHaveData(id_list.get(i))) {
                PersonMsgListModel model = new PersonMsgListModel();
                model.setMsgid(id_list.get(i));
                model.setMsg("");
                model.setHaveUnread(0);
                model.setTime("");
                model.setHave(false);
                five_list.add(model);
            }
        }
    }

    /**
     * handler is created as an instance field on the main thread, so posting to it runs
     * getDownList and the adapter refreshes there. handler is only read when onItemUpdated fires,
     * so declaring it later in the class does no harm.
     */
    IYWConversationListener mConversationListener = new IYWConversationListener() {
        @Override
        public void onItemUpdated() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getDownList();
                }
            });
        }
    };

    /**
     * 判断是否有数据
     */
    public boolean isHaveData(String msgid) {
        // A linear scan that stops at the first model whose msgid matches.
        boolean bb = false;
        for (int i = 0; i < five_list.size(); i++) {
            if (five_list.get(i).getMsgid().equals(msgid)) {
                bb = true;
                break;
            }
        }
        return bb;
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        adapter_head.setOnMyClickListener(new PersonMsgListAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(PersonMsgListModel model) {
                String msgid = model.getMsgid();
                // Every header tap marks its conversation read before navigating, including taps
                // on a placeholder.
                ImClient.getImCore().getConversationService().markReaded(ConversationHelper.getConversationByUserId2(msgid));

                if (ywcustomOrder.equals(msgid)) {
                    Intent intent = new Intent(PersonMsgActivity.this, OrderAssistantActivity.class);
                    startActivity(intent);
                } else if (ywcustomFund.equals(msgid)) {
                    Intent intent = new Intent(PersonMsgActivity.this, AssetManagerActivity.class);
                    startActivity(intent);
                } else if (ywcustommNot.equals(msgid)) {
                    Intent intent = new Intent(PersonMsgActivity.this, FriendNotifyActivity.class);
                    startActivity(intent);
                } else if (ywcustomTopic.equals(msgid)) {
                    Intent intent = new Intent(PersonMsgActivity.this, TopicActivity.class);
                    startActivity(intent);
                } else if (ywcustomAlert.equals(msgid)) {
                    Intent intent = new Intent(PersonMsgActivity.this, ShopNotifyActivity.class);
                    startActivity(intent);
                }
            }
        });

        //客服消息
        adapter.setOnMyClickListener(new CustomerMsgListAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(YWConversation conversation) {
                String id = ConversationHelper.getUserIdFromConversation(conversation);
                LogUtil.log("=========id----->" + id);
                ImClient.getImCore().getConversationService().markReaded(conversation);

                // The invitation screen is opened with no extras. Every other conversation opens
                // the chat screen with its id, its icon and a type flag.
                if (ywcustomTwitterInvitation.equals(id)) {
                    Intent intent = new Intent(PersonMsgActivity.this, TuiKeInviteActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PersonMsgActivity.this, ChatWithCustomerActivity.class);
                    LogUtil.log("===跳转  界面=====id------>" + id);
                    String icon = ConversationHelper.getConversationIcon(conversation);

                    intent.putExtra("id", id);
                    intent.putExtra("icon", icon);
                    // type is 1 for a SHOP conversation and 0 for every other conversation type.
                    intent.putExtra("type", conversation.getConversationType() == YWConversationType.SHOP ? 1 : 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(YWConversation conversation) {
                // Only bid 1 deletes the conversation. The lists are not edited here, so the row
                // only disappears from the screen when getDownList runs again.
                final MyAlertDialog dialog = new MyAlertDialog(PersonMsgActivity.this, R.style.my_dialog);
                dialog.updateDialog("确认删除该会话", "确认", "取消", false, true);
                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int bid) {
                        dialog.dismiss();
                        if (bid == 1) {
                            ImClient.getImCore().getConversationService().deleteConversation(conversation);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service can be null if the lookup in initView threw.
        if (mConversationService != null) {
            mConversationService.removeConversationListener(mConversationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any exception is ignored, including a null mConversationService after a failed lookup.
        // This lets the red-dot update below still run.
        try {
            mConversationService.getAllUnreadCount();
            ImClient.getImKit().setShortcutBadger(0);
        } catch (Exception e) {
        }

        if (CustomerServiceHelper.getUnreadCount() == 0) {
            iv_red.setVisibility(View.GONE);
        } else {
            iv_red.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used only to post Runnables from mConversationListener; handleMessage handles no message
     * codes.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
