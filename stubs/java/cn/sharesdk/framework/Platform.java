package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for MobTech ShareSDK's social platform (cn.sharesdk.framework.Platform), which no
 * registry serves. No platform app or account can be reached here: signing in (showUser) answers
 * "not signed in" and sharing answers "cancelled", both through the listener's onCancel, posted to
 * the main thread.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Never signed in. */
    public boolean isValid() {
        return false;
    }

    /** The platform's own app is never installed. */
    public boolean isClientValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Would sign in and fetch the user; answers onCancel. */
    public void showUser(String account) {
        cancel(ACTION_USER_INFO);
    }

    /** Would share; answers onCancel. */
    public void share(ShareParams params) {
        cancel(ACTION_SHARE);
    }

    private void cancel(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                target.onCancel(Platform.this, action);
            }
        });
    }

    /** What to share. The stand-in keeps the values and sends them nowhere. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;

        public ShareParams() {
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
