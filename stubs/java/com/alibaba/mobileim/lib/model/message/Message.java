package com.alibaba.mobileim.lib.model.message;

/**
 * Stand-in for the Alibaba IM SDK's internal message record
 * (com.alibaba.mobileim.lib.model.message.Message), which no registry serves. The app only looks up
 * its declared int fields by name through reflection (ChatCustomerAdapter.getHW, which nothing
 * calls), so it holds an image message's size and nothing else.
 */
public class Message {
    private int width;
    private int height;
}
