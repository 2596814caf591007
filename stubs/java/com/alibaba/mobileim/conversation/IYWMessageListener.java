package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the Alibaba IM SDK's message listener
 * (com.alibaba.mobileim.conversation.IYWMessageListener), which no registry serves. Called on the
 * main thread: onItemComing when a message is added to the conversation, onItemUpdated when messages
 * were loaded into the list (loadMessage, loadMoreMessage). onInputStatus is never called here.
 */
public interface IYWMessageListener {

    void onItemUpdated();

    void onItemComing();

    void onInputStatus(byte status);
}
