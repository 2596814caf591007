/*
 * Derives the display data for a conversation row from the contact of a YWConversation: avatar,
 * name and type. User-id and avatar lookups are delegated to ConversationHelper. getShowName falls
 * back to the user id when the IM gives no nickname, and getConversationType reports
 * system-message accounts by their own id instead of the enum name.
 */
package com.fenrevex.friendshop.aliIm;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 会话列表显示用的信息
 */
public class ConversationUtil {

    /** 系统消息账号的前缀，如ywcustomtwitterinvitation */
    private static final String CUSTOM_PREFIX = "ywcustom";

    private ConversationUtil() {
    }

    /**
     * 会话对方的头像地址，没有时为""
     */
    public static String getAvatarUrl(YWConversation conversation) {
        return ConversationHelper.getUserIcon(ConversationHelper.getUserIdFromConversation(conversation));
    }

    /**
     * 会话显示的名称：IM服务器告知的对方昵称，不知道时为对方的用户id
     */
    public static String getShowName(YWConversation conversation) {
        String name = conversation.getContact().getShowName();
        // TextUtils.isEmpty treats null and an empty string alike, so both fall back to the user
        // id.
        return TextUtils.isEmpty(name) ? ConversationHelper.getUserIdFromConversation(conversation) : name;
    }

    /**
     * 系统消息会话返回其账号（如ywcustomtwitterinvitation），其它会话返回会话类型名（P2P、SHOP）
     */
    public static String getConversationType(YWConversation conversation) {
        String userId = ConversationHelper.getUserIdFromConversation(conversation);
        // The null check covers contacts without an id; only ids that start with the prefix skip
        // the enum name.
        if (userId != null && userId.startsWith(CUSTOM_PREFIX)) {
            return userId;
        }
        return conversation.getConversationType().name();
    }
}
