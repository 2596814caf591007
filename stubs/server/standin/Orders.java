package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * Orders and their payment: the confirm-order figures (getOrderData), placing the order
 * (createOrder), the cashier's channels (yiPay for WeChat, UnionPay and bank card, aliPay), giving
 * up a payment (cancelOrder) and closing the unpaid orders whose pay time is over (noPayOrderClose).
 * <p>
 * Goods go in parcels: the ordinary goods in one, the presale goods in another, each with its own
 * flat freight ({@link #FREIGHT}) and the most of the user's vouchers it may use
 * ({@link #VOUCHER_SHARE} of its goods). Placing an order checks every piece against the catalogue
 * (on sale, stock, the most one person may buy), the vouchers, balance and shopping card against the
 * wallet, and the amount left to pay against the figures; then it takes the stock and the wallet's
 * share at once and makes one order per parcel, all under one payment (snfId). What is left to pay is
 * paid at a payment service within {@link #PAY_SECONDS}; an order the wallet paid in full is paid at
 * once. Giving up or running out of time closes the orders and gives stock and money back.
 * <p>
 * A paid order during the lottery campaign gives the buyer one lottery chance per {@link #CONSUME}
 * yuan paid, at most {@link #CHANCES_MOST} in the campaign; none when vouchers were used.
 */
class Orders {

    static final int SESSION_INVALID = 9500;
    /** createOrder: pieces that can't be bought, listed in data. */
    static final int UNBUYABLE = 303;
    /** yiPay / aliPay: the pay time is over. */
    static final int EXPIRED = 304;
    /** createOrder: the vouchers don't fit. */
    static final int VOUCHER_WRONG = 435;
    /** createOrder: any other refusal, shown to the user as sent. */
    static final int REFUSED = 436;
    /** The app shows msg as sent. */
    static final int MSG = 909090;

    /** Order status: 100 待付款, 10 交易关闭, 30 待发货 (paid). */
    static final int UNPAID = 100;
    static final int CLOSED = 10;
    static final int TO_SHIP = 30;

    /** Why a piece can't be bought, as the confirm screen labels it: 下架, 超出限购数量, 无货. */
    static final String OFF_SHELF = "BBB";
    static final String OVER_LIMIT = "CCC";
    static final String SOLD_OUT = "DDD";

    /** Each parcel's freight, whatever it holds. */
    static final BigDecimal FREIGHT = new BigDecimal("8.00");
    static final BigDecimal VOUCHER_SHARE = new BigDecimal("0.10");
    /** Seconds to pay an order in. */
    static final int PAY_SECONDS = 30 * 60;
    /** Ordinary goods ship within 48 hours of payment, presale goods within 7 days of the presale's end. */
    static final long SHIP_HOURS = 48;
    static final long PRESALE_SHIP_DAYS = 7;
    /** Lottery: one chance per CONSUME yuan paid, at most CHANCES_MOST per user. */
    static final BigDecimal CONSUME = new BigDecimal("100");
    static final int CHANCES_MOST = 5;

    /**
     * The lottery campaign's period for a backend, {from, to} in seconds, or null when there is no
     * campaign; the promotions area sets it.
     */
    static Function<Backend, long[]> lotteryPeriod = backend -> null;

    /** One line of an order. */
    static class Item {
        final Catalogue.Commodity ware;
        final Catalogue.Sku sku;
        final int count;
        /** The price paid and the market price, each piece. */
        final BigDecimal price;
        final BigDecimal marketPrice;
        /** The chosen norms as the app sent them (JSON). */
        final String attrJson;

        Item(Catalogue.Commodity ware, Catalogue.Sku sku, int count, String attrJson) {
            this.ware = ware;
            this.sku = sku;
            this.count = count;
            this.price = new BigDecimal(sku.price);
            this.marketPrice = new BigDecimal(sku.marketPrice);
            this.attrJson = attrJson;
        }
    }

    /** One order: a parcel of goods for one address, paid under its payment. */
    static class Order {
        final String orderId;
        final String orderNumber;
        final Payment payment;
        final List<Item> items = new ArrayList<>();
        final Map<String, Object> address;
        final String memo;
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        /** What vouchers, balance and shopping card paid, and what is left to pay. */
        BigDecimal voucher = BigDecimal.ZERO;
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal cash = BigDecimal.ZERO;
        int status = UNPAID;
        /** Seconds; 0 until it happens. */
        final long createTime;
        long payTime;
        long closeTime;
        long latestDeliveryTime;

        Order(String orderId, String orderNumber, Payment payment, Map<String, Object> address, String memo, long createTime) {
            this.orderId = orderId;
            this.orderNumber = orderNumber;
            this.payment = payment;
            this.address = address;
            this.memo = memo;
            this.createTime = createTime;
        }

        int pieces() {
            int pieces = 0;
            for (Item item : items) {
                pieces += item.count;
            }
            return pieces;
        }
    }

    /** A payment: the orders placed together and the money left to pay for them. */
    static class Payment {
        final String snfId;
        final Store.User user;
        final List<Order> orders = new ArrayList<>();
        BigDecimal cash = BigDecimal.ZERO;
        /** Seconds: the end of the pay time. */
        long deadline;
        /** The trade number handed to the payment service, and its channel; "" until asked for. */
        String tradeNum = "";
        String channel = "";

        Payment(String snfId, Store.User user, long deadline) {
            this.snfId = snfId;
            this.user = user;
            this.deadline = deadline;
        }

        int status() {
            return orders.get(0).status;
        }
    }

    private static final Map<Backend, Orders> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** User id -> the user's orders, oldest first; snfId -> payment. */
    private final Map<String, List<Order>> byUser = new HashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    /** User id -> lottery chances the user's orders gave in the campaign. */
    private final Map<String, Integer> chancesGiven = new HashMap<>();
    private int nextNumber = 1;

    static void register(final Backend backend) {
        final Orders area = new Orders();
        AREAS.put(backend, area);
        final Store store = backend.store;

        backend.route("/api2/getOrderData", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Item> items = new ArrayList<>();
            try {
                for (JsonElement each : new JsonParser().parse(call.get("condition")).getAsJsonArray()) {
                    JsonObject line = each.getAsJsonObject();
                    Item item = item(line.get("ware_id").getAsString(), line.get("sku_id").getAsString(),
                            line.get("count").getAsInt(), "");
                    if (item == null) {
                        return fail(MSG, "商品不存在");
                    }
                    items.add(item);
                }
            } catch (RuntimeException e) {
                return fail(MSG, "商品信息有误");
            }
            if (items.isEmpty()) {
                return fail(MSG, "请选择商品");
            }
            List<Object> parcels = new ArrayList<>();
            for (List<Item> parcel : parcels(items)) {
                List<Object> data = new ArrayList<>();
                for (Item item : parcel) {
                    data.add(obj("ware_id", item.ware.id, "sku_id", item.sku.stockId, "count", item.count,
                            "price", item.price, "markPrice", item.marketPrice, "ware_title", item.ware.name,
                            "des", item.sku.name, "icon", Catalogue.url(backend, item.sku.icon), "attrJson", item.attrJson,
                            "isNoBuy", false, "code", ""));
                }
                BigDecimal goods = goods(parcel);
                parcels.add(obj("commodityData", data, "freight", yuan(freight(goods)),
                        "voucherLimit", yuan(voucherLimit(goods)), "costVoucher", 0, "memo", "", "isCheck", false));
            }
            return ok("data", obj("commodityInfo", parcels,
                    "balance_rmb", plain(Person.held(call.user, Person.Kind.BALANCE)),
                    "balance_snf_coin", plain(Person.held(call.user, Person.Kind.CARD)),
                    "balance_voucher", plain(Person.held(call.user, Person.Kind.VOUCHER)),
                    "addressInfo", Addresses.address(backend, call.user.uniqueId, call.get("addressId")),
                    "activityInfo", area.activityInfo(backend, call.user)));
        });

        backend.route("/api2/createOrder", call -> {
            Store.User user = call.user;
            if (user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Map<String, Object> address = call.get("addressId").isEmpty() ? null
                    : Addresses.address(backend, user.uniqueId, call.get("addressId"));
            if (address == null) {
                return fail(REFUSED, "请选择收货地址");
            }
            // parcels as sent: [{memo, costVoucher, commodityInfo:[{type, ware_id, sku_id, count, attrJson}]}]
            List<List<Item>> parcels = new ArrayList<>();
            List<String> memos = new ArrayList<>();
            List<BigDecimal> vouchers = new ArrayList<>();
            List<Object> unbuyable = new ArrayList<>();
            Map<Catalogue.Sku, Integer> perSku = new LinkedHashMap<>();
            Map<Catalogue.Commodity, Integer> perWare = new LinkedHashMap<>();
            BigDecimal balance;
            BigDecimal card;
            BigDecimal cash;
            try {
                balance = money(call.get("payBalance"));
                card = money(call.get("paySnfCoin"));
                cash = money(call.get("payCash"));
                for (JsonElement each : new JsonParser().parse(call.get("commodityInfo")).getAsJsonArray()) {
                    JsonObject sent = each.getAsJsonObject();
                    List<Item> parcel = new ArrayList<>();
                    for (JsonElement line : sent.getAsJsonArray("commodityInfo")) {
                        JsonObject piece = line.getAsJsonObject();
                        String wareId = piece.get("ware_id").getAsString();
                        String skuId = piece.get("sku_id").getAsString();
                        int count = piece.get("count").getAsInt();
                        Item item = item(wareId, skuId, count, piece.has("attrJson") && !piece.get("attrJson").isJsonNull()
                                ? piece.get("attrJson").getAsString() : "");
                        if (count < 1) {
                            return fail(REFUSED, "商品数量有误");
                        }
                        if (item == null || !"40".equals(item.ware.status)) {
                            unbuyable.add(obj("id", wareId, "attr", "", "code", OFF_SHELF));
                            continue;
                        }
                        perSku.merge(item.sku, count, Integer::sum);
                        perWare.merge(item.ware, count, Integer::sum);
                        parcel.add(item);
                    }
                    parcels.add(parcel);
                    memos.add(sent.has("memo") && !sent.get("memo").isJsonNull() ? sent.get("memo").getAsString() : "");
                    vouchers.add(sent.has("costVoucher") ? money(sent.get("costVoucher").getAsString()) : BigDecimal.ZERO);
                }
            } catch (RuntimeException e) {
                return fail(REFUSED, "订单信息有误，请重新下单");
            }
            if (perSku.isEmpty() && unbuyable.isEmpty()) {
                return fail(REFUSED, "请选择商品");
            }
            for (Map.Entry<Catalogue.Sku, Integer> sku : perSku.entrySet()) {
                if (sku.getKey().stock < sku.getValue()) {
                    unbuyable.add(obj("id", wareOf(sku.getKey()).id, "attr", sku.getKey().stockId, "code", SOLD_OUT));
                }
            }
            for (Map.Entry<Catalogue.Commodity, Integer> ware : perWare.entrySet()) {
                if (area.bought(user, ware.getKey()) + ware.getValue() > ware.getKey().limit) {
                    unbuyable.add(obj("id", ware.getKey().id, "attr", "", "code", OVER_LIMIT));
                }
            }
            if (!unbuyable.isEmpty()) {
                Map<String, Object> answer = fail(UNBUYABLE, "部分商品无法购买");
                answer.put("data", unbuyable);
                return answer;
            }
            // vouchers: each parcel within its limit, all within what the user holds
            BigDecimal voucherAll = BigDecimal.ZERO;
            BigDecimal due = BigDecimal.ZERO;
            for (int i = 0; i < parcels.size(); i++) {
                BigDecimal goods = goods(parcels.get(i));
                if (vouchers.get(i).signum() < 0 || vouchers.get(i).compareTo(voucherLimit(goods)) > 0) {
                    return fail(VOUCHER_WRONG, "代金券抵扣异常");
                }
                voucherAll = voucherAll.add(vouchers.get(i));
                due = due.add(goods).add(freight(goods)).subtract(vouchers.get(i));
            }
            if (voucherAll.compareTo(Person.held(user, Person.Kind.VOUCHER)) > 0) {
                return fail(VOUCHER_WRONG, "代金券余额不足");
            }
            if (balance.signum() < 0 || balance.compareTo(Person.held(user, Person.Kind.BALANCE)) > 0) {
                return fail(REFUSED, "钱包余额不足");
            }
            if (card.signum() < 0 || card.compareTo(Person.held(user, Person.Kind.CARD)) > 0) {
                return fail(REFUSED, "购物卡余额不足");
            }
            if (cash.signum() < 0 || due.subtract(balance).subtract(card).compareTo(cash) != 0) {
                return fail(REFUSED, "订单金额有变化，请重新确认订单");
            }

            long now = now();
            Payment payment = new Payment(store.newId(), user, now + PAY_SECONDS);
            payment.cash = cash;
            BigDecimal balanceLeft = balance;
            BigDecimal cardLeft = card;
            for (int i = 0; i < parcels.size(); i++) {
                if (parcels.get(i).isEmpty()) {
                    continue;
                }
                Order order = new Order(store.newId(), area.orderNumber(now), payment, address, memos.get(i), now);
                order.items.addAll(parcels.get(i));
                order.goods = goods(order.items);
                order.freight = freight(order.goods);
                order.voucher = vouchers.get(i);
                // the wallet pays the orders in turn: balance first, then the shopping card
                BigDecimal left = order.goods.add(order.freight).subtract(order.voucher);
                order.balance = left.min(balanceLeft);
                balanceLeft = balanceLeft.subtract(order.balance);
                left = left.subtract(order.balance);
                order.card = left.min(cardLeft);
                cardLeft = cardLeft.subtract(order.card);
                order.cash = left.subtract(order.card);
                payment.orders.add(order);
                area.of(user).add(order);
                for (Item item : order.items) {
                    item.sku.stock -= item.count;
                    item.ware.sold += item.count;
                    Cart.take(user, item.sku, item.count);
                }
            }
            area.payments.put(payment.snfId, payment);
            String reason = "订单支付 " + payment.orders.get(0).orderNumber;
            take(user, Person.Kind.VOUCHER, voucherAll, reason);
            take(user, Person.Kind.BALANCE, balance, reason);
            take(user, Person.Kind.CARD, card, reason);
            if (cash.signum() == 0) {
                area.paid(backend, payment, now);
            }
            return ok("result", obj("snfId", payment.snfId, "remainPayTime", String.valueOf(PAY_SECONDS)));
        });

        backend.route("/api2/yiPay", call -> {
            Object refused = area.refusePay(call);
            if (refused != null) {
                return refused;
            }
            if (!"wechat".equals(call.get("payType")) && !"unionpay".equals(call.get("payType"))
                    && !"bankcard".equals(call.get("payType"))) {
                return fail(MSG, "不支持的支付方式");
            }
            Payment payment = area.payments.get(call.get("snfId"));
            payment.tradeNum = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId();
            payment.channel = call.get("payType");
            return ok("data", obj("trade_num", payment.tradeNum));
        });

        backend.route("/api2/aliPay", call -> {
            Object refused = area.refusePay(call);
            if (refused != null) {
                return refused;
            }
            if (!"alipay".equals(call.get("payType"))) {
                return fail(MSG, "不支持的支付方式");
            }
            Payment payment = area.payments.get(call.get("snfId"));
            payment.channel = "alipay";
            int pieces = 0;
            for (Order order : payment.orders) {
                pieces += order.pieces();
            }
            Item first = payment.orders.get(0).items.get(0);
            return ok("data", obj("orderTitle", "友店订单-" + first.ware.name, "introduce", "共" + pieces + "件商品",
                    "moneyCount", yuan(payment.cash), "purchaseId", payment.snfId));
        });

        backend.route("/api2/cancelOrder", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Payment payment = area.payments.get(call.get("snfId"));
            if (payment == null || payment.user != call.user) {
                return fail(MSG, "订单不存在");
            }
            if (payment.status() != UNPAID && payment.status() != CLOSED) {
                return fail(MSG, "订单已支付，不能取消");
            }
            area.close(payment, "订单取消退款");
            return ok();
        });

        backend.route("/api2/noPayOrderClose", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            for (Payment payment : area.payments.values()) {
                if (payment.user == call.user && payment.status() == UNPAID && now() > payment.deadline) {
                    area.close(payment, "订单超时关闭退款");
                }
            }
            return ok();
        });
    }

    /** The user's orders, oldest first (for the order lists). */
    static List<Order> orders(Backend backend, Store.User user) {
        return AREAS.get(backend).of(user);
    }

    private List<Order> of(Store.User user) {
        return byUser.computeIfAbsent(user.uniqueId, id -> new ArrayList<>());
    }

    /** Why the payment of snfId can't be paid now (an answer), or null when it can. */
    private Object refusePay(Backend.Call call) {
        if (call.user == null) {
            return fail(SESSION_INVALID, "登录已失效");
        }
        Payment payment = payments.get(call.get("snfId"));
        if (payment == null || payment.user != call.user) {
            return fail(MSG, "订单不存在");
        }
        if (payment.status() == UNPAID && now() > payment.deadline) {
            close(payment, "订单超时关闭退款");
        }
        if (payment.status() == CLOSED) {
            return fail(EXPIRED, "订单已过期");
        }
        if (payment.status() != UNPAID) {
            return fail(MSG, "订单已支付");
        }
        return null;
    }

    /** The payment is paid: its orders wait to ship, and the buyer may get lottery chances. */
    private void paid(Backend backend, Payment payment, long now) {
        BigDecimal paid = BigDecimal.ZERO;
        boolean voucherUsed = false;
        for (Order order : payment.orders) {
            order.status = TO_SHIP;
            order.payTime = now;
            long ship = now + SHIP_HOURS * 3600;
            for (Item item : order.items) {
                if ("1".equals(item.ware.saleType)) {
                    ship = Math.max(ship, item.ware.saleEnd + PRESALE_SHIP_DAYS * 24 * 3600);
                }
            }
            order.latestDeliveryTime = ship;
            paid = paid.add(order.balance).add(order.card).add(order.cash);
            voucherUsed |= order.voucher.signum() > 0;
        }
        long[] period = lotteryPeriod.apply(backend);
        if (period != null && now >= period[0] && now <= period[1] && !voucherUsed) {
            String userId = payment.user.uniqueId;
            int given = chancesGiven.getOrDefault(userId, 0);
            int chances = Math.min(paid.divide(CONSUME, 0, RoundingMode.DOWN).intValue(), CHANCES_MOST - given);
            for (int i = 0; i < chances; i++) {
                Promotions.addLotteryChance(backend, userId);
            }
            chancesGiven.put(userId, given + Math.max(0, chances));
        }
    }

    /** Closes the payment's unpaid orders: the stock and the wallet's share go back. */
    private void close(Payment payment, String reason) {
        if (payment.status() != UNPAID) {
            return;
        }
        long now = now();
        BigDecimal voucher = BigDecimal.ZERO;
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        for (Order order : payment.orders) {
            order.status = CLOSED;
            order.closeTime = now;
            for (Item item : order.items) {
                item.sku.stock += item.count;
                item.ware.sold -= item.count;
            }
            voucher = voucher.add(order.voucher);
            balance = balance.add(order.balance);
            card = card.add(order.card);
        }
        give(payment.user, Person.Kind.VOUCHER, voucher, reason);
        give(payment.user, Person.Kind.BALANCE, balance, reason);
        give(payment.user, Person.Kind.CARD, card, reason);
    }

    /** The pieces of the commodity the user bought in orders not closed. */
    private int bought(Store.User user, Catalogue.Commodity ware) {
        int bought = 0;
        for (Order order : of(user)) {
            for (Item item : order.items) {
                bought += order.status != CLOSED && item.ware == ware ? item.count : 0;
            }
        }
        return bought;
    }

    /** The lottery campaign's terms for the user, or null when none runs. */
    private Map<String, Object> activityInfo(Backend backend, Store.User user) {
        long[] period = lotteryPeriod.apply(backend);
        return period == null ? null : obj("countAll", String.valueOf(CHANCES_MOST),
                "achievedCount", String.valueOf(chancesGiven.getOrDefault(user.uniqueId, 0)),
                "startTime", String.valueOf(period[0]), "endTime", String.valueOf(period[1]),
                "consume", CONSUME.toPlainString());
    }

    private String orderNumber(long now) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000)) + String.format("%04d", nextNumber++ % 10000);
    }

    /** The commodity's combination as an order line, or null when the ids name none. */
    private static Item item(String wareId, String skuId, int count, String attrJson) {
        Catalogue.Commodity ware = Catalogue.commodities.get(wareId);
        if (ware != null) {
            for (Catalogue.Sku sku : ware.skus.values()) {
                if (sku.stockId.equals(skuId)) {
                    return new Item(ware, sku, count, attrJson);
                }
            }
        }
        return null;
    }

    private static Catalogue.Commodity wareOf(Catalogue.Sku sku) {
        for (Catalogue.Commodity ware : Catalogue.commodities.values()) {
            if (ware.skus.containsValue(sku)) {
                return ware;
            }
        }
        throw new IllegalStateException(sku.stockId);
    }

    /** The items in parcels: the ordinary goods, then the presale goods (empty parcels left out). */
    private static List<List<Item>> parcels(List<Item> items) {
        List<Item> ordinary = new ArrayList<>();
        List<Item> presale = new ArrayList<>();
        for (Item item : items) {
            ("1".equals(item.ware.saleType) ? presale : ordinary).add(item);
        }
        List<List<Item>> parcels = new ArrayList<>();
        for (List<Item> parcel : java.util.Arrays.asList(ordinary, presale)) {
            if (!parcel.isEmpty()) {
                parcels.add(parcel);
            }
        }
        return parcels;
    }

    private static BigDecimal goods(List<Item> items) {
        BigDecimal goods = BigDecimal.ZERO;
        for (Item item : items) {
            goods = goods.add(item.price.multiply(new BigDecimal(item.count)));
        }
        return goods.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal freight(BigDecimal goods) {
        return goods.signum() == 0 ? BigDecimal.ZERO.setScale(2) : FREIGHT;
    }

    private static BigDecimal voucherLimit(BigDecimal goods) {
        return goods.multiply(VOUCHER_SHARE).setScale(2, RoundingMode.DOWN);
    }

    private static void take(Store.User user, Person.Kind kind, BigDecimal amount, String reason) {
        if (amount.signum() > 0 && !Person.debit(user, kind, amount, reason)) {
            throw new IllegalStateException("wallet checked before: " + kind);
        }
    }

    private static void give(Store.User user, Person.Kind kind, BigDecimal amount, String reason) {
        if (amount.signum() > 0) {
            Person.credit(user, kind, amount, reason);
        }
    }

    /** An amount as the app sends it ("12.5", "0.0"), to the fen. */
    private static BigDecimal money(String value) {
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** "12.50" */
    static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "0" for nothing (the app hides a purse at "0"), else e.g. "12.5". */
    private static String plain(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
