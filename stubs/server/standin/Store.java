package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stand-in backend's state, in memory: users and their tokens, the codes it sent, files it serves,
 * the app version record, the catalogue and each user's data.
 */
public class Store {

    public static class User {
        public String uniqueId;
        public String cellphone;
        public String countryCode = "86";
        /** MD5 hex of the login password, as the app sends it. */
        public String password;
        public String nickName;
        public String icon = "";
        public String token;
        /** 0 not given, 1 male, 2 female, 3 secret. */
        public int sex;
        /** yyyy/MM/dd, "" when not set. */
        public String birthday = "";
        /** MD5 hex of the 6-digit pay password, "" when none is set. */
        public String payPassword = "";
        /**
         * Real-name record: status 1 = not verified (a new account), 3 = verified; certificateType "10"
         * ID card, "20" passport, "30" HK/Macao pass, "40" Taiwan pass.
         */
        public int authStatus = 1;
        public String realName = "";
        public String certificateType = "";
        public String idNum = "";
        /** Third-party accounts bound to this user, "" when not bound. */
        public String qqUnionId = "";
        public String wxUnionId = "";
        public String sinaUnionId = "";
        /** The user's account at the payment service, "" until the backend first answers the user's record. */
        public String paymentUserId = "";
        /** Wrong passwords in a row since the last good login or reset. */
        public int wrongPasswords;

        /** Signs the user out: the token no longer names anybody. */
        public void signOut(Store store) {
            if (token != null) {
                store.tokens.remove(token);
                token = null;
            }
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** Files served by path (pictures, downloads). */
    public final Map<String, byte[]> files = new HashMap<>();

    /** The newest app version; an app reporting an older one is offered the update. */
    public String latestVersion = "1.0";
    /** 1 plain update, 2 forced. */
    public int forceUpdate = 1;
    public String apkPath = "/download/friendShop.apk";

    /** App version -> the hot-fix patch published for it: patchVersion, the path its file is served at, its MD5. */
    public final Map<String, String[]> patches = new HashMap<>();

    /** The operator publishes a hot-fix patch for an app version; returns the path its file is served at. */
    public synchronized String publishPatch(String appVersion, String patchVersion, byte[] dex) {
        String path = "/hotfix/" + appVersion + "/" + patchVersion + ".dex";
        files.put(path, dex);
        patches.put(appVersion, new String[]{patchVersion, path, Backend.md5Hex(dex).toLowerCase()});
        return path;
    }

    /** Splash advert and start-up pop-up: type 1 opens url, type 2 a promotion; null = none. */
    public Map<String, Object> splash;
    public Map<String, Object> popup;

    private int nextId = 1000;

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public User userByToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    public User userByPhone(String cellphone) {
        for (User user : users.values()) {
            if (user.cellphone.equals(cellphone)) {
                return user;
            }
        }
        return null;
    }

    /** Signs the user in: a fresh token replaces the old one. */
    public String signIn(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = "t" + newId() + Long.toHexString(System.nanoTime());
        tokens.put(user.token, user);
        return user.token;
    }

    /** A plain picture in one colour, served at path; returns the path. */
    public String picture(String path, Color color) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(path, out.toByteArray());
        return path;
    }

    /**
     * The object paths of comma-joined picture URLs ("" = none); null when one names no object the
     * object store holds.
     */
    public List<String> uploaded(String urls) {
        List<String> paths = new ArrayList<>();
        for (String url : urls.split(",")) {
            if (url.trim().isEmpty()) {
                continue;
            }
            String path;
            try {
                path = new java.net.URI(url.trim()).getPath();
            } catch (java.net.URISyntaxException e) {
                return null;
            }
            if (path == null || !files.containsKey(path)) {
                return null;
            }
            paths.add(path);
        }
        return paths;
    }
}
