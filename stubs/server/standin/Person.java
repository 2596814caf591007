/*
 * Serves the person-centre routes of an in-memory backend: profile edits, real-name checks, pay
 * password, withdrawals, wallet record pages, feedback and two fixed HTML agreement pages. Each
 * user's wallet is three purses, held in synchronized maps with weak keys and created at zero on
 * first use. credit, debit and withdraw change a purse through move, which rounds the held amount
 * to cents and appends a numbered, timestamped entry. page walks those entries newest first, and a
 * page can run past ten to finish a shared second. A withdrawal needs real-name status 3 and a
 * matching pay password, checks the balance and records the entry under the class lock, then sends
 * a notice.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * The person centre: the wallet, the profile, the real-name record, the pay password, withdrawals,
 * feedback and the agreement pages.
 * <p>
 * getAllPersonalMsg gives the person record (Accounts) with the wallet's figures, the cart's count
 * and the order counts the order area holds.
 * <p>
 * The wallet is three purses per user: the balance (余额, with money records), the shopping card
 * (购物卡, snfCoin) and the vouchers (代金券). A new account holds 0 in each. Money comes in and goes
 * out only through {@link #credit} and {@link #debit}, each leaving a record: a top-up, a refund or
 * an order paid from the wallet (the order and refund areas call them), and a withdrawal. Records
 * are listed newest first in pages keyed by time (seconds): a page holds the records older than the
 * time the app sends, the time of the last record it has.
 */
public class Person {

    static final int SESSION_INVALID = 9500;
    static final int NICKNAME_TAKEN = 206;
    static final int PASSWORD_WRONG = 207;
    static final int AUTH_INFO_WRONG = 228;
    static final int CARD_UNSUPPORTED = 400;
    static final int MSG = 909090;

    /** Records per page. */
    static final int PAGE = 10;
    /** A withdrawal is at least this much. */
    static final BigDecimal MIN_WITHDRAW = new BigDecimal(100);
    static final int MAX_NICKNAME = 10;
    static final int MAX_FEEDBACK_PICTURES = 3;

    /** The purses of a wallet. */
    public enum Kind { BALANCE, CARD, VOUCHER }

    /** One movement of a purse. */
    static class Entry {
        final String number;
        /** 收入, 支出 or 提现 (the balance's record shows it as its heading). */
        final String type;
        /** 已完成, or 处理中 for a withdrawal the bank has still to pay out. */
        final String status;
        final String title;
        /** Signed: "-100.00" went out. */
        final BigDecimal money;
        /** What the purse held after it. */
        final BigDecimal left;
        /** Seconds. */
        final long time;

        Entry(String number, String type, String status, String title, BigDecimal money, BigDecimal left, long time) {
            this.number = number;
            this.type = type;
            this.status = status;
            this.title = title;
            this.money = money;
            this.left = left;
            this.time = time;
        }
    }

    /** What one purse holds and its records, oldest first. */
    static class Purse {
        BigDecimal held = BigDecimal.ZERO.setScale(2);
        final List<Entry> entries = new ArrayList<>();
    }

    /** A feedback as received. */
    public static class Feedback {
        public final String opinion;
        public final String contact;
        /** The object paths of its pictures, as the object store holds them. */
        public final List<String> pictures;

        Feedback(String opinion, String contact, List<String> pictures) {
            this.opinion = opinion;
            this.contact = contact;
            this.pictures = pictures;
        }
    }

    /** User -> the user's purses; user -> the user's feedback. */
    private static final Map<Store.User, Map<Kind, Purse>> WALLETS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Store.User, List<Feedback>> FEEDBACK = Collections.synchronizedMap(new WeakHashMap<>());
    private static int nextNumber;

    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[0-9X]|\\d{15}");
    private static final Pattern GAT_CARD = Pattern.compile("[A-Z]\\d{6,10}(\\(\\w\\))?");
    private static final Pattern TW_CARD = Pattern.compile("\\d{8,10}");
    private static final Pattern PASSPORT = Pattern.compile("[A-Za-z0-9]{7,}");
    private static final Pattern BANK_CARD = Pattern.compile("\\d{16,19}");
    private static final Pattern MD5_HEX = Pattern.compile("[0-9a-fA-F]{32}");

