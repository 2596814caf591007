package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the Alibaba IM SDK's custom message body
 * (com.alibaba.mobileim.conversation.YWMessageBody), which no registry serves. The content is the
 * text a custom message carries (the app's notices are JSON); the summary is what a conversation
 * shows as its latest content. See YWMessageChannel.createCustomMessage.
 */
public class YWMessageBody {
    private String content;
    private String summary;

    public YWMessageBody() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
