package cn.udesk.model;

/**
 * Stand-in for the Udesk customer-service SDK's new-message notice (cn.udesk.model.MsgNotice), which
 * no registry serves. The app reads only its text.
 */
public class MsgNotice {
    private final String content;

    public MsgNotice(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
