/*
 * Runs a one-to-one chat screen. initData resolves the IM conversation for the peer named in the
 * launch intent. initView loads the latest messages, keeps only subtypes 0 and 1 in mMessageList
 * and binds them to the list. initWidgetActions wires up sending, image viewing and keyboard
 * handling. Message listener callbacks rebuild mMessageList from the loaded page and post the
 * adapter refresh and scrolling to the main thread through handler, while a broadcast receiver
 * inserts emoji picked elsewhere into the bottom input view.
 */
package com.fenrevex.friendshop.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.activity.shop.MediaDisplayActivity;
import com.fenrevex.friendshop.adapter.ChatCustomerAdapter;
import com.fenrevex.friendshop.aliIm.ConversationHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.aliIm.MessageSender;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.BottomChatView;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.xListview.XListView;
import com.fenrevex.friendshop.viewutil.BitmapUtil;
import com.fenrevex.friendshop.viewutil.KeyboardUtils;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatWithCustomerActivity extends BaseBusinessActivity {
    private XListView listview;
    ChatCustomerAdapter adapter;
    TopView topView;
    ResourceUtil resourceUtil;
    YWConversation mConversation;
    BottomChatView bottomview;
    /**
     * Registered in initView and unregistered in onDestroy; created with the activity so both
     * calls use the same instance.
     */
    private MQTTBroadcastReceiver broadcastReceiver = new MQTTBroadcastReceiver();
    RelativeLayout keylayout;
    /**
     * Keyboard height in pixels above the startHight baseline, measured by the layout listener; it
     * is saved or applied only when it exceeds a third of the screen height.
     */
    private int keyBoardHeight = 0;
    /**
     * Inset seen on the previous layout pass, so the show/hide handling runs only when the inset
     * changes.
     */
    private int height = 0;
    String targetId = "";
    /**
     * Raw page returned by the loader in getlist; both listener callbacks re-filter this same list
     * each time they fire.
     */
    List<YWMessage> mMessageList_all_type;
    String targetIcon = "";
    String Myicon = "";
    /**
     * Size of mMessageList just before a pull-to-refresh, used afterwards to keep the previously
     * first row in view.
     */
    int lastListSize = 0;
    /**
     * Only ever cleared and refilled, never reassigned, so the instance handed to the adapter
     * stays the one the listeners update.
     */
    List<YWMessage> mMessageList = new ArrayList<>();// 文字和图片消息的集合

    int chattype = 0; //零代表是普通珍聊天。1代表是商家客服聊天
    /**
     * Passed together with targetId to ConversationHelper when chattype is not 0.
     */
    int childenId = 0;
    /**
     * Inset measured on the very first layout pass, taken as the no-keyboard baseline;
     * isstartHight makes that capture happen once.
     */
    int startHight = 0;
    boolean isstartHight = true;

    /**
     * Set by pull-to-refresh so the next onItemUpdated keeps the reading position instead of
     * jumping to the bottom.
     */
    boolean isRefresh = false;

    public class MQTTBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only type 1 (emoji input) is handled; any other value, including the -1 default, is
            // ignored.
            int type = intent.getIntExtra("mqtt_broadcast_friendpsh_push_type_key", -1);
            switch (type) {
                case 1:
                    final String emo = intent.getStringExtra("emoj");
                    final String id = intent.getStringExtra("id");
                    // The marker [del_btn_nor] is the delete key, so it removes from the input
                    // instead of appending.
                    if (!emo.equals("[del_btn_nor]")) {
                        // Bitmap decoding runs off the main thread; the finished span is posted
                        // back through handler because the input view may only be changed on the
                        // main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapUtil.loadRawBitmap(ChatWithCustomerActivity.this, resourceUtil.getResourceId(id));
                                ImageSpan imageSpan = new ImageSpan(ChatWithCustomerActivity.this, bitmap);
                                final SpannableString spannableString = new SpannableString(emo);
                                // The image span covers the whole emoji code, so the text keeps
                                // the code while the field shows the picture.
                                spannableString.setSpan(imageSpan, 0, emo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bottomview.Editappend(spannableString);
                                    }
                                });
                            }
                        }).start();
                    } else {
                        bottomview.EditDelete();
                    }
                    break;
            }
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // Extras: id is the peer, icon its avatar, type picks ordinary (0) or service (1) chat,
        // and childenId is used only for service chat.
        targetId = getIntent().getStringExtra("id");
        targetIcon = getIntent().getStringExtra("icon");
        chattype = getIntent().getIntExtra("type", 0);
        childenId = getIntent().getIntExtra("childenId", 0);
        LogUtil.log("=====chilede------->" + childenId);
        Myicon = ConversationHelper.getUserIcon(ImClient.userId);
        LogUtil.log("=======targeticon------>" + ConversationHelper.getUserIcon(targetId));
        if (chattype == 0) {
            mConversation = ImClient.getImCore().getConversationService().getConversationByUserId(
                    targetId, "YOUR_IM_APP_KEY");
        } else {
            mConversation = ConversationHelper.getOrCreateConversation(targetId, childenId);
        }
        // Fallback for either lookup: if no conversation came back, one is created for an app
        // contact with targetId so getlist has a conversation to load from.
        if (mConversation == null) {
            IYWContact contact = YWContactFactory.createAPPContact(targetId, "YOUR_IM_APP_KEY");
            mConversation = ImClient.getImCore().getConversationService()
                    .getConversationCreater().createConversationIfNotExist(contact);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_chat_with);
        bottomview = (BottomChatView) findViewById(R.id.bottomview);
        topView = (TopView) findViewById(R.id.topView);
        keylayout = (RelativeLayout) findViewById(R.id.layout);
        listview = (XListView) findViewById(R.id.listview);
        // Pull-down loads older history; pull-up is disabled, and new messages arrive through the
        // listener instead.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Records the count before loading so onItemUpdated can offset the selection: 20
                // shown plus 20 older gives 40, and 40 - 20 = 20 is the former first message.
                isRefresh = true;
                lastListSize = mMessageList.size();
                loadmorel();
            }

            @Override
            public void onLoadMore() {

            }
        });
        topView.setTitle("聊天");
        topView.setLeftImage(1);
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(ChatWithCustomerActivity.this);
                // Returning false lets the list still handle the touch for scrolling and item
                // clicks.
                return false;
            }
        });
        IntentFilter intentFilter = new IntentFilter("mqtt_broadcast_friendpsh_intent_filter");
        registerReceiver(broadcastReceiver, intentFilter);
        resourceUtil = ResourceUtil.getInstance();
        // getlist runs before the adapter is built so mMessageList already holds the first page;
        // it also registers the message listener.
        getlist();
        adapter = new ChatCustomerAdapter(ChatWithCustomerActivity.this, mMessageList, targetIcon, Myicon);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChangedWithAsyncLoad();
        if (mMessageList.size() > 0) {
            listview.setSelection(mMessageList.size() - 1);
        }
    }

    /**
     * Loads the latest 20 messages from the conversation's loader and keeps subtypes 0 and 1 (text
     * and image); the listener added here is removed in onDestroy.
     */
    public void getlist() {
        // 提供分页加载消息的接口
        mMessageList_all_type = mConversation.getMessageLoader().loadMessage(20, null);
        mMessageList.clear();
        for (YWMessage message :
                mMessageList_all_type) {
            if (message.getSubType() == 0 || message.getSubType() == 1) {
                mMessageList.add(message);
            }
        }
        mConversation.getMessageLoader().addMessageListener(mMessageListener);
    }


    /**
     * Only asks the loader for an older page and stops the refresh animation on success or error;
     * the list itself is rebuilt in the listener callbacks.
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


    /**
     * Both callbacks re-filter mMessageList_all_type into mMessageList, then post the adapter
     * refresh and scrolling to the main thread.
     */
    IYWMessageListener mMessageListener = new IYWMessageListener() {
        @Override
        public void onItemUpdated() {
            mMessageList.clear();
            for (YWMessage message :
                    mMessageList_all_type) {
                if (message.getSubType() == 0 || message.getSubType() == 1) {
                    mMessageList.add(message);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChangedWithAsyncLoad();
                    // After pull-to-refresh, select the row offset by the pre-load count;
                    // otherwise jump to the newest message.
                    if (isRefresh) {
                        isRefresh = false;
                        listview.setSelection(mMessageList.size() - lastListSize);
                    } else {
                        if (mMessageList.size() > 0) {
                            listview.setSelection(mMessageList.size() - 1);
                        }
                    }

                }
            });
        }

        @Override
        // 当会话收到新消息后，会回调此方法
        public void onItemComing() {

            mMessageList.clear();
            for (YWMessage message :
                    mMessageList_all_type) {
                if (message.getSubType() == 0 || message.getSubType() == 1) {
                    mMessageList.add(message);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("==222==lis===>" + mMessageList.size());
                    adapter.notifyDataSetChangedWithAsyncLoad();
                    if (mMessageList.size() > 0) {
                        listview.setSelection(mMessageList.size() - 1);
                    }
                }
            });
        }

        @Override
        public void onInputStatus(byte b) {
        }
    };
    /**
     * Created on the thread that constructs the activity, so posted runnables run on the main
     * thread's looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("=====onresume");
    }

    @Override
    protected void initWidgetActions() {

        // Relies on adapter, bottomview and keylayout already having been set in initView.
        adapter.setOnMyClickListener(new ChatCustomerAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(YWMessage message) {
                int index = 0;
                List<String> medias = new ArrayList<String>();  //图片消息内容的集合
                // Collects the contents of all image messages (subtype 1) and finds the clicked
                // one's position; with duplicate contents the last match wins, and if nothing
                // matches the viewer opens at 0.
                for (int i = 0; i < mMessageList.size(); i++) {
                    if (mMessageList.get(i).getSubType() == 1) {
                        medias.add(mMessageList.get(i).getContent());
                    }
                }
                for (int j = 0; j < medias.size(); j++) {
                    if (medias.get(j).equals(message.getContent())) {
                        index = j;
                    }
                }
                Intent intent = new Intent(getBaseContext(), MediaDisplayActivity.class);
                intent.putExtra("currentItem", index);
                intent.putExtra("medias", (ArrayList) medias); //入集合对象
                startActivity(intent);
            }
        });
        bottomview.setIMBottomViewInterface(new BottomChatView.IMBottomViewInterface() {
            @Override
            public void refreshListView() {
                if (mMessageList.size() > 0) {
                    listview.setSelection(mMessageList.size() - 1);
                }
            }

            @Override
            public void SendMsg(String msg) {
                // Service chats (type 1) address an EServiceContact built from targetId; ordinary
                // chats pass the target id directly.
                if (chattype == 1) {
                    EServiceContact targetContact = new EServiceContact(targetId, 0);
                    MessageSender.sendText(msg, targetContact);
                } else {
                    MessageSender.sendText(msg, targetId);
                }
            }

            @Override
            public void SendPic() {
                // Request code 1 is handled in onActivityResult, which sends every picked photo.
                startActivityForResult(new Intent(ChatWithCustomerActivity.this, SelectPhotoActivity.class), 1);
            }
        });
        // Detects the soft keyboard from window insets: root view height minus the visible frame
        // height, minus the status bar. Example: root 1920, visible frame 72 to 1100 (1028 tall),
        // status bar 72 gives 1920 - 1028 - 72 = 820.
        keylayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean keyboardShown;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                keylayout.getWindowVisibleDisplayFrame(r);
                final int screenHeight = keylayout.getRootView().getHeight();
                final int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                int hight = heightDifference - statusBarHeight;
                LogUtil.log("=====heightDifference====>" + hight);
                // The first pass fixes the baseline, such as space taken by the navigation bar,
                // which is then subtracted from every later measurement.
                if (isstartHight) {
                    startHight = hight;
                    isstartHight = false;
                }
                // Above 100 px the inset counts as a keyboard. With baseline 0 on a 1920 screen,
                // 820 > 640, so 820 is saved and applied to the bottom panel when it differs from
                // the stored value (default 200).
                if (hight > 100) {
                    keyBoardHeight = hight - startHight;
                    if (bottomview != null) {
                        if (keyBoardHeight > screenHeight / 3) {
                            if (PrefsUtils.getInstance().getInt(PrefsUtils.keyboardHeight, 200) != keyBoardHeight) {
                                bottomview.setBottomviewHight(keyBoardHeight);
                            }
                            PrefsUtils.getInstance().putInt2(PrefsUtils.keyboardHeight, keyBoardHeight);
                        }
                    }

                }
                // Acts only when the inset differs from the previous pass.
                if (height != hight) {
                    // Keyboard just closed (inset under 110 after being shown): if bottomview.isDo
                    // is set the bottom panel is shown, otherwise it is hidden unless it is
                    // already gone.
                    if (hight < 110 && keyboardShown && (bottomview.bottomVisibility() == View.VISIBLE || bottomview.bottomVisibility() == View.INVISIBLE)) {
                        if (bottomview.isDo) {
                            bottomview.Visible();
                        } else {
                            if (bottomview.bottomVisibility() != View.GONE) {
                                bottomview.hide();
                            }

                        }

                        keyboardShown = false;
                    }
                    // Keyboard open: mark it shown, size the bottom panel to the measured keyboard
                    // height and save that height.
                    if (keyBoardHeight > screenHeight / 3) {
                        if (hight > screenHeight / 3) {
                            keyboardShown = true;
                            if (bottomview != null) {
                                bottomview.setBottomviewHight(keyBoardHeight);
                                PrefsUtils.getInstance().putInt2(PrefsUtils.keyboardHeight, keyBoardHeight);
                            }
                        }
                    }

                }
                height = hight;
            }
        });
        super.initWidgetActions();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from initView and getlist, so neither the receiver nor the
        // loader calls back into this activity afterwards.
        unregisterReceiver(broadcastReceiver);
        if (null != mConversation) {
            mConversation.getMessageLoader().removeMessageListener(mMessageListener);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // photolist holds ShowPictureModel entries; each path is sent as a separate
                    // image with the .jpg suffix, addressed the same way as SendMsg.
                    List<ShowPictureModel> imgUrl_list = (List<ShowPictureModel>) data.getExtras().getSerializable("photolist");
                    for (int i = 0; i < imgUrl_list.size(); i++) {
                        if (chattype == 1) {
                            EServiceContact targetContact = new EServiceContact(targetId,  0);
                            MessageSender.sendImage(imgUrl_list.get(i).getPath(),".jpg", targetContact);
                        } else {
                            MessageSender.sendImage(imgUrl_list.get(i).getPath(),".jpg", targetId);
                        }
                    }
                    break;
            }
        }
    }
}
