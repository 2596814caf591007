package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static standin.Backend.fail;
import static standin.Backend.ok;

/**
 * Accounts: SMS and voice codes, login (password, third-party id, or phone code that binds a
 * third-party id), registration, logout, forgotten and changed passwords, changing the bound phone
 * (proved by a code to the old phone, the pay password or the real-name record), third-party
 * binding, the person record (getAllPersonalMsg is answered by Person, with the wallet), the captcha
 * settings and the upload credentials for the object store.
 * <p>
 * A code is made here and kept, as the SMS gateway would send it; tests read it with
 * {@link #code(Backend, String)} as a person reads it off the phone. A checked code is spent and
 * answered with an encryptStr: a one-off pass naming the phone and what was proved, which the next
 * step (register, setNewPassword, changeAuthCellphone) hands back.
 */
public class Accounts {

    static final int SESSION_INVALID = 9500;
    static final int CODE_WRONG = 201;
    static final int CODE_EXPIRED = 202;
    static final int ALREADY_REGISTERED = 204;
    static final int NOT_REGISTERED = 205;
    static final int NICKNAME_TAKEN = 206;
    static final int PASSWORD_WRONG = 207;
    static final int CODE_PENDING = 220;
    static final int AUTH_INFO_WRONG = 228;
    static final int NOT_BOUND = 209;
    static final int LOCKED = 9300;
    static final int MSG = 909090;

    /** A code lives 5 minutes; another one for the same phone is sent no sooner than 60 s after. */
    static final long CODE_LIFE_MS = 5 * 60_000;
    static final long RESEND_MS = 60_000;
    /** A pass lives 30 minutes. */
    static final long PASS_LIFE_MS = 30 * 60_000;
    /** After this many wrong passwords in a row the password login is locked until a reset. */
    static final int MAX_WRONG = 5;

    /** What a pass proves besides the phone: a code of type common, the pay password, the real name. */
    private static final String BY_PAY_PASSWORD = "payPassword";
    private static final String BY_REAL_NAME = "realName";

    /** A code sent to a phone. */
    public static class Code {
        public final String code;
        /** register, checkMobile or common. */
        public final String type;
        /** When it was sent (this machine's clock). */
        public long sentAt;

        Code(String code, String type, long sentAt) {
            this.code = code;
            this.type = type;
            this.sentAt = sentAt;
        }
    }

    private static class Pass {
        final String cellphone;
        final String proof;
        final long issuedAt;

        Pass(String cellphone, String proof, long issuedAt) {
            this.cellphone = cellphone;
            this.proof = proof;
            this.issuedAt = issuedAt;
        }
    }

    /** One area per running backend. */
    private static final Map<Backend, Accounts> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    private final SecureRandom random = new SecureRandom();
    /** Phone -> the last code sent to it (spent codes are removed). */
    private final Map<String, Code> codes = new HashMap<>();
    /** encryptStr -> pass. */
    private final Map<String, Pass> passes = new HashMap<>();
    /** Captcha challenges issued and not yet spent. */
    private final Set<String> challenges = new HashSet<>();

    /** The last unspent code sent to the phone, null when there is none. */
    public static Code code(Backend backend, String cellphone) {
        synchronized (backend.store) {
            return AREAS.get(backend).codes.get(cellphone);
        }
    }

