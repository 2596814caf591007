package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * Stand-in for the Alibaba IM SDK's customer-service contact
 * (com.alibaba.mobileim.conversation.EServiceContact), which no registry serves. A conversation
 * created for it is a SHOP conversation. The group id (which staff group answers) is not used here.
 */
public class EServiceContact implements IYWContact {
    private final String userId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getShowName() {
        return null;
    }
}
