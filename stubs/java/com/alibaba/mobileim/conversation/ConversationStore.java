package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the Alibaba IM SDK, which no registry serves: the conversation service
 * of one signed-in user, kept in memory. Lists change and listeners are called on the main thread
 * only; calls from other threads are posted there. When an IM server is set (ServerLink), messages
 * sent go through it and the messages it holds for the user are received while signed in.
 */
public class ConversationStore implements IYWConversationService, IYWConversationCreater {
    final String userId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, YWConversation> conversations = new HashMap<>();
    private final List<YWConversation> listed = new ArrayList<>();
    private final List<IYWConversationListener> listeners = new ArrayList<>();
    final ServerLink link = new ServerLink(this);

    /** userId is the signed-in user, the author of the messages sent. */
    public ConversationStore(String userId) {
        this.userId = userId;
    }

    /**
     * Signs the user in to the IM server, if one is set (see ServerLink); without one this always
     * succeeds. The callback is called on the main thread.
     */
    public void signIn(String password, IWxCallback callback) {
        link.signIn(password, callback);
    }

    /** Stops the link to the IM server; the conversations are kept. */
    public void signOut() {
        link.signOut();
    }

    @Override
    public synchronized YWConversation getConversationByUserId(String userId, String appKey) {
        return conversations.get(userId);
    }

    @Override
    public IYWConversationCreater getConversationCreater() {
        return this;
    }

    @Override
    public synchronized YWConversation createConversationIfNotExist(IYWContact contact) {
        YWConversation conversation = conversations.get(contact.getUserId());
        if (conversation == null) {
            conversation = new YWConversation(this, contact);
            conversations.put(contact.getUserId(), conversation);
        }
        return conversation;
    }

    @Override
    public List<YWConversation> getConversationList() {
        return listed;
    }

    @Override
    public void addConversationListener(IYWConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeConversationListener(IYWConversationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void markReaded(final YWConversation conversation) {
        if (conversation == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (conversation.unreadCount != 0) {
                    conversation.unreadCount = 0;
                    notifyConversationListeners();
                }
            }
        });
    }

    @Override
    public void deleteConversation(final YWConversation conversation) {
        if (conversation == null) {
            return;
        }
        synchronized (this) {
            conversations.remove(conversation.getContact().getUserId());
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listed.remove(conversation);
                notifyConversationListeners();
            }
        });
    }

    @Override
    public int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : listed) {
            count += conversation.unreadCount;
        }
        return count;
    }

    @Override
    public void receiveMessage(final IYWContact from, final YWMessage message) {
        final YWConversation conversation = createConversationIfNotExist(from);
        if (from.getShowName() != null) {
            conversation.contact = from;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                addMessage(conversation, message, from.getUserId(), true);
            }
        });
    }

    /** Stores a message (on the main thread) and tells the listeners. */
    void addMessage(YWConversation conversation, YWMessage message, String authorId, boolean unread) {
        message.authorId = authorId;
        message.timeMillis = System.currentTimeMillis();
        conversation.messages.add(message);
        if (unread) {
            conversation.unreadCount++;
        }
        // The conversation with the newest message comes first.
        listed.remove(conversation);
        listed.add(0, conversation);
        conversation.getMessageLoader().onMessageAdded(message);
        notifyConversationListeners();
    }

    void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    private void notifyConversationListeners() {
        for (IYWConversationListener listener : new ArrayList<>(listeners)) {
            listener.onItemUpdated();
        }
    }
}
