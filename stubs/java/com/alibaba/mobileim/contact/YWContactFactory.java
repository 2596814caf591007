package com.alibaba.mobileim.contact;

/**
 * Stand-in for the Alibaba IM SDK's contact factory (com.alibaba.mobileim.contact.YWContactFactory),
 * which no registry serves. The app key is accepted and not used: conversations are kept on the
 * device and found by user id only. A contact made here knows no name; the IM server names the
 * senders of the messages it hands over.
 */
public class YWContactFactory {

    public static IYWContact createAPPContact(String userId, String appKey) {
        return new AppContact(userId, null);
    }

    /** A contact as the IM server names it. */
    public static final class AppContact implements IYWContact {
        private final String userId;
        private final String showName;

        public AppContact(String userId, String showName) {
            this.userId = userId;
            this.showName = showName;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getShowName() {
            return showName;
        }
    }
}
