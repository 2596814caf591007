package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

/**
 * Stand-in for the Alibaba IM SDK's conversation service
 * (com.alibaba.mobileim.conversation.IYWConversationService), which no registry serves. It is
 * obtained from YWIMCore.getConversationService(); ConversationStore keeps everything in memory.
 */
public interface IYWConversationService {

    /** The conversation with userId, or null. The app key is not used. */
    YWConversation getConversationByUserId(String userId, String appKey);

    IYWConversationCreater getConversationCreater();

    /**
     * The conversations that have messages, newest first. The list is live: it changes in place
     * (on the main thread) when conversations change.
     */
    List<YWConversation> getConversationList();

    void addConversationListener(IYWConversationListener listener);

    void removeConversationListener(IYWConversationListener listener);

    /** Sets the conversation's unread count to 0. null is ignored. */
    void markReaded(YWConversation conversation);

    void deleteConversation(YWConversation conversation);

    int getAllUnreadCount();

    /**
     * Adds a message that arrived from the contact (for example one the server pushed) to the
     * conversation with it, creating the conversation if needed. It counts as unread.
     */
    void receiveMessage(IYWContact from, YWMessage message);
}
