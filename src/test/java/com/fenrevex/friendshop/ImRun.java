package com.fenrevex.friendshop;

import com.alibaba.mobileim.YWAPIFactory;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.fenrevex.friendshop.aliIm.ImClient;

import java.lang.reflect.Field;
import java.util.Map;

import standin.Store;

/**
 * Test helper: the IM stand-in joined to the stand-in backend's IM server (Messages), and the IM
 * client of another person (a shop's customer service) on their own phone.
 */
public final class ImRun {

    private ImRun() {
    }

    /**
     * Points the IM stand-in at the backend's IM server and forgets the IM users an earlier test
     * left in static fields (user ids repeat from one backend to the next).
     */
    public static void connect(AppRun run) throws ReflectiveOperationException {
        Field kits = YWAPIFactory.class.getDeclaredField("KITS");
        kits.setAccessible(true);
        ((Map<?, ?>) kits.get(null)).clear();
        ImClient.logout2();
        System.setProperty("mobileim.server", run.backend.url() + "im/");
    }

    /** Signs every IM user out (their pulls stop) and forgets the IM server. */
    public static void disconnect() throws ReflectiveOperationException {
        Field kits = YWAPIFactory.class.getDeclaredField("KITS");
        kits.setAccessible(true);
        for (Object kit : ((Map<?, ?>) kits.get(null)).values()) {
            ((YWIMKit) kit).getIMCore().logout(null);
        }
        ImClient.logout2();
        System.clearProperty("mobileim.server");
    }

    /** The IM client of another user on their own phone, signed in. */
    public static YWIMKit phoneOf(AppRun run, Store.User user) {
        YWIMKit kit = YWAPIFactory.createIMKit(user.uniqueId, "YOUR_IM_APP_KEY");
        final boolean[] in = {false};
        kit.getIMCore().login(user.password, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                in[0] = true;
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
            }
        });
        if (!run.runUntil(() -> in[0], 5000)) {
            throw new AssertionError("IM sign-in of " + user.uniqueId + " failed");
        }
        return kit;
    }

    /** The conversation of that phone with userId. */
    public static YWConversation chat(YWIMKit kit, String userId) {
        return kit.getIMCore().getConversationService().getConversationCreater()
                .createConversationIfNotExist(YWContactFactory.createAPPContact(userId, "YOUR_IM_APP_KEY"));
    }

    /** Writes text to userId from that phone. */
    public static void write(YWIMKit kit, String userId, String text) {
        chat(kit, userId).getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 120, null);
    }
}
