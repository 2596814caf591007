package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.WeakHashMap;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * Promotions: the red-packet slot machine (campaign 20170104: spins won by inviting friends give red
 * packets or one of the eight characters 吉祥如意兴福美满; the eighth different character brings a
 * bonus packet), the lottery after a purchase (paid orders give chances, as the order area counts them, to draw one of the
 * prizes; a win is recorded and waits for the receiver's address), the invite page with the link it
 * shares, and the goods of the catalogue's promotion ({@link Catalogue#promotion}) with its rule page.
 * Draws are random over the campaigns' prizes, from generators seeded with each campaign, so one
 * backend always deals the same sequence.
 */
class Promotions {

    static final int SESSION_INVALID = 9500;
    /** getRedPacket: no spin left (the app's "no lottery qualification"); also lotteryDraw without chances. */
    static final int NO_CHANCE = 226;
    /** openRedPacket: the id names no packet of this user. */
    static final int NO_PACKET = 1501;
    /** lotteryDraw outside the campaign's period. */
    static final int CLOSED = 1502;
    /** addAddress: the record names no win of this user. */
    static final int NO_RECORD = 1503;
    /** addAddress: receiver, phone or address missing. */
    static final int FIELDS_MISSING = 1504;
    /** addAddress: the phone is not a phone number. */
    static final int BAD_MOBILE = 1505;
    /** getCommodityPromotionList: the activityId names no promotion. */
    static final int NO_PROMOTION = 1506;

    /** Wares per page of a promotion's goods. */
    static final int WARES_PAGE = 10;

    /** Slot machine results: 1 bonus packet, 2-4 three/two/one packet symbols, 5-12 the characters, 13 nothing. */
    static final int BONUS = 1;
    static final int FIRST_CHARACTER = 5;
    static final int LAST_CHARACTER = 12;
    static final int NOTHING = 13;
    /** The slot machine's prizes: type, weight, least and most money in fen (packets only). */
    private static final int[][] SLOT_PRIZES = {
            {2, 5, 1000, 2000},
            {3, 10, 300, 999},
            {4, 20, 50, 299},
            {5, 4}, {6, 4}, {7, 4}, {8, 4}, {9, 4}, {10, 4}, {11, 4}, {12, 4},
            {NOTHING, 33},
    };
    private static final int BONUS_FEN = 8888;
    private static final String[] PACKET_TITLES = {"", "集字红包", "三连红包", "双连红包", "单个红包"};
    /** Packets per page of the opened-packet record. */
    static final int PAGE = 10;

    static final String LOTTERY_NAME = "下单抽好礼";
    /** One draw in WIN_IN wins a prize (while any is left). */
    private static final int WIN_IN = 2;
    /** Winners shown on the campaign page. */
    private static final int WINNERS_SHOWN = 20;

    /** The backend's own customers from before (by phone): friends they invited, orders they paid. */
    private static final Map<String, Integer> INVITED = Collections.singletonMap("13900000079", 5);
    private static final Map<String, Integer> PAID_ORDERS = Collections.singletonMap("13900000080", 3);

    /** One red packet: won on a spin (types 2-4) or for collecting all characters (type 1). */
    static class Packet {
        final int id;
        final int type;
        final int fen;
        /** Seconds; 0 while not opened. */
        long openedAt;

        Packet(int id, int type, int fen) {
            this.id = id;
            this.type = type;
            this.fen = fen;
        }
    }

    /** A user's slot machine: spins left, characters collected, packets won. */
    static class Slots {
        int chances;
        final TreeSet<Integer> characters = new TreeSet<>();
        final List<Packet> packets = new ArrayList<>();
    }

    /** A lottery prize with the pieces left. */
    static class Prize {
        final String id;
        final String name;
        /** Picture path. */
        final String image;
        int stock;

        Prize(String id, String name, String image, int stock) {
            this.id = id;
            this.name = name;
            this.image = image;
            this.stock = stock;
        }
    }

    /** A lottery win, and where to send the prize once the winner says. */
    static class Win {
        final String id;
        final Prize prize;
        final Store.User user;
        final long time;
        String consignee;
        String address;
        String mobile;

        Win(String id, Prize prize, Store.User user, long time) {
            this.id = id;
            this.prize = prize;
            this.user = user;
            this.time = time;
        }
    }

    private static final Map<Backend, Promotions> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Seeded with the red-packet campaign (20170104) and the lottery campaign (2018). */
    private final Random slotRandom = new Random(20170104L);
    private final Random lotteryRandom = new Random(2018L);
    private final Map<String, Slots> slots = new HashMap<>();
    private int nextPacket = 1;
    private final long lotteryStart = now() - 7L * 24 * 3600;
    private final long lotteryEnd = now() + 30L * 24 * 3600;
    private final List<Prize> prizes = new ArrayList<>();
    private final Map<String, Integer> lotteryChances = new HashMap<>();
    /** Every user's wins, in draw order. */
    private final List<Win> wins = new ArrayList<>();

    static void register(final Backend backend) {
        final Promotions area = new Promotions();
        AREAS.put(backend, area);
        Orders.lotteryPeriod = b -> AREAS.containsKey(b) ? new long[]{AREAS.get(b).lotteryStart, AREAS.get(b).lotteryEnd} : null;
        final Store store = backend.store;
        // first, second and third prize (1, 3 and 5 pieces, as the campaign page names them), then a gift
        area.prizes.add(new Prize("601", "蓝牙音箱", store.picture("/pic/prize/601.png", new Color(0x3F51B5)), 1));
        area.prizes.add(new Prize("602", "充电宝", store.picture("/pic/prize/602.png", new Color(0xFF5722)), 3));
        area.prizes.add(new Prize("603", "保温杯", store.picture("/pic/prize/603.png", new Color(0x009688)), 5));
        area.prizes.add(new Prize("604", "零食大礼包", store.picture("/pic/prize/604.png", new Color(0x795548)), 20));

        backend.route("/api2/promotion/20170104/getUnopenedRedPacket", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Slots user = area.slots(call.user);
            Packet waiting = null;
            for (Packet packet : user.packets) {
                if (packet.openedAt == 0) {
                    waiting = packet;
                    break;
                }
            }
            return slotAnswer(user, waiting == null ? 0 : waiting.type, waiting == null ? 0 : waiting.id);
        });
        backend.route("/api2/promotion/20170104/getRedPacket", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Slots user = area.slots(call.user);
            if (user.chances <= 0) {
                return fail(NO_CHANCE, "很抱歉,您还没有抽奖资格");
            }
            user.chances--;
            int[] prize = area.spin();
            int type = prize[0];
            Packet packet = null;
            if (prize.length > 2) {
                packet = area.packet(user, type, prize[2] + area.slotRandom.nextInt(prize[3] - prize[2] + 1));
            } else if (type >= FIRST_CHARACTER && type <= LAST_CHARACTER && user.characters.add(type)
                    && user.characters.size() == LAST_CHARACTER - FIRST_CHARACTER + 1) {
                packet = area.packet(user, BONUS, BONUS_FEN);
            }
            return slotAnswer(user, type, packet == null ? 0 : packet.id);
        });
        backend.route("/api2/promotion/20170104/openRedPacket", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            for (Packet packet : area.slots(call.user).packets) {
                if (String.valueOf(packet.id).equals(call.get("id"))) {
                    if (packet.openedAt == 0) {
                        packet.openedAt = now();
                    }
                    return ok("money", money(packet.fen));
                }
            }
            return fail(NO_PACKET, "红包不存在");
        });
        backend.route("/api2/promotion/20170104/getOpenedRedPacket", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            long before = call.get("time").isEmpty() ? Long.MAX_VALUE : number(call.get("time"));
            int sum = 0;
            int max = 0;
            int count = 0;
            List<Object> page = new ArrayList<>();
            List<Packet> packets = area.slots(call.user).packets;
            for (int i = packets.size() - 1; i >= 0; i--) {
                Packet packet = packets.get(i);
                if (packet.openedAt == 0) {
                    continue;
                }
                sum += packet.fen;
                max = Math.max(max, packet.fen);
                count++;
                if (packet.openedAt < before && page.size() < PAGE) {
                    page.add(obj("title", PACKET_TITLES[packet.type], "money", money(packet.fen),
                            "time", String.valueOf(packet.openedAt)));
                }
            }
            return ok("sumMoney", money(sum), "count", String.valueOf(count), "maxMoney", money(max), "data", page);
        });

        backend.route("/api3/promotion/getHome", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Object> wareInfo = new ArrayList<>();
            for (Prize prize : area.prizes) {
                wareInfo.add(obj("id", prize.id, "name", prize.name, "image", Catalogue.url(backend, prize.image)));
            }
            List<Object> winners = new ArrayList<>();
            for (int i = area.wins.size() - 1; i >= 0 && winners.size() < WINNERS_SHOWN; i--) {
                Win win = area.wins.get(i);
                winners.add(obj("mobile", win.user.cellphone, "name", win.prize.name));
            }
            return ok("startTime", String.valueOf(area.lotteryStart), "endTime", String.valueOf(area.lotteryEnd),
                    "wareInfo", wareInfo, "recordVirtual", winners,
                    "leftCount", String.valueOf(area.lotteryChances(call.user)));
        });
        backend.route("/api3/promotion/lotteryDraw", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (now() < area.lotteryStart || now() > area.lotteryEnd) {
                return fail(CLOSED, "活动未开始或已结束");
            }
            int chances = area.lotteryChances(call.user);
            if (chances <= 0) {
                return fail(NO_CHANCE, "您的抽奖机会已用完");
            }
            area.lotteryChances.put(call.user.uniqueId, chances - 1);
            Prize prize = area.lotteryRandom.nextInt(WIN_IN) == 0 ? area.drawPrize() : null;
            if (prize == null) {
                return ok("prizeId", "", "url", "", "id", "");
            }
            prize.stock--;
            Win win = new Win(store.newId(), prize, call.user, now());
            area.wins.add(win);
            return ok("prizeId", prize.id, "url", backend.url() + "my/prize/" + win.id, "id", win.id);
        });
        backend.route("/api3/promotion/addAddress", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Win win = null;
            for (Win each : area.wins) {
                if (each.user == call.user && each.id.equals(call.get("recordId"))) {
                    win = each;
                }
            }
            if (win == null) {
                return fail(NO_RECORD, "中奖记录不存在");
            }
            if (call.get("consignee").trim().isEmpty() || call.get("mobile").trim().isEmpty()
                    || call.get("address").trim().isEmpty()) {
                return fail(FIELDS_MISSING, "请填写完整的收货信息");
            }
            if (!call.get("mobile").trim().matches("\\+?[0-9][0-9 -]{5,}")) {
                return fail(BAD_MOBILE, "手机号码格式不正确");
            }
            win.consignee = call.get("consignee");
            win.mobile = call.get("mobile");
            win.address = call.get("address");
            return ok();
        });
        backend.route("/api3/promotion/getRecord", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Object> record = new ArrayList<>();
            for (int i = area.wins.size() - 1; i >= 0; i--) {
                Win win = area.wins.get(i);
                if (win.user == call.user) {
                    record.add(obj("id", win.id, "time", String.valueOf(win.time), "activityName", LOTTERY_NAME,
                            "name", win.prize.name));
                }
            }
            return ok("record", record);
        });

        // a win's page, the link the winner shares
        backend.pages("/my/prize/", id -> {
            for (Win win : area.wins) {
                if (win.id.equals(id)) {
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                            + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + LOTTERY_NAME + "</title></head><body>"
                            + "<img src=\"" + win.prize.image + "\" width=\"100%\"><p>" + win.user.nickName + " 在友店"
                            + LOTTERY_NAME + "中抽中了" + win.prize.name + "！下单即可参加抽奖。</p></body></html>";
                }
            }
            return null;
        });

        final Catalogue.Promotion promotion = Catalogue.promotion;
        final String rulePath = "/promotion/rule/" + promotion.id;
        backend.page(rulePath, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>活动规则</title></head><body>"
                + "<h3>" + promotion.name + "</h3><p>活动商品以活动价出售，售完即止；活动结束后恢复原价。</p></body></html>");
        backend.route("/api2/getCommodityPromotionList", call -> {
            if (!String.valueOf(promotion.id).equals(call.get("activityId"))) {
                return fail(NO_PROMOTION, "活动不存在");
            }
            long after = number(call.get("sort"));
            List<Object> wares = new ArrayList<>();
            for (int i = 0; i < promotion.commodities.size() && wares.size() < WARES_PAGE; i++) {
                Catalogue.Commodity ware = promotion.commodities.get(i);
                if (i + 1 > after) {
                    // presale: seconds to its start (not on sale yet) or to its end (on sale)
                    long countDown = !"1".equals(ware.saleType) ? 0 : "30".equals(ware.status) ? ware.saleStart - now()
                            : "40".equals(ware.status) ? ware.saleEnd - now() : 0;
                    wares.add(obj("id", ware.id, "title", ware.name, "cover_image", Catalogue.url(backend, ware.cover),
                            "price", ware.price(), "market_price", ware.marketPrice(), "sale_type", ware.saleType,
                            "time_delivery", ware.timeDelivery, "sort", String.valueOf(i + 1), "status", ware.status,
                            "stock", ware.stock(), "stock_count", ware.stock() + ware.sold,
                            "is_communityActivity", 0, "activityName", promotion.name,
                            "isCollect", Follows.follows(backend, call.user, ware.id) ? "1" : "0",
                            "isAlert", Follows.reminds(backend, call.user, ware.id) ? "1" : "0",
                            "countDownDate", Math.max(0, countDown)));
                }
            }
            return ok("activity", obj("imagePublicity", Catalogue.url(backend, promotion.picture),
                    "ruleUrl", Catalogue.url(backend, rulePath)), "wareInfos", wares);
        });

        String invitePicture = store.picture("/pic/promotion/invite.png", new Color(0xE8383D));
        backend.page("/my/inviteFriends", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>邀请好友</title></head><body>"
                + "<img src=\"" + invitePicture + "\" width=\"100%\">"
                + "<p>邀请好友注册友店，每邀请一位好友即可获得一次红包抽奖机会。</p>"
                + "<button id=\"invite\" disabled>立即邀请</button>"
                + "<script>document.addEventListener('WebViewJavascriptBridgeReady', function () {"
                + "var button = document.getElementById('invite'); button.disabled = false;"
                + "button.onclick = function () { WebViewJavascriptBridge.callHandler('testObjcCallback',"
                + " {icon: location.origin + '" + invitePicture + "'}); };"
                + "}, false);</script></body></html>");
        // the link shared to friends: "<3 digits><inviter's id>"
        backend.pages("/my/linkFriends/", code -> {
            Store.User inviter = code.length() > 3 ? store.users.get(code.substring(3)) : null;
            return inviter == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>友店</title></head><body>"
                    + "<img src=\"" + invitePicture + "\" width=\"100%\"><p>" + inviter.nickName
                    + " 邀请你来友店，送你一张10元无限制代金券！</p></body></html>";
        });
        // 推客邀请函's 加入: "<3 digits><inviter's id>", the club of the user the invitation names
        backend.pages("/my/club/join/", code -> {
            Store.User inviter = code.length() > 3 ? store.users.get(code.substring(3)) : null;
            return inviter == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>邀请您加入</title></head><body>"
                    + "<p>" + inviter.nickName + " 邀请您加入TA的推客团队，一起分享好物。</p></body></html>";
        });
    }

    /** For the order area: one more lottery chance for a buyer (a user of this backend). */
    static void addLotteryChance(Backend backend, String userId) {
        Promotions area = AREAS.get(backend);
        synchronized (backend.store) {
            area.lotteryChances.put(userId, area.lotteryChances(backend.store.users.get(userId)) + 1);
        }
    }

    private Slots slots(Store.User user) {
        return slots.computeIfAbsent(user.uniqueId, id -> {
            Slots fresh = new Slots();
            fresh.chances = INVITED.getOrDefault(user.cellphone, 0);
            return fresh;
        });
    }

    private int lotteryChances(Store.User user) {
        return lotteryChances.computeIfAbsent(user.uniqueId, id -> PAID_ORDERS.getOrDefault(user.cellphone, 0));
    }

    /** One spin: a slot prize picked by weight. */
    private int[] spin() {
        int total = 0;
        for (int[] prize : SLOT_PRIZES) {
            total += prize[1];
        }
        int pick = slotRandom.nextInt(total);
        for (int[] prize : SLOT_PRIZES) {
            pick -= prize[1];
            if (pick < 0) {
                return prize;
            }
        }
        throw new IllegalStateException();
    }

    private Packet packet(Slots user, int type, int fen) {
        Packet packet = new Packet(nextPacket++, type, fen);
        user.packets.add(packet);
        return packet;
    }

    /** A lottery prize picked by the pieces left; null when none is left. */
    private Prize drawPrize() {
        int total = 0;
        for (Prize prize : prizes) {
            total += prize.stock;
        }
        if (total == 0) {
            return null;
        }
        int pick = lotteryRandom.nextInt(total);
        for (Prize prize : prizes) {
            pick -= prize.stock;
            if (pick < 0) {
                return prize;
            }
        }
        throw new IllegalStateException();
    }

    /** The slot machine's state as GetResPacketModel reads it, with a result type and packet id. */
    private static Map<String, Object> slotAnswer(Slots user, int type, int recordId) {
        Map<String, Object> answer = ok("type", type, "recordId", recordId, "count", user.chances);
        for (int character = FIRST_CHARACTER; character <= LAST_CHARACTER; character++) {
            answer.put("type" + character, user.characters.contains(character));
        }
        return answer;
    }

    /** Fen as yuan with two decimals, e.g. 1234 -> "12.34". */
    static String money(int fen) {
        return fen / 100 + "." + (fen % 100 < 10 ? "0" : "") + fen % 100;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
