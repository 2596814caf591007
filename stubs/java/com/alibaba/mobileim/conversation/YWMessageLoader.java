package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Alibaba IM SDK's message loader of a conversation, which no registry serves.
 * It keeps one live list of the newest messages: loadMessage fills it (onItemUpdated), new messages
 * are appended to it (onItemComing) and loadMoreMessage puts older ones in front (onItemUpdated).
 * Use it on the main thread.
 */
public class YWMessageLoader {
    private final YWConversation conversation;
    private final List<YWMessage> shown = new ArrayList<>();
    private final List<IYWMessageListener> listeners = new ArrayList<>();
    private int pageSize = 20;

    YWMessageLoader(YWConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Returns the live list holding the newest count messages, oldest first. The callback, if
     * given, gets the same list. As the SDK reports a finished load, the listeners then get
     * onItemUpdated (posted, so a listener added right after this call hears it too).
     */
    public List<YWMessage> loadMessage(int count, IWxCallback callback) {
        if (count > 0) {
            pageSize = count;
        }
        List<YWMessage> all = conversation.messages;
        shown.clear();
        shown.addAll(all.subList(Math.max(0, all.size() - pageSize), all.size()));
        if (callback != null) {
            callback.onSuccess(shown);
        }
        conversation.store.post(new Runnable() {
            @Override
            public void run() {
                for (IYWMessageListener listener : new ArrayList<>(listeners)) {
                    listener.onItemUpdated();
                }
            }
        });
        return shown;
    }

    /** Puts up to one more page of older messages in front of the list; the callback is posted. */
    public void loadMoreMessage(final IWxCallback callback) {
        conversation.store.runOnMain(new Runnable() {
            @Override
            public void run() {
                List<YWMessage> all = conversation.messages;
                // shown is always the newest part of all, so what comes before it starts here.
                int first = all.size() - shown.size();
                final List<YWMessage> older = new ArrayList<>(all.subList(Math.max(0, first - pageSize), first));
                shown.addAll(0, older);
                if (!older.isEmpty()) {
                    for (IYWMessageListener listener : new ArrayList<>(listeners)) {
                        listener.onItemUpdated();
                    }
                }
                if (callback != null) {
                    conversation.store.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(older);
                        }
                    });
                }
            }
        });
    }

    public void addMessageListener(IYWMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(IYWMessageListener listener) {
        listeners.remove(listener);
    }

    /** Called by ConversationStore on the main thread after the message was stored. */
    void onMessageAdded(YWMessage message) {
        shown.add(message);
        for (IYWMessageListener listener : new ArrayList<>(listeners)) {
            listener.onItemComing();
        }
    }
}
