/*
 * Static lookups around IM conversations: finding and creating conversations through
 * ImClient.getImCore(), reading the other party's id, and resolving avatars from the local UserDao
 * rather than from the IM service. getImCore() returns null before ImClient.init, so the
 * conversation lookups fail with NullPointerException if they are called earlier.
 */
package com.fenrevex.friendshop.aliIm;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;

/**
 * 会话的查找与创建
 */
public class ConversationHelper {

    private ConversationHelper() {
    }

    /**
     * 与userId的会话，没有时为null
     */
    public static YWConversation getConversationByUserId2(String userId) {
        // The lookup is scoped by ImClient.APP_KEY, the same key MessageSender uses when it builds
        // contacts from user ids.
        return ImClient.getImCore().getConversationService().getConversationByUserId(userId, ImClient.APP_KEY);
    }

    /**
     * 会话对方的用户id
     */
    public static String getUserIdFromConversation(YWConversation conversation) {
        // getContact() is dereferenced directly, so conversation must be non-null.
        return conversation.getContact().getUserId();
    }

    /**
     * 会话对方的头像地址
     */
    public static String getConversationIcon(YWConversation conversation) {
        return ConversationUtil.getAvatarUrl(conversation);
    }

    /**
     * 本地保存的用户头像地址，没有时为""
     */
    public static String getUserIcon(String userId) {
        // A null or empty id skips the database read.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        UserBean user = UserDao.getInstance().getUser(userId);
        // A missing user and a missing icon both map to an empty string, so this method never
        // returns null.
        if (user == null || user.icon == null) {
            return "";
        }
        return user.icon;
    }

    /**
     * 与商家客服的会话，不存在时创建
     *
     * @param targetId 客服的用户id
     * @param groupId  客服分组
     */
    public static YWConversation getOrCreateConversation(String targetId, int groupId) {
        EServiceContact contact = new EServiceContact(targetId, groupId);
        return ImClient.getImCore().getConversationService().getConversationCreater()
                .createConversationIfNotExist(contact);
    }
}
