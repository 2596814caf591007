package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the Alibaba IM SDK's message (com.alibaba.mobileim.conversation.YWMessage), which no
 * registry serves. Messages are made by YWMessageChannel; the author and time are set when the
 * message is sent or received. Sub types: 0 text, 1 image (content = picture path or URL),
 * 66 custom (content = the body's content, for the app's JSON notices).
 */
public class YWMessage {
    private final int subType;
    private final String content;
    final String summary;
    String authorId;
    long timeMillis;

    YWMessage(int subType, String content, String summary) {
        this.subType = subType;
        this.content = content;
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorId() {
        return authorId;
    }

    public int getSubType() {
        return subType;
    }

    /** Time of sending or receiving, in seconds. */
    public long getTime() {
        return timeMillis / 1000;
    }
}
