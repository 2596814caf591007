package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * The user's follows (关注) and presale reminders: follow (addToCollectV2), unfollow one or several
 * (delCollectV2, ids joined by ","), the follow list newest first, paged by the time of following
 * (getCollectInfoV2), and reminders of a sale's start (commodityRemind, cancelCommodityRemind).
 * Following a commodity not on sale yet (status 30) also sets its reminder, and unfollowing clears it.
 * Other areas ask {@link #follows} / {@link #reminds}.
 */
class Follows {

    /** Not signed in (unknown token): the app signs out on it. */
    static final int SESSION_INVALID = 9500;
    /** addToCollectV2: already followed. */
    static final int ALREADY_FOLLOWED = 301;
    /** The id names no commodity. */
    static final int NO_WARE = 1401;
    /** addToCollectV2: the commodity is off the shelf. */
    static final int OFF_SHELF = 1402;
    /** delCollectV2: none of the ids is followed. */
    static final int NOT_FOLLOWED = 1403;
    /** Follows per page of the list. */
    static final int PAGE = 10;

    /** One area per running backend, so that each backend has its own follows. */
    private static final Map<Backend, Follows> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** User id -> followed commodity id -> when it was followed (ms, distinct per area), oldest first. */
    private final Map<String, Map<String, Long>> followed = new HashMap<>();
    /** User id -> commodity ids with a reminder of the sale's start. */
    private final Map<String, Set<String>> reminders = new HashMap<>();
    private long lastTime;

    static void register(final Backend backend) {
        final Follows area = new Follows();
        AREAS.put(backend, area);
        Commodity.following = (user, wareId) -> follows(backend, user, wareId);
        Commodity.reminding = (user, wareId) -> reminds(backend, user, wareId);
        Cart.follow = (user, wareId) -> area.followed(user).putIfAbsent(wareId, area.now());
        backend.route("/api2/addToCollect", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Catalogue.Commodity ware = Catalogue.commodities.get(call.get("id"));
            if (ware == null) {
                return fail(NO_WARE, "商品不存在");
            }
            if (!"30".equals(ware.status) && !"40".equals(ware.status)) {
                return fail(OFF_SHELF, "商品已下架,不能加入关注");
            }
            Map<String, Long> mine = area.followed(call.user);
            if (mine.containsKey(ware.id)) {
                return fail(ALREADY_FOLLOWED, "该物品已关注");
            }
            mine.put(ware.id, area.now());
            if ("30".equals(ware.status)) {
                area.reminders(call.user).add(ware.id);
            }
            return ok();
        });
        backend.route("/api2/delCollect", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            boolean removed = false;
            for (String id : call.get("id").split(",")) {
                removed |= area.followed(call.user).remove(id.trim()) != null;
                area.reminders(call.user).remove(id.trim());
            }
            return removed ? ok() : fail(NOT_FOLLOWED, "未关注该商品");
        });
        backend.route("/api/commodityRemind", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (!Catalogue.commodities.containsKey(call.get("id"))) {
                return fail(NO_WARE, "商品不存在");
            }
            area.reminders(call.user).add(call.get("id"));
            return ok();
        });
        backend.route("/api/cancelCommodityRemind", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            area.reminders(call.user).remove(call.get("id"));
            return ok();
        });
        backend.route("/api2/getCollectInfo", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            // newest first, those followed before the time sent ("" the first page)
            long before = call.get("time").trim().matches("\\d+") ? Long.parseLong(call.get("time").trim()) : Long.MAX_VALUE;
            List<Map.Entry<String, Long>> mine = new ArrayList<>(area.followed(call.user).entrySet());
            Collections.reverse(mine);
            long now = System.currentTimeMillis() / 1000;
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, Long> follow : mine) {
                if (follow.getValue() < before && data.size() < PAGE) {
                    Catalogue.Commodity ware = Catalogue.commodities.get(follow.getKey());
                    // seconds to the presale's start (not on sale yet) or end (on presale)
                    long countDown = !"1".equals(ware.saleType) ? 0
                            : "30".equals(ware.status) ? ware.saleStart - now : "40".equals(ware.status) ? ware.saleEnd - now : 0;
                    data.add(obj("id", ware.id, "title", ware.name, "cover_image", Catalogue.url(backend, ware.cover),
                            "price", ware.price(), "market_price", ware.marketPrice(), "sale_type", ware.saleType,
                            "status", ware.status, "stock", String.valueOf(ware.stock()),
                            "total", String.valueOf(ware.stock() + ware.sold), "time_delivery", ware.timeDelivery,
                            "isAlert", reminds(backend, call.user, ware.id) ? "1" : "0",
                            "store_time", String.valueOf(follow.getValue()), "countDownDate", Math.max(0, countDown)));
                }
            }
            return ok("data", data);
        });
    }

    /** Whether the user (null: nobody signed in) follows the commodity. */
    static boolean follows(Backend backend, Store.User user, String commodityId) {
        Follows area = AREAS.get(backend);
        return user != null && area != null && area.followed(user).containsKey(commodityId);
    }

    /** Whether the user (null: nobody signed in) is to be reminded of the commodity's sale. */
    static boolean reminds(Backend backend, Store.User user, String commodityId) {
        Follows area = AREAS.get(backend);
        return user != null && area != null && area.reminders(user).contains(commodityId);
    }

    private Map<String, Long> followed(Store.User user) {
        return followed.computeIfAbsent(user.uniqueId, id -> new LinkedHashMap<>());
    }

    private Set<String> reminders(Store.User user) {
        return reminders.computeIfAbsent(user.uniqueId, id -> new HashSet<>());
    }

    /** The time now in ms, later than any handed out before: the follow list's paging cursor. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}