    /** Puts amount (more than 0) into the user's purse, recorded with the reason. */
    public static synchronized void credit(Store.User user, Kind kind, BigDecimal amount, String reason) {
        if (amount.signum() <= 0) {
            throw new IllegalArgumentException("credit " + amount);
        }
        move(user, kind, amount, "收入", "已完成", reason);
    }

    /** Takes amount (more than 0) out of the user's purse, recorded with the reason; false when it holds less. */
    static synchronized boolean debit(Store.User user, Kind kind, BigDecimal amount, String reason) {
        if (amount.signum() <= 0 || purse(user, kind).held.compareTo(amount) < 0) {
            return false;
        }
        move(user, kind, amount.negate(), "支出", "已完成", reason);
        return true;
    }

    /** What the user's purse holds. */
    public static synchronized BigDecimal held(Store.User user, Kind kind) {
        return purse(user, kind).held;
    }

    /** The feedback the user sent, oldest first. */
    public static List<Feedback> feedback(Store.User user) {
        return FEEDBACK.computeIfAbsent(user, u -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static Purse purse(Store.User user, Kind kind) {
        return WALLETS.computeIfAbsent(user, u -> new EnumMap<>(Kind.class)).computeIfAbsent(kind, k -> new Purse());
    }

    private static void move(Store.User user, Kind kind, BigDecimal change, String type, String status, String title) {
        Purse purse = purse(user, kind);
        purse.held = purse.held.add(change).setScale(2, RoundingMode.HALF_UP);
        long time = System.currentTimeMillis() / 1000;
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time * 1000)) + String.format("%04d", nextNumber++ % 10000);
        purse.entries.add(new Entry(number, type, status, title, change, purse.held, time));
    }

    static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static void register(final Backend backend) {
        final Store store = backend.store;

        backend.route("/api/settings/getAllPersonalMsg", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Map<String, Object> answer = Accounts.person(call.user);
            answer.put("balance", yuan(held(call.user, Kind.BALANCE)));
            answer.put("snfCoin", yuan(held(call.user, Kind.CARD)));
            answer.put("voucher", yuan(held(call.user, Kind.VOUCHER)));
            answer.put("shoppingCarCount", Catalogue.cartCount.applyAsInt(call.user));
            int toPay = 0;
            int toDeliver = 0;
            int toReceive = 0;
            int toAssess = 0;
            boolean paid = false;
            long now = System.currentTimeMillis() / 1000;
            for (Orders.Order order : Orders.orders(backend, call.user)) {
                toPay += order.status == Orders.UNPAID && now <= order.payment.deadline ? 1 : 0;
                toDeliver += order.status == Orders.TO_SHIP ? 1 : 0;
                toReceive += order.status == Orders.SHIPPED ? 1 : 0;
                toAssess += order.status == Orders.TO_REVIEW ? 1 : 0;
                paid |= order.payTime > 0;
            }
            answer.put("toPay", toPay);
            answer.put("toDeliver", toDeliver);
            answer.put("toReceive", toReceive);
            answer.put("toAssess", toAssess);
            answer.put("isHavePayOrder", paid ? "1" : "0");
            return answer;
        });

