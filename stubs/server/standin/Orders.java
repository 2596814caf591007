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

    /**
     * Order status, as the order list and detail screens read it: 100 待付款 (at the cashier, not in
     * the lists), 10 交易关闭, 30 待发货 (paid), 40 待收货 (shipped), 50 待评价 (received), 60 交易成功 (reviewed).
     */
    static final int UNPAID = 100;
    static final int CLOSED = 10;
    static final int TO_SHIP = 30;
    static final int SHIPPED = 40;
    static final int TO_REVIEW = 50;
    static final int DONE = 60;
    /** Orders per page of the order list, and reviews per page of my reviews. */
    static final int PAGE = 10;
    /** The customer-service group that answers about orders. */
    static final String SERVER_ID = "order-service";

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
        long deliveryTime;
        long succeedTime;
        /** The carrier and its tracking number, set when the seller ships. */
        String logisticCompany = "";
        String logisticNumber = "";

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

    /** A review of one commodity of an order. */
    static class Comment {
        final Order order;
        final Item item;
        final String content;
        /** The pictures as the app sent them: JSON [{type, url}]. */
        final String pictures;
        final int stars;
        final boolean anonymous;
        final long time;

        Comment(Order order, Item item, String content, String pictures, int stars, boolean anonymous, long time) {
            this.order = order;
            this.item = item;
            this.content = content;
            this.pictures = pictures;
            this.stars = stars;
            this.anonymous = anonymous;
            this.time = time;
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
    /** User id -> the user's reviews, oldest first. */
    private final Map<String, List<Comment>> comments = new HashMap<>();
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

        registerLists(backend, area);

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

    /** The order list, my orders' detail, receipt, deleting, reviews and the logistics page. */
    private static void registerLists(final Backend backend, final Orders area) {
        backend.route("/api2/getOrderList", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            String type = call.get("type");
            long before = call.get("orderDate").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.get("orderDate"));
            List<Object> page = new ArrayList<>();
            long last = -1;
            List<Order> orders = area.of(call.user);
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                boolean listed = type.isEmpty() ? order.status != UNPAID : type.equals(String.valueOf(order.status));
                if (!listed || order.createTime >= before) {
                    continue;
                }
                // a page ends between two seconds, so the next page's cursor loses no order
                if (page.size() >= PAGE && order.createTime != last) {
                    break;
                }
                page.add(listRow(backend, order));
                last = order.createTime;
            }
            return ok("data", page);
        });

        backend.route("/api2/getOrderInfo", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Order order = order(backend, call.user, call.get("orderId"));
            if (order == null) {
                return fail(MSG, "订单不存在");
            }
            boolean shipped = order.deliveryTime > 0;
            return ok("data", obj("orderId", order.orderId, "orderNumber", order.orderNumber, "serverId", SERVER_ID,
                    "orderStatus", String.valueOf(order.status), "totalAmount", yuan(order.goods),
                    "freight", yuan(order.freight), "totalCount", String.valueOf(order.pieces()), "memo", order.memo,
                    "receiveAddress", order.address, "voucherDeduct", yuan(order.voucher),
                    "balanceDeduct", yuan(order.balance), "shopcardDeduct", yuan(order.card), "payAmount", yuan(order.cash),
                    "createOrderTime", time(order.createTime), "orderPaymentTime", time(order.payTime),
                    "latestDeliveryTime", time(order.latestDeliveryTime), "tradeCloseTime", time(order.closeTime),
                    "orderDeliveryTime", time(order.deliveryTime), "orderSucceedTime", time(order.succeedTime),
                    "logisticInfo", shipped ? obj("logisticCompany", order.logisticCompany,
                            "logisticNumber", order.logisticNumber) : null));
        });

        backend.route("/api2/confirmReceiveCommodity", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Order order = order(backend, call.user, call.get("orderId"));
            if (order == null) {
                return fail(MSG, "订单不存在");
            }
            if (order.status != SHIPPED) {
                return fail(MSG, "订单未发货或已收货");
            }
            order.status = TO_REVIEW;
            order.succeedTime = now();
            return ok();
        });

        backend.route("/api2/deleteOrder", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Order order = order(backend, call.user, call.get("orderId"));
            if (order == null) {
                return fail(MSG, "订单不存在");
            }
            // only finished orders go: closed, received or reviewed
            if (order.status != CLOSED && order.status != TO_REVIEW && order.status != DONE) {
                return fail(MSG, "订单未完成，不能删除");
            }
            area.of(call.user).remove(order);
            return ok();
        });

        backend.route("/api2/submitComment", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Order order = order(backend, call.user, call.get("orderId"));
            if (order == null) {
                return fail(MSG, "订单不存在");
            }
            if (order.status != TO_REVIEW) {
                return fail(MSG, "订单不能评价");
            }
            Item reviewed = null;
            for (Item item : order.items) {
                reviewed = reviewed == null && item.ware.id.equals(call.get("ware_id")) ? item : reviewed;
            }
            if (reviewed == null) {
                return fail(MSG, "商品不在订单中");
            }
            String content = call.get("content").trim();
            if (content.isEmpty()) {
                return fail(MSG, "评论内容不能为空");
            }
            int stars;
            JsonArray pictures;
            try {
                stars = Integer.parseInt(call.get("star_count"));
                pictures = call.get("urls").isEmpty() ? new JsonArray() : new JsonParser().parse(call.get("urls")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(MSG, "评价信息有误");
            }
            // each photo ({type, url}) must be an uploaded object; it is kept under this backend's address
            List<String> links = new ArrayList<>();
            for (JsonElement picture : pictures) {
                JsonElement url = picture.isJsonObject() ? picture.getAsJsonObject().get("url") : null;
                links.add(url != null && url.isJsonPrimitive() ? url.getAsString() : "");
            }
            List<String> photos = backend.addresses(String.join(",", links));
            if (stars < 0 || stars > 5 || pictures.size() > 3 || photos == null || photos.size() != pictures.size()) {
                return fail(MSG, "评价信息有误");
            }
            for (int i = 0; i < photos.size(); i++) {
                pictures.get(i).getAsJsonObject().addProperty("url", photos.get(i));
            }
            area.comments.computeIfAbsent(call.user.uniqueId, id -> new ArrayList<>()).add(new Comment(order, reviewed,
                    content, pictures.size() == 0 ? "" : pictures.toString(), stars, "0".equals(call.get("isAnonymous")), now()));
            order.status = DONE;
            return ok();
        });

        backend.route("/api/order/getCommentRecord", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            long before = call.get("time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.get("time"));
            List<Comment> all = area.comments.getOrDefault(call.user.uniqueId, new ArrayList<>());
            List<Object> page = new ArrayList<>();
            boolean more = false;
            long last = -1;
            for (int i = all.size() - 1; i >= 0; i--) {
                Comment comment = all.get(i);
                if (comment.time >= before) {
                    continue;
                }
                if (page.size() >= PAGE && comment.time != last) {
                    more = true;
                    break;
                }
                page.add(obj("title", comment.item.ware.name, "warePic", Catalogue.url(backend, comment.item.sku.icon),
                        "money", yuan(comment.item.price), "starNum", comment.stars, "time", time(comment.time),
                        "comment", comment.content, "commentPics", comment.pictures,
                        "url", Catalogue.url(backend, "/ware/product/" + comment.item.ware.id)));
                last = comment.time;
            }
            return ok("data", page, "accountAll", all.size(), "isMore", more);
        });

        // the carrier's tracking of a shipped order, as the logistics page shows it
        backend.pages("/api/express/s-", orderId -> {
            Order order = area.find(orderId);
            if (order == null || order.deliveryTime == 0) {
                return null;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>查看物流</title>"
                    + "</head><body><p>物流公司: " + order.logisticCompany + "</p><p>快递编号: " + order.logisticNumber + "</p><ul>");
            if (order.succeedTime > 0) {
                html.append("<li>").append(format.format(new Date(order.succeedTime * 1000))).append(" 已签收</li>");
            }
            html.append("<li>").append(format.format(new Date(order.deliveryTime * 1000))).append(" 卖家已发货，")
                    .append(order.logisticCompany).append("已揽件</li></ul></body></html>");
            return html.toString();
        });
    }

    /** An order as the order list shows it. */
    private static Map<String, Object> listRow(Backend backend, Order order) {
        List<Object> lines = new ArrayList<>();
        for (Item item : order.items) {
            lines.add(obj("ware_id", item.ware.id, "ware_title", item.ware.name, "join_count", String.valueOf(item.count),
                    "price", yuan(item.price), "market_price", yuan(item.marketPrice), "sale_type", item.ware.saleType,
                    "attrJson", item.attrJson, "url", Catalogue.url(backend, item.sku.icon), "stock_id", item.sku.stockId));
        }
        return obj("serverId", SERVER_ID, "orderId", order.orderId, "orderStatus", order.status,
                "totalAmount", yuan(order.goods.add(order.freight)), "freight", yuan(order.freight),
                "orderNumber", order.orderNumber, "latestDeliveryTime", time(order.latestDeliveryTime),
                "totalCount", String.valueOf(order.pieces()), "createOrderTime", time(order.createTime),
                "memo", order.memo, "commodityInfo", lines);
    }

    /** The seller ships a paid order with the carrier: it waits for the buyer's receipt. */
    static void ship(Backend backend, Order order, String company, String number) {
        synchronized (backend.store) {
            if (order.status != TO_SHIP) {
                throw new IllegalStateException("order " + order.orderId + " is not waiting to ship: " + order.status);
            }
            order.status = SHIPPED;
            order.deliveryTime = now();
            order.logisticCompany = company;
            order.logisticNumber = number;
        }
    }

    /** The user's order of that id, or null (not the user's, deleted or unknown). */
    static Order order(Backend backend, Store.User user, String orderId) {
        for (Order order : AREAS.get(backend).of(user)) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** Anyone's order of that id, or null. */
    private Order find(String orderId) {
        for (List<Order> orders : byUser.values()) {
            for (Order order : orders) {
                if (order.orderId.equals(orderId)) {
                    return order;
                }
            }
        }
        return null;
    }

    /** Seconds as the app reads a time ("" until it happens). */
    private static String time(long seconds) {
        return seconds == 0 ? "" : String.valueOf(seconds);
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
            Messages.notice(backend, payment.user.uniqueId, "ywcustomorder", obj("type", "2", "content", order.items.get(0).ware.name, "orderNum", order.orderNumber,
                    "orderTitle", "付款成功", "orderIcon", Catalogue.url(backend, order.items.get(0).sku.icon), "orderTime", String.valueOf(now)), "付款成功");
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
