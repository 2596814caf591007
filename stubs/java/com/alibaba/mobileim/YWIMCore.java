package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.ConversationStore;
import com.alibaba.mobileim.conversation.IYWConversationService;

/**
 * Stand-in for the Alibaba IM SDK's core object (com.alibaba.mobileim.YWIMCore), which no registry
 * serves. One exists per user (see YWAPIFactory); its conversations live in memory on the device.
 * Signing in connects to the IM server when one is set (see conversation.ServerLink); without one
 * signing in and out always succeed.
 */
public class YWIMCore {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConversationStore conversationService;

    YWIMCore(String userId) {
        conversationService = new ConversationStore(userId);
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    /**
     * Signs in with the password: callback.onSuccess() on the main thread, or onError(code, info)
     * when the IM server refuses the password or is out of reach.
     */
    public void login(String password, IWxCallback callback) {
        conversationService.signIn(password, callback);
    }

    /** Posts callback.onSuccess() to the main thread. Conversations are kept. */
    public void logout(IWxCallback callback) {
        conversationService.signOut();
        succeed(callback);
    }

    private void succeed(final IWxCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