    static void register(final Backend backend) {
        final Accounts area = new Accounts();
        AREAS.put(backend, area);
        final Store store = backend.store;

        backend.route("/api/code/sendCode", call -> area.captchaThenSend(store, call));
        backend.route("/api/code/sendVoiceAuthCode", call -> area.captchaThenSend(store, call));
        backend.route("/api/code/authSMSAuthCode", call -> {
            String cellphone = call.get("cellphone");
            Map<String, Object> wrong = area.spend(cellphone, call.get("authCode"), call.get("type"));
            if (wrong != null) {
                return wrong;
            }
            return ok("encryptStr", area.issue(cellphone, call.get("type")));
        });
        backend.route("/api/code/authGeetest", call -> {
            String challenge = area.token(32);
            area.challenges.add(challenge);
            return ok("gt", "standin-gt", "challenge", challenge, "success", 1);
        });

        backend.route("/api/auth/login", call -> {
            String cellphone = call.get("cellphone");
            String unionId = call.get("unionId");
            String channel = call.get("channelType");
            Store.User user;
            if (!unionId.isEmpty() && cellphone.isEmpty()) {
                // 第三方登录
                user = byUnion(store, channel, unionId);
                if (user == null) {
                    return fail(NOT_BOUND, "平台没绑定");
                }
            } else if (!unionId.isEmpty()) {
                // 手机验证码登录并绑定第三方账号
                user = store.userByPhone(cellphone);
                if (user == null) {
                    return fail(NOT_REGISTERED, "手机号未注册");
                }
                Map<String, Object> wrong = area.spend(cellphone, call.get("authCode"), "checkMobile");
                if (wrong != null) {
                    return wrong;
                }
                Store.User other = byUnion(store, channel, unionId);
                if (other != null) {
                    setUnion(other, channel, "");
                }
                setUnion(user, channel, unionId);
            } else {
                user = store.userByPhone(cellphone);
                if (user == null) {
                    return fail(NOT_REGISTERED, "手机号未注册");
                }
                if (user.wrongPasswords >= MAX_WRONG) {
                    return fail(LOCKED, "密码错误次数过多，账号已锁定，请通过忘记密码重新设置");
                }
                if (!user.password.equals(call.get("password"))) {
                    user.wrongPasswords++;
                    return fail(PASSWORD_WRONG, "密码错误");
                }
            }
            user.wrongPasswords = 0;
            store.signIn(user);
            return signedIn(user);
        });

        backend.route("/api/auth/register", call -> {
            String cellphone = call.get("cellphone");
            Map<String, Object> wrong = area.check(call.get("encryptStr"), cellphone, "register", "checkMobile");
            if (wrong != null) {
                return wrong;
            }
            if (store.userByPhone(cellphone) != null) {
                return fail(ALREADY_REGISTERED, "账号已经注册");
            }
            String nickName = call.get("nickName");
            for (Store.User other : store.users.values()) {
                if (nickName.equals(other.nickName)) {
                    return fail(NICKNAME_TAKEN, "昵称已存在");
                }
            }
            Store.User user = new Store.User();
            user.uniqueId = store.newId();
            user.cellphone = cellphone;
            user.countryCode = call.get("countryCode").isEmpty() ? "86" : call.get("countryCode");
            user.password = call.get("password");
            user.nickName = nickName;
            List<String> icon = backend.addresses(call.get("icon"));
            if (icon == null || icon.size() > 1) {
                return fail(MSG, "头像上传失败");
            }
            user.icon = icon.isEmpty() ? "" : icon.get(0);
            if (!call.get("unionId").isEmpty()) {
                setUnion(user, call.get("channelType"), call.get("unionId"));
            }
            store.users.put(user.uniqueId, user);
            area.passes.remove(call.get("encryptStr"));
            store.signIn(user);
            return signedIn(user);
        });

        backend.route("/api/auth/logout", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            call.user.signOut(store);
            return ok();
        });

        backend.route("/api/auth/setNewPassword", call -> {
            String cellphone = call.get("cellphone");
            Map<String, Object> wrong = area.check(call.get("encryptStr"), cellphone, "common");
            if (wrong != null) {
                return wrong;
            }
            Store.User user = store.userByPhone(cellphone);
            if (user == null) {
                return fail(NOT_REGISTERED, "手机号未注册");
            }
            user.password = call.get("newPassword");
            user.wrongPasswords = 0;
            area.passes.remove(call.get("encryptStr"));
            return ok();
        });

