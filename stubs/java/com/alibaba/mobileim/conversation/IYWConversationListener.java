package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the Alibaba IM SDK's conversation-list listener
 * (com.alibaba.mobileim.conversation.IYWConversationListener), which no registry serves. Called on
 * the main thread whenever a conversation is added, gets a message, is marked read or is deleted.
 */
public interface IYWConversationListener {

    void onItemUpdated();
}
