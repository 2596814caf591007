package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the Alibaba IM SDK's message factory
 * (com.alibaba.mobileim.conversation.YWMessageChannel), which no registry serves. The messages it
 * makes are sent with YWConversation.getMessageSender() or handed in as received with
 * IYWConversationService.receiveMessage.
 */
public class YWMessageChannel {

    public static YWMessage createTextMessage(String text) {
        return new YWMessage(0, text, text);
    }

    /** path is the picture's local path or URL; it becomes the message content. */
    public static YWMessage createImageMessage(String path) {
        return new YWMessage(1, path, "[图片]");
    }

    public static YWMessage createCustomMessage(YWMessageBody body) {
        return new YWMessage(66, body.getContent(), body.getSummary());
    }
}
