/*
 * Sends text and image chat messages through ImClient's IM core. Each public overload either takes
 * an IYWContact or builds an app contact from a user id with ImClient.APP_KEY. Every overload ends
 * in send, which finds or creates the conversation for the contact and sends with a 120-second
 * timeout. Results reach only one shared callback that logs them, so callers get no success or
 * failure signal.
 */
package com.fenrevex.friendshop.aliIm;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.fenrevex.friendshop.functionutil.LogUtil;

/**
 * 发送聊天消息：发给商家客服（EServiceContact）或普通用户（用户id）
 */
public class MessageSender {

    /** 发送超时，秒 */
    private static final long TIMEOUT = 120;

    /**
     * One stateless callback is shared by every send, so its log lines cannot be matched to a
     * particular message.
     */
    private static final IWxCallback SEND_CALLBACK = new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
            LogUtil.log("消息发送成功");
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onError(int code, String info) {
            LogUtil.log("消息发送失败==>" + code + " " + info);
        }
    };

    private MessageSender() {
    }

    public static void sendText(String text, IYWContact contact) {
        send(YWMessageChannel.createTextMessage(text), contact);
    }

    public static void sendText(String text, String userId) {
        sendText(text, YWContactFactory.createAPPContact(userId, ImClient.APP_KEY));
    }

    /**
     * @param path      图片的本地路径
     * @param extension 图片文件的后缀，如".jpg"；消息内容是path，发送时IM把图片交给服务器，对方收到服务器上的地址，用不到后缀
     */
    public static void sendImage(String path, String extension, IYWContact contact) {
        send(YWMessageChannel.createImageMessage(path), contact);
    }

    public static void sendImage(String path, String extension, String userId) {
        sendImage(path, extension, YWContactFactory.createAPPContact(userId, ImClient.APP_KEY));
    }

    private static void send(YWMessage message, IYWContact contact) {
        // getImCore() is null before ImClient.init, so sending without an active session throws
        // NullPointerException.
        YWConversation conversation = ImClient.getImCore().getConversationService()
                .getConversationCreater().createConversationIfNotExist(contact);
        // sendMessage is asynchronous, and send returns before delivery is known.
        conversation.getMessageSender().sendMessage(message, TIMEOUT, SEND_CALLBACK);
    }
}
