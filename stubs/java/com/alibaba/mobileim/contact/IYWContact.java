package com.alibaba.mobileim.contact;

/**
 * Stand-in for the Alibaba IM SDK's contact (com.alibaba.mobileim.contact.IYWContact), which no
 * registry serves. A contact is the other side of a conversation, known by its user id.
 */
public interface IYWContact {

    String getUserId();

    /** The name the IM server knows for the contact (a user's or shop's nickname); null when none is known. */
    String getShowName();
}
