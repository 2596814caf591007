package standin;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * Start-up endpoints: server addresses, app version, hot-fix patch, splash advert, start-up pop-up,
 * online configuration.
 */
class Bootstrap {

    /** The app this backend serves. */
    static final String PACKAGE = "com.fenrevex.friendshop";

    static void register(final Backend backend) {
        final Store store = backend.store;
        backend.route("/api/auth/getServerDomainName", call -> ok(
                "customerUrl", backend.url(), "orderUrl", backend.url(), "commodityUrl", backend.url()));
        backend.route("/api/appVersion/check_update", call -> {
            boolean newer = compareVersions(store.latestVersion, call.appVersion) > 0;
            return ok("has_new_version", newer, "version", store.latestVersion,
                    "url", newer ? backend.url() + store.apkPath.substring(1) : "",
                    "force_update", newer ? store.forceUpdate : 0);
        });
        backend.route("/api/hotfix/hf_check", call -> {
            String[] patch = store.patches.get(call.appVersion);
            if (patch == null) {
                return ok("hasPatch", false);
            }
            return ok("hasPatch", true, "patchVersion", patch[0], "url", backend.url() + patch[1].substring(1),
                    "md5", encrypt(patch[2]));
        });
        backend.route("/api2/promotion/20170104/getPromotionStartPage", call -> advert(backend, store.splash));
        backend.route("/api2/promotion/20170104/getPromotionPopPage", call -> advert(backend, store.popup));
    }

    /**
     * The patch's MD5 as the app decrypts it (functionutil/crypto CipherUtils, CodecUtils): AES with the
     * MD5 of the app's package name as key, then Base64.
     */
    private static String encrypt(String md5) {
        try {
            byte[] key = java.security.MessageDigest.getInstance("MD5").digest(PACKAGE.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(md5.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 227 when there is no advert, else the advert with its picture's full address. */
    private static Object advert(Backend backend, java.util.Map<String, Object> advert) {
        if (advert == null) {
            return fail(227, "暂无活动");
        }
        java.util.Map<String, Object> answer = ok();
        answer.putAll(advert);
        answer.put("pic", backend.url() + ((String) advert.get("pic")).substring(1));
        return answer;
    }

    /** Compares dotted version names numerically ("1.10" > "1.9"); a missing part counts 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
