package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Alibaba IM SDK's conversation (com.alibaba.mobileim.conversation.YWConversation),
 * which no registry serves. It holds the messages with one contact, oldest first.
 */
public class YWConversation {
    final ConversationStore store;
    final List<YWMessage> messages = new ArrayList<>();
    int unreadCount;
    /** Replaced by the contact as the IM server names it, when a message from it arrives. */
    IYWContact contact;
    private final YWConversationType type;
    private final YWMessageLoader loader;
    private final YWMessageSender sender;

    YWConversation(ConversationStore store, IYWContact contact) {
        this.store = store;
        this.contact = contact;
        this.type = contact instanceof EServiceContact ? YWConversationType.SHOP : YWConversationType.P2P;
        this.loader = new YWMessageLoader(this);
        this.sender = new YWMessageSender(this);
    }

    /** The other side of the conversation. */
    public IYWContact getContact() {
        return contact;
    }

    public YWConversationType getConversationType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Summary of the newest message, or "" when there is none. */
    public String getLatestContent() {
        if (messages.isEmpty()) {
            return "";
        }
        String summary = messages.get(messages.size() - 1).summary;
        return summary == null ? "" : summary;
    }

    /** Time of the newest message in milliseconds, or 0 when there is none. */
    public long getLatestTimeInMillisecond() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timeMillis;
    }

    public YWMessageLoader getMessageLoader() {
        return loader;
    }

    public YWMessageSender getMessageSender() {
        return sender;
    }
}