        backend.route("/api/settings/setNewIcon", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<String> icon = backend.addresses(call.get("newIcon"));
            if (icon == null || icon.size() != 1) {
                return fail(MSG, "请上传头像");
            }
            call.user.icon = icon.get(0);
            return ok();
        });

        backend.route("/api/settings/setNewNickname", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            String nickName = call.get("newNickname").trim();
            if (nickName.isEmpty()) {
                return fail(MSG, "昵称不能为空");
            }
            if (nickName.length() > MAX_NICKNAME) {
                return fail(MSG, "昵称不能超过" + MAX_NICKNAME + "个字");
            }
            for (Store.User other : store.users.values()) {
                if (other != call.user && nickName.equals(other.nickName)) {
                    return fail(NICKNAME_TAKEN, "昵称已存在");
                }
            }
            call.user.nickName = nickName;
            return ok();
        });

        backend.route("/api/settings/setNewSex", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            // 1 男, 2 女, 3 保密
            if (!call.get("newSex").matches("[123]")) {
                return fail(MSG, "性别错误");
            }
            call.user.sex = Integer.parseInt(call.get("newSex"));
            return ok();
        });

        backend.route("/api/settings/setNewBirthday", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            format.setLenient(false);
            try {
                if (!call.get("newBirthday").matches("\\d{4}/\\d{2}/\\d{2}") || format.parse(call.get("newBirthday")).after(new Date())) {
                    return fail(MSG, "生日错误");
                }
            } catch (ParseException e) {
                return fail(MSG, "生日错误");
            }
            call.user.birthday = call.get("newBirthday");
            return ok();
        });

        backend.route("/api/settings/realNameAuthentication", call -> {
            Store.User user = call.user;
            if (user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (user.authStatus == 3) {
                return fail(MSG, "已实名认证");
            }
            String name = call.get("name").trim();
            String type = call.get("certificateType");
            String idNum = call.get("idNum").trim();
            // 10 身份证, 30 港澳通行证: 3 photos (front, back, held); 20 护照, 40 台湾通行证: 2
            int photos = "10".equals(type) || "30".equals(type) ? 3 : 2;
            if (name.isEmpty() || !idFits(type, idNum)) {
                return fail(AUTH_INFO_WRONG, "认证信息错误");
            }
            List<String> pictures = store.uploaded(call.get("picUrl"));
            if (pictures == null || pictures.size() != photos) {
                return fail(MSG, "请上传" + photos + "张证件照片");
            }
            user.authStatus = 3;
            user.realName = name;
            user.certificateType = type;
            user.idNum = idNum;
            return ok();
        });

        backend.route("/api/settings/setPayPassword", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (!MD5_HEX.matcher(call.get("payPassword")).matches()) {
                return fail(MSG, "支付密码错误");
            }
            call.user.payPassword = call.get("payPassword");
            return ok();
        });

        backend.route("/api/settings/checkPayPassword", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (call.user.payPassword.isEmpty()) {
                return fail(MSG, "请先设置支付密码");
            }
            if (!call.user.payPassword.equalsIgnoreCase(call.get("payPassword"))) {
                return fail(PASSWORD_WRONG, "支付密码错误");
            }
            return ok();
        });

        backend.route("/api/wallet/withdraw", call -> {
            Store.User user = call.user;
            if (user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (user.authStatus != 3) {
                return fail(MSG, "请实名认证后再进行提现");
            }
            if (user.payPassword.isEmpty()) {
                return fail(MSG, "请先设置支付密码");
            }
            if (!user.payPassword.equalsIgnoreCase(call.get("password"))) {
                return fail(PASSWORD_WRONG, "支付密码错误");
            }
            String cardNum = call.get("cardNum").replace(" ", "");
            if (!BANK_CARD.matcher(cardNum).matches()) {
                return fail(CARD_UNSUPPORTED, "不支持该银行卡");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(call.get("money").trim());
            } catch (NumberFormatException e) {
                return fail(MSG, "提现金额错误");
            }
            if (money.scale() > 2) {
                return fail(MSG, "提现金额错误");
            }
            if (money.compareTo(MIN_WITHDRAW) < 0) {
                return fail(MSG, "单笔提现不能少于" + MIN_WITHDRAW + "元");
            }
            String title = "提现至银行卡(尾号" + cardNum.substring(cardNum.length() - 4) + ")";
            synchronized (Person.class) {
                if (held(user, Kind.BALANCE).compareTo(money) < 0) {
                    return fail(MSG, "提现金额不能超过余额");
                }
                // 银行到账前记为处理中
                move(user, Kind.BALANCE, money.negate(), "提现", "处理中", title);
            }
            // 资产管家告诉用户这笔提现
            Messages.notice(backend, user.uniqueId, "ywcustomfund", obj("type", "1", "content", title + "，处理中",
                    "assetManagerIcon", "", "assetManagerTitle", "余额提现", "assetManagerNum", "-" + yuan(money),
                    "orderTime", String.valueOf(System.currentTimeMillis() / 1000)), "余额提现");
            return ok();
        });

        backend.route("/api/wallet/getMoneyRecord", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Object> data = new ArrayList<>();
            boolean more = page(call.user, Kind.BALANCE, call.get("time"), entry -> data.add(obj(
                    "number", entry.number, "type", entry.type, "status", entry.status, "title", entry.title,
                    "money", yuan(entry.money), "moneyLeft", yuan(entry.left), "time", String.valueOf(entry.time))));
            return ok("moneyAll", yuan(held(call.user, Kind.BALANCE)), "isMore", more, "data", data);
        });

        backend.route("/api/wallet/getMyShoppingCardRecord", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Object> data = new ArrayList<>();
            boolean more = page(call.user, Kind.CARD, call.get("time"), entry -> data.add(obj(
                    "number", entry.number, "title", entry.title, "money", yuan(entry.money),
                    "moneyLeft", yuan(entry.left), "time", String.valueOf(entry.time))));
            return ok("moneyAll", yuan(held(call.user, Kind.CARD)), "isMore", more, "data", data);
        });

        backend.route("/api/wallet/getVoucherRecord", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Object> data = new ArrayList<>();
            boolean more = page(call.user, Kind.VOUCHER, call.get("time"), entry -> data.add(obj(
                    "title", entry.title, "account", yuan(entry.money), "time", String.valueOf(entry.time))));
            return ok("accountAll", yuan(held(call.user, Kind.VOUCHER)), "isMore", more, "data", data);
        });

        backend.route("/api/settings/feedback", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (call.get("opinion").trim().isEmpty()) {
                return fail(MSG, "反馈内容不能为空");
            }
            List<String> pictures = store.uploaded(call.get("picUrl"));
            if (pictures == null) {
                return fail(MSG, "图片上传失败");
            }
            if (pictures.size() > MAX_FEEDBACK_PICTURES) {
                return fail(MSG, "最多上传" + MAX_FEEDBACK_PICTURES + "张图片");
            }
            feedback(call.user).add(new Feedback(call.get("opinion"), call.get("contact"), pictures));
            return ok();
        });

        backend.page("/home/reg-agreement", html("用户协议",
                "<p>欢迎使用友店。注册或使用友店即表示您已阅读并同意本协议。</p>"
                        + "<p>您应妥善保管账号、登录密码和支付密码，因您保管不善造成的损失由您自行承担。</p>"
                        + "<p>您在友店购买商品、使用余额、购物卡和代金券，应遵守友店公布的规则。</p>"));
        backend.page("/home/reg-privacy", html("隐私政策",
                "<p>友店仅为提供服务收集您的手机号、收货地址、订单信息和实名认证信息。</p>"
                        + "<p>未经您同意，我们不会向第三方提供您的个人信息，法律法规另有规定的除外。</p>"));
    }

    /**
     * Gives the user's records older than time (seconds, "" for the newest), newest first: a page
     * of them, with those of the same second as its last one so the next page skips none. True
     * when older records remain.
     */
    private static synchronized boolean page(Store.User user, Kind kind, String time, java.util.function.Consumer<Entry> out) {
        long before;
        try {
            before = time.trim().isEmpty() ? Long.MAX_VALUE : Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            before = Long.MAX_VALUE;
        }
        List<Entry> entries = purse(user, kind).entries;
        int given = 0;
        long last = 0;
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            if (entry.time >= before) {
                continue;
            }
            if (given >= PAGE && entry.time != last) {
                return true;
            }
            out.accept(entry);
            given++;
            last = entry.time;
        }
        return false;
    }

    /** Whether the number fits the certificate type: 10 ID card (with its check digit), 20 passport, 30 HK/Macao, 40 Taiwan. */
    private static boolean idFits(String type, String idNum) {
        switch (type) {
            case "10":
                if (!ID_CARD.matcher(idNum).matches()) {
                    return false;
                }
                if (idNum.length() == 15) {
                    return true;
                }
                // GB 11643 校验码
                int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    sum += (idNum.charAt(i) - '0') * weights[i];
                }
                return "10X98765432".charAt(sum % 11) == idNum.charAt(17);
            case "20":
                return PASSPORT.matcher(idNum).matches();
            case "30":
                return GAT_CARD.matcher(idNum).matches();
            case "40":
                return TW_CARD.matcher(idNum).matches();
            default:
                return false;
        }
    }


    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>";
    }
}
