package com.alibaba.mobileim.contact;

/**
 * Stand-in for the Alibaba IM SDK's contact factory (com.alibaba.mobileim.contact.YWContactFactory),
 * which no registry serves. The app key is accepted and not used: conversations are kept on the
 * device and found by user id only.
 */
public class YWContactFactory {

    public static IYWContact createAPPContact(String userId, String appKey) {
        return new AppContact(userId);
    }

    private static final class AppContact implements IYWContact {
        private final String userId;

        AppContact(String userId) {
            this.userId = userId;
        }

        @Override
        public String getUserId() {
            return userId;
        }
    }
}
