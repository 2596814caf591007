package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * Stand-in for the Alibaba IM SDK's conversation maker
 * (com.alibaba.mobileim.conversation.IYWConversationCreater), which no registry serves.
 */
public interface IYWConversationCreater {

    /** Returns the conversation with the contact's user id, creating it if there is none. */
    YWConversation createConversationIfNotExist(IYWContact contact);
}
