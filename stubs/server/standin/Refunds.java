package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * After-sales: the list of paid orders to apply from and of the user's refunds (getRefundList), the
 * application for some lines of an order (submitRefundApply), the refund's progress steps, the
 * seller's return address for the goods (getRefundInfo), the return waybill (submitLogisticInfo) and
 * the money given back (getRefundDetail).
 * <p>
 * A refund moves through the progress types the app's screens know: {@link #APPLIED} (0) when the
 * user applies; a 仅退款 refund is then refunded by the seller ({@link #REFUNDED}, 40); a 退货退款
 * refund is first agreed by the seller ({@link #AGREED}, 10: the goods go back to the seller's
 * address within {@link #RETURN_SECONDS}), the user sends the waybill ({@link #SENT}, 20), and the
 * seller refunds on receiving the goods. Refunding gives the lines' price back (and the freight
 * when the order's last lines are refunded) into the purses the order was paid from: what was paid
 * in cash and from the balance to the balance, the card's share to the shopping card, the
 * vouchers' share to the vouchers. The seller's side is outside the app: {@link #agree} and
 * {@link #refund} are what the seller does.
 * <p>
 * A line of a paid order can be refunded within {@link #RETURN_DAYS} of payment, while it is in no
 * other open refund.
 */
class Refunds {

    static final int SESSION_INVALID = 9500;
    /** The app shows msg as sent. */
    static final int MSG = 909090;

    /** Progress types. */
    static final int APPLIED = 0;
    static final int AGREED = 10;
    static final int SENT = 20;
    static final int REFUNDED = 40;

    /** refundType: 1 仅退款, 2 退货退款 (the app's return_goods_types, 1-based). */
    static final String ONLY_MONEY = "1";
    static final String GOODS_AND_MONEY = "2";

    static final int RETURN_DAYS = 7;
    /** Time to send the goods back once the seller agreed. */
    static final long RETURN_SECONDS = 7 * 24 * 3600;
    /** Rows per page of the lists. */
    static final int PAGE = 10;
    static final int MAX_PICTURES = 3;

    /** One step of a refund's progress. */
    static class Step {
        final String description;
        final long time;

        Step(String description, long time) {
            this.description = description;
            this.time = time;
        }
    }

    /** One refund: lines of one order. */
    static class Refund {
        final String refundId;
        final String refundNumber;
        final Store.User user;
        final Orders.Order order;
        final List<Orders.Item> items;
        final String type;
        final String reason;
        final String description;
        final List<String> pictures;
        final long applyTime;
        int progressType = APPLIED;
        /** Newest first. */
        final List<Step> steps = new ArrayList<>();
        /** Set by the seller when agreeing: the address the goods go back to and what to heed. */
        Map<String, Object> returnAddress;
        String businessDescription = "";
        long returnDeadline;
        /** The waybill as sent. */
        String logisticCompany = "";
        String logisticNumber = "";
        String cellphone = "";
        String logisticDescription = "";
        List<String> logisticPictures = new ArrayList<>();
        /** What was given back, per purse; refundTime 0 until refunded. */
        BigDecimal cash = BigDecimal.ZERO;
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal voucher = BigDecimal.ZERO;
        String differenceDescription = "";
        long refundTime;

        Refund(String refundId, String refundNumber, Store.User user, Orders.Order order, List<Orders.Item> items,
               String type, String reason, String description, List<String> pictures, long applyTime) {
            this.refundId = refundId;
            this.refundNumber = refundNumber;
            this.user = user;
            this.order = order;
            this.items = items;
            this.type = type;
            this.reason = reason;
            this.description = description;
            this.pictures = pictures;
            this.applyTime = applyTime;
        }

        BigDecimal total() {
            return cash.add(balance).add(card).add(voucher);
        }
    }

    private static final Map<Backend, Refunds> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Refund id -> refund, in the order applied. */
    private final Map<String, Refund> refunds = new LinkedHashMap<>();
    private int nextNumber = 1;

    static void register(final Backend backend) {
        final Refunds area = new Refunds();
        AREAS.put(backend, area);
        final Store store = backend.store;

        backend.route("api2/refund/getRefundList", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            long before = call.get("lastDate").isEmpty() ? Long.MAX_VALUE : parseLong(call.get("lastDate"));
            List<Object> rows = new ArrayList<>();
            if ("1".equals(call.get("type"))) {
                List<Refund> mine = new ArrayList<>();
                for (Refund refund : area.refunds.values()) {
                    if (refund.user == call.user && refund.order.createTime < before) {
                        mine.add(refund);
                    }
                }
                // newest order first, the latest refund of an order first
                mine.sort((a, b) -> a.order.createTime != b.order.createTime
                        ? Long.compare(b.order.createTime, a.order.createTime) : Long.compare(b.applyTime, a.applyTime));
                for (Refund refund : mine.subList(0, Math.min(PAGE, mine.size()))) {
                    rows.add(obj("orderInfo", area.orderInfo(backend, refund.order, refund.items),
                            "refundId", refund.refundId, "applyTime", String.valueOf(refund.applyTime),
                            "refundNumber", refund.refundNumber, "progressType", String.valueOf(refund.progressType),
                            "progressTypeDescription", state(refund)));
                }
            } else {
                List<Orders.Order> orders = new ArrayList<>(Orders.orders(backend, call.user));
                Collections.reverse(orders);
                for (Orders.Order order : orders) {
                    if (rows.size() < PAGE && paid(order) && order.createTime < before) {
                        rows.add(obj("orderInfo", area.orderInfo(backend, order, order.items)));
                    }
                }
            }
            return ok("data", rows);
        });

        backend.route("api2/refund/submitRefundApply", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Orders.Order order = order(backend, call.user, call.get("orderId"));
            if (order == null || !paid(order)) {
                return fail(MSG, "订单不存在");
            }
            List<Orders.Item> items = new ArrayList<>();
            for (String id : call.get("refundCommodityData").split(",")) {
                Orders.Item item = line(order, id.trim());
                if (item == null || items.contains(item)) {
                    return fail(MSG, "请选择要退货的商品");
                }
                if (!area.refundable(order, item)) {
                    return fail(MSG, "该商品不能申请售后");
                }
                items.add(item);
            }
            if (!items.get(0).ware.id.equals(call.get("wareId"))) {
                return fail(MSG, "商品信息有误");
            }
            if (!ONLY_MONEY.equals(call.get("refundType")) && !GOODS_AND_MONEY.equals(call.get("refundType"))) {
                return fail(MSG, "请选择退货类型");
            }
            if (call.get("refundReason").trim().isEmpty()) {
                return fail(MSG, "请选择退货原因");
            }
            List<String> pictures = store.uploaded(call.get("refundImage"));
            if (pictures == null || pictures.size() > MAX_PICTURES) {
                return fail(MSG, "图片有误");
            }
            area.apply(store, call.user, order, items, call.get("refundType"), call.get("refundReason").trim(),
                    call.get("refundDescription").trim(), pictures);
            return ok();
        });

        backend.route("api2/refund/getProgressInfo", call -> {
            Object refused = area.refuse(call);
            if (refused != null) {
                return refused;
            }
            List<Object> steps = new ArrayList<>();
            for (Step step : area.refunds.get(call.get("refundId")).steps) {
                steps.add(obj("progressDescription", step.description, "progressTime", String.valueOf(step.time)));
            }
            return ok("data", steps);
        });

        backend.route("api2/refund/getRefundInfo", call -> {
            Object refused = area.refuse(call);
            if (refused != null) {
                return refused;
            }
            Refund refund = area.refunds.get(call.get("refundId"));
            if (refund.progressType != AGREED) {
                return fail(MSG, "商家尚未同意退货");
            }
            return ok("data", obj("refundAddress", refund.returnAddress, "businessDescription", refund.businessDescription,
                    "countDown", String.valueOf(Math.max(0, refund.returnDeadline - now())),
                    "refundPrompt", "请在" + time(refund.returnDeadline) + "前寄回商品并提交运单信息，逾期申请将自动关闭"));
        });

        backend.route("api2/refund/submitLogisticInfo", call -> {
            Object refused = area.refuse(call);
            if (refused != null) {
                return refused;
            }
            Refund refund = area.refunds.get(call.get("refundId"));
            if (refund.progressType != AGREED) {
                return fail(MSG, "当前状态不能提交运单信息");
            }
            if (now() > refund.returnDeadline) {
                return fail(MSG, "寄回商品的时间已过");
            }
            if (call.get("logisticCompany").trim().isEmpty() || call.get("logisticNumber").trim().isEmpty()
                    || call.get("cellphone").trim().isEmpty()) {
                return fail(MSG, "请填写完整的运单信息");
            }
            List<String> pictures = store.uploaded(call.get("logisticImage"));
            if (pictures == null || pictures.size() > MAX_PICTURES) {
                return fail(MSG, "图片有误");
            }
            refund.logisticCompany = call.get("logisticCompany").trim();
            refund.logisticNumber = call.get("logisticNumber").trim();
            refund.cellphone = call.get("cellphone").trim();
            refund.logisticDescription = call.get("refundDescription").trim();
            refund.logisticPictures = pictures;
            step(refund, SENT, "您已寄回商品（" + refund.logisticCompany + " " + refund.logisticNumber + "），等待商家收货");
            return ok();
        });

        backend.route("api2/refund/getRefundDetail", call -> {
            Object refused = area.refuse(call);
            if (refused != null) {
                return refused;
            }
            Refund refund = area.refunds.get(call.get("refundId"));
            if (refund.progressType != REFUNDED) {
                return fail(MSG, "尚未退款");
            }
            return ok("data", obj("refundTime", String.valueOf(refund.refundTime), "totalMoney", Orders.yuan(refund.total()),
                    "refundMoney", amount(refund.cash), "snf_coin", amount(refund.card), "voucher", amount(refund.voucher),
                    "balance", amount(refund.balance), "differenceDescription", refund.differenceDescription));
        });
    }

    /** The user's refunds, in the order applied. */
    static List<Refund> refunds(Backend backend, Store.User user) {
        List<Refund> mine = new ArrayList<>();
        for (Refund refund : AREAS.get(backend).refunds.values()) {
            if (refund.user == user) {
                mine.add(refund);
            }
        }
        return mine;
    }

    /** The seller agrees to take a 退货退款 refund's goods back at the address, with what to heed. */
    static void agree(Backend backend, String refundId, Map<String, Object> address, String description) {
        synchronized (backend.store) {
            Refund refund = AREAS.get(backend).refunds.get(refundId);
            if (refund.progressType != APPLIED || !GOODS_AND_MONEY.equals(refund.type)) {
                throw new IllegalStateException("agree " + refund.progressType + "/" + refund.type);
            }
            refund.returnAddress = address;
            refund.businessDescription = description;
            refund.returnDeadline = now() + RETURN_SECONDS;
            step(refund, AGREED, "商家已同意退货，请在7天内寄回商品并提交运单信息");
        }
    }

    /**
     * The seller refunds: a 仅退款 refund once applied, a 退货退款 refund once the goods came back.
     * The money goes back to the purses the order was paid from.
     */
    static void refund(Backend backend, String refundId) {
        synchronized (backend.store) {
            Refunds area = AREAS.get(backend);
            Refund refund = area.refunds.get(refundId);
            int from = ONLY_MONEY.equals(refund.type) ? APPLIED : SENT;
            if (refund.progressType != from) {
                throw new IllegalStateException("refund " + refund.progressType + "/" + refund.type);
            }
            BigDecimal left = BigDecimal.ZERO;
            for (Orders.Item item : refund.items) {
                left = left.add(item.price.multiply(BigDecimal.valueOf(item.count)));
            }
            boolean last = true;
            for (Orders.Item item : refund.order.items) {
                last &= refund.items.contains(item) || area.refunded(refund.order, item);
            }
            if (last) {
                left = left.add(refund.order.freight);
            } else if (refund.order.freight.signum() > 0) {
                refund.differenceDescription = "运费在订单最后的商品退款时退还";
            }
            // from the purses the order was paid from, what earlier refunds of the order left in them
            BigDecimal[] given = area.given(refund.order);
            BigDecimal[] paid = {refund.order.cash, refund.order.balance, refund.order.card, refund.order.voucher};
            BigDecimal[] back = new BigDecimal[4];
            for (int i = 0; i < 4; i++) {
                back[i] = left.min(paid[i].subtract(given[i])).max(BigDecimal.ZERO);
                left = left.subtract(back[i]);
            }
            refund.cash = back[0];
            refund.balance = back[1];
            refund.card = back[2];
            refund.voucher = back[3];
            String reason = "订单" + refund.order.orderNumber + "退款";
            give(refund.user, Person.Kind.BALANCE, back[0].add(back[1]), reason);
            give(refund.user, Person.Kind.CARD, back[2], reason);
            give(refund.user, Person.Kind.VOUCHER, back[3], reason);
            refund.refundTime = now();
            step(refund, REFUNDED, "商家已退款￥" + Orders.yuan(refund.total()) + "，已退回您的账户");
        }
    }

    private void apply(Store store, Store.User user, Orders.Order order, List<Orders.Item> items, String type,
                       String reason, String description, List<String> pictures) {
        long now = now();
        Refund refund = new Refund(store.newId(), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000))
                + String.format("%04d", nextNumber++ % 10000), user, order, items, type, reason, description, pictures, now);
        refunds.put(refund.refundId, refund);
        step(refund, APPLIED, "您的" + (ONLY_MONEY.equals(type) ? "退款" : "退货退款") + "申请已提交，等待商家处理");
    }

    private static void step(Refund refund, int progressType, String description) {
        refund.progressType = progressType;
        refund.steps.add(0, new Step(description, now()));
    }

    /** The short state the lists show. */
    private static String state(Refund refund) {
        switch (refund.progressType) {
            case APPLIED:
                return "待商家处理";
            case AGREED:
                return "商家已同意，请寄回商品";
            case SENT:
                return "商品已寄回，等待商家收货";
            default:
                return "退款成功";
        }
    }

    /** Why the refundId can't be answered for the user (an answer), or null. */
    private Object refuse(Backend.Call call) {
        if (call.user == null) {
            return fail(SESSION_INVALID, "登录已失效");
        }
        Refund refund = refunds.get(call.get("refundId"));
        return refund == null || refund.user != call.user ? fail(MSG, "售后申请不存在") : null;
    }

    /** The order as the refund screens show it, with the given lines. */
    private Map<String, Object> orderInfo(Backend backend, Orders.Order order, List<Orders.Item> items) {
        List<Object> lines = new ArrayList<>();
        for (Orders.Item item : items) {
            lines.add(obj("ware_id", item.ware.id, "ware_title", item.ware.name, "ware_type", item.ware.saleType,
                    "price", Orders.yuan(item.price), "market_price", Orders.yuan(item.marketPrice),
                    "join_count", String.valueOf(item.count), "url", Catalogue.url(backend, item.sku.icon),
                    "stock_id", item.sku.stockId, "attrUniqueId", lineId(order, item), "attrJson", item.attrJson,
                    "isRefund", refundable(order, item) ? "0" : "1"));
        }
        return obj("commodityInfo", lines, "orderId", order.orderId, "orderNumber", order.orderNumber,
                "totalCount", String.valueOf(order.pieces()), "createOrderTime", String.valueOf(order.createTime),
                "totalAmount", Orders.yuan(order.goods.add(order.freight)), "freight", Orders.yuan(order.freight));
    }

    /** Within the return period, and in no refund of the order. */
    private boolean refundable(Orders.Order order, Orders.Item item) {
        if (now() > order.payTime + RETURN_DAYS * 24 * 3600) {
            return false;
        }
        for (Refund refund : refunds.values()) {
            if (refund.order == order && refund.items.contains(item)) {
                return false;
            }
        }
        return true;
    }

    private boolean refunded(Orders.Order order, Orders.Item item) {
        for (Refund refund : refunds.values()) {
            if (refund.order == order && refund.progressType == REFUNDED && refund.items.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /** What the order's refunds gave back so far: cash, balance, card, vouchers. */
    private BigDecimal[] given(Orders.Order order) {
        BigDecimal[] given = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (Refund refund : refunds.values()) {
            if (refund.order == order) {
                given[0] = given[0].add(refund.cash);
                given[1] = given[1].add(refund.balance);
                given[2] = given[2].add(refund.card);
                given[3] = given[3].add(refund.voucher);
            }
        }
        return given;
    }

    /** A line's id in the refund screens (attrUniqueId): its place in the order. */
    private static String lineId(Orders.Order order, Orders.Item item) {
        return order.orderId + "-" + order.items.indexOf(item);
    }

    private static Orders.Item line(Orders.Order order, String id) {
        for (Orders.Item item : order.items) {
            if (lineId(order, item).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static Orders.Order order(Backend backend, Store.User user, String orderId) {
        for (Orders.Order order : Orders.orders(backend, user)) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** Paid: neither waiting for payment nor closed. */
    private static boolean paid(Orders.Order order) {
        return order.status != Orders.UNPAID && order.status != Orders.CLOSED;
    }

    private static void give(Store.User user, Person.Kind kind, BigDecimal amount, String reason) {
        if (amount.signum() > 0) {
            Person.credit(user, kind, amount, reason);
        }
    }

    /** An amount the detail shows, "0" for none (which the screen hides). */
    private static String amount(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : Orders.yuan(amount);
    }


    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