        backend.route("/api/security/changeLoginPassword", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (!call.user.password.equals(call.get("oldPassword"))) {
                return fail(PASSWORD_WRONG, "原密码错误");
            }
            call.user.password = call.get("newPassword");
            // 修改后需重新登录
            call.user.signOut(store);
            return ok();
        });

        backend.route("/api2/security/authPayPassword", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (call.user.payPassword.isEmpty() || !call.user.payPassword.equals(call.get("payPassword"))) {
                return fail(PASSWORD_WRONG, "支付密码错误");
            }
            return ok("encryptStr", area.issue(call.user.cellphone, BY_PAY_PASSWORD));
        });

        backend.route("/api2/security/authRealName", call -> {
            Store.User user = call.user;
            if (user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (user.authStatus != 3 || !user.realName.equals(call.get("name"))
                    || !user.certificateType.equals(call.get("authType")) || !user.idNum.equalsIgnoreCase(call.get("cardNum"))) {
                return fail(AUTH_INFO_WRONG, "认证信息错误");
            }
            return ok("encryptStr", area.issue(user.cellphone, BY_REAL_NAME));
        });

        backend.route("/api2/security/changeAuthCellphone", call -> {
            Store.User user = call.user;
            if (user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            // type: 1 短信验证原手机, 2 实名信息验证, 3 支付密码验证
            String proof = "2".equals(call.get("type")) ? BY_REAL_NAME : "3".equals(call.get("type")) ? BY_PAY_PASSWORD : "common";
            Map<String, Object> wrong = area.check(call.get("encryptStr"), user.cellphone, proof);
            if (wrong != null) {
                return wrong;
            }
            String cellphone = call.get("newCellphone");
            if (store.userByPhone(cellphone) != null) {
                return fail(ALREADY_REGISTERED, "账号已经注册");
            }
            wrong = area.spend(cellphone, call.get("newCellphoneCode"), "register");
            if (wrong != null) {
                return wrong;
            }
            area.passes.remove(call.get("encryptStr"));
            user.cellphone = cellphone;
            if (!call.get("countryCode").isEmpty()) {
                user.countryCode = call.get("countryCode");
            }
            return ok();
        });

        backend.route("/api/settings/bindThirdPlatform", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            String unionId = call.get("unionId");
            Store.User other = unionId.isEmpty() ? null : byUnion(store, call.get("channelType"), unionId);
            if (other != null && other != call.user) {
                return fail(MSG, "该账号已绑定其他用户");
            }
            if (!setUnion(call.user, call.get("channelType"), unionId)) {
                return fail(MSG, "不支持的平台");
            }
            return ok();
        });

        backend.route("/api/auth/aliOSSAuth", call -> {
            // The object store is this backend (Backend.serve takes the PUT of an object and serves
            // it back). The endpoint is named by host name: for an IP endpoint the OSS SDK sets the
            // Host header from ClientConfiguration.ipWithHeader, which the app leaves unset, and the
            // request fails; a host name that is not Aliyun's it takes as the bucket's own domain
            // (http://host:port/objectKey, the bucket not in the URL).
            String endpoint = backend.url().replace("127.0.0.1", "localhost");
            return ok("bucketName", "friendshop-standin",
                    "endpoint", endpoint.substring(0, endpoint.length() - 1),
                    "AccessKeyId", "STS." + area.token(16), "AccessKeySecret", area.token(30),
                    "SecurityToken", area.token(40),
                    "Expiration", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        });
    }

    /** Sends a code of the type to the phone, if the type allows it for this phone. */
    /**
     * With isGeetest 1 the captcha must have been passed: validate and seccode made from a challenge
     * issued here and not yet spent, as the app's captcha stand-in makes them (an MD5 of the
     * challenge, then of that). The challenge is spent either way.
     */
    private Map<String, Object> captchaThenSend(Store store, Backend.Call call) {
        if ("1".equals(call.get("isGeetest"))) {
            String challenge = call.get("geetest_challenge");
            String validate = Backend.md5Hex(challenge.getBytes(StandardCharsets.UTF_8)).toLowerCase();
            String seccode = Backend.md5Hex(validate.getBytes(StandardCharsets.UTF_8)).toLowerCase();
            if (!challenges.remove(challenge) || !validate.equals(call.get("geetest_validate"))
                    || !seccode.equals(call.get("geetest_seccode"))) {
                return fail(MSG, "安全验证未通过，请重新验证");
            }
        }
        return send(store, call.get("cellphone"), call.get("type"));
    }

    private Map<String, Object> send(Store store, String cellphone, String type) {
        if (cellphone.isEmpty()) {
            return fail(MSG, "请输入手机号");
        }
        boolean exists = store.userByPhone(cellphone) != null;
        if ("register".equals(type) && exists) {
            return fail(ALREADY_REGISTERED, "账号已经注册");
        }
        if ("common".equals(type) && !exists) {
            return fail(NOT_REGISTERED, "手机号未注册");
        }
        if (!"register".equals(type) && !"common".equals(type) && !"checkMobile".equals(type)) {
            return fail(MSG, "验证码类型错误");
        }
        long now = System.currentTimeMillis();
        Code last = codes.get(cellphone);
        if (last != null && now - last.sentAt < RESEND_MS) {
            return fail(CODE_PENDING, "正在获取验证码");
        }
        codes.put(cellphone, new Code(String.format("%06d", random.nextInt(1_000_000)), type, now));
        return ok("isUserExist", exists);
    }

    /** Checks the code sent to the phone for the type and spends it; null when right, else the answer. */
    private Map<String, Object> spend(String cellphone, String authCode, String type) {
        Code sent = codes.get(cellphone);
        if (sent == null || !sent.code.equals(authCode) || !sent.type.equals(type)) {
            return fail(CODE_WRONG, "验证码错误");
        }
        if (System.currentTimeMillis() - sent.sentAt > CODE_LIFE_MS) {
            return fail(CODE_EXPIRED, "验证码过期");
        }
        codes.remove(cellphone);
        return null;
    }

    /** A new pass for the phone and what was proved. */
    private String issue(String cellphone, String proof) {
        String encryptStr = token(32);
        passes.put(encryptStr, new Pass(cellphone, proof, System.currentTimeMillis()));
        return encryptStr;
    }

    /** Checks a pass for the phone and one of the proofs; null when good, else the answer. */
    private Map<String, Object> check(String encryptStr, String cellphone, String... proofs) {
        Pass pass = passes.get(encryptStr);
        boolean fits = false;
        for (String proof : proofs) {
            fits |= pass != null && proof.equals(pass.proof);
        }
        if (!fits || !pass.cellphone.equals(cellphone)) {
            return fail(CODE_WRONG, "验证码错误");
        }
        if (System.currentTimeMillis() - pass.issuedAt > PASS_LIFE_MS) {
            return fail(CODE_EXPIRED, "验证码过期");
        }
        return null;
    }

    private String token(int length) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(Character.forDigit(random.nextInt(16), 16));
        }
        return out.toString();
    }

    private static Store.User byUnion(Store store, String channel, String unionId) {
        for (Store.User user : store.users.values()) {
            if (unionId.equals(union(user, channel))) {
                return user;
            }
        }
        return null;
    }

    private static String union(Store.User user, String channel) {
        switch (channel) {
            case "qq":
                return user.qqUnionId;
            case "wx":
                return user.wxUnionId;
            case "sina":
                return user.sinaUnionId;
            default:
                return null;
        }
    }

    /** Binds (or with "" unbinds) the channel's id; false for an unknown channel. */
    private static boolean setUnion(Store.User user, String channel, String unionId) {
        switch (channel) {
            case "qq":
                user.qqUnionId = unionId;
                return true;
            case "wx":
                user.wxUnionId = unionId;
                return true;
            case "sina":
                user.sinaUnionId = unionId;
                return true;
            default:
                return false;
        }
    }

    /** The person record (UserBean) as the app reads it; getAllPersonalMsg (Person) adds the wallet to it. */
    static Map<String, Object> person(Store.User user) {
        if (user.paymentUserId.isEmpty()) {
            user.paymentUserId = "PU" + user.uniqueId;
        }
        return ok("paymentUserId", user.paymentUserId, "uniqueId", user.uniqueId, "cellphone", user.cellphone, "countryCode", user.countryCode,
                "nickName", user.nickName, "icon", user.icon, "sex", user.sex, "birthday", user.birthday,
                "isHavePayPassword", !user.payPassword.isEmpty(), "authStatus", user.authStatus,
                "realName", user.realName, "certificateType", user.certificateType, "idNum", user.idNum,
                "qqUnionId", user.qqUnionId, "wxUnionId", user.wxUnionId, "sinaUnionId", user.sinaUnionId);
    }

    /** Login and register answer: the person record with the new token and the password (the IM password). */
    private static Map<String, Object> signedIn(Store.User user) {
        Map<String, Object> answer = person(user);
        answer.put("token", user.token);
        answer.put("password", user.password);
        return answer;
    }
}
