package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Stand-in for the Alibaba IM SDK's message sender of a conversation, which no registry serves.
 * Sending stores the message in the conversation as written by the signed-in user and, when signed
 * in to an IM server (ServerLink), leaves it there for the other side; without a server nothing
 * leaves the device.
 */
public class YWMessageSender {
    private final YWConversation conversation;

    YWMessageSender(YWConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Stores the message and then calls the callback's onSuccess(message) (after the server took
     * it, when there is one; onError(code, info) when it did not), all on the main thread. The
     * timeout (seconds) is not used.
     */
    public void sendMessage(final YWMessage message, long timeout, final IWxCallback callback) {
        final ConversationStore store = conversation.store;
        store.runOnMain(new Runnable() {
            @Override
            public void run() {
                store.addMessage(conversation, message, store.userId, false);
                if (store.link.connected()) {
                    store.link.send(conversation.getContact().getUserId(), message, callback);
                } else if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }
}
