package com.fenrevex.friendshop.aliIm;

import android.content.Context;

import cn.udesk.UdeskSDKManager;

/**
 * 客服（Udesk）：登录、进入客服对话、未读消息数、断开
 */
public class CustomerServiceHelper {

    /** 已登录的客服用户id，未登录时为null */
    private static String loginUserId;

    private CustomerServiceHelper() {
    }

    /**
     * 以用户身份登录客服
     *
     * @param userId      用户的uniqueId
     * @param nickName    昵称，没有时为""
     * @param email       邮箱，没有时为""
     * @param cellphone   手机号，没有时为""
     * @param description 描述，没有时为""
     */
    public static void login(Context context, String userId, String nickName, String email,
                             String cellphone, String description) {
        loginUserId = userId;
        UdeskSDKManager.getInstance().setCustomer(userId, nickName, cellphone);
    }

    /**
     * 客服的未读消息数，进入客服对话后清零；未登录时为0
     */
    public static int getUnreadCount() {
        return loginUserId == null ? 0 : UdeskSDKManager.getInstance().getUnreadCount();
    }

    /**
     * 就订单商品联系客服：进入客服对话，商品卡片作为第一条消息发出
     *
     * @param name     商品名称（含订单号）
     * @param price    价格文字
     * @param iconUrl  商品图片地址
     * @param goodUrl  商品页地址
     * @param serverId 订单的客服id
     */
    public static void openCommodityChat(Context context, String name, String price, String iconUrl,
                                         String goodUrl, String serverId) {
        UdeskSDKManager.getInstance().setCommodity(name, price, iconUrl, goodUrl, serverId);
        UdeskSDKManager.getInstance().entryChat(context);
    }

    /**
     * 退出登录时断开客服
     */
    public static void disconnect() {
        loginUserId = null;
        UdeskSDKManager.getInstance().logout();
    }
}
