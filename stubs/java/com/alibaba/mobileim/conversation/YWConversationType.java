package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the Alibaba IM SDK's conversation kinds
 * (com.alibaba.mobileim.conversation.YWConversationType), which no registry serves: P2P for a chat
 * with a user, SHOP for a chat with a shop's customer service (opened with an EServiceContact).
 */
public enum YWConversationType {
    P2P,
    SHOP
}
