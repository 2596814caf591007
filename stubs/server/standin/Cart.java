package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * The users' carts: a line per combination (sku) of a commodity with the pieces wanted. Adding
 * (addToShopCart) checks the commodity is on sale, the combination's stock and the most one person
 * may buy; the cart's count (all pieces) is what the app's cart badge shows, here and on the home
 * page. Each backend starts with empty carts.
 * <p>
 * The cart tab lists the lines by commodity, the newest first (getShopCartList); a line can't be
 * bought while its commodity is not on sale or its combination has no stock left. Editing
 * (editShopCart) sets a line's pieces or moves it to another combination of the commodity (merging
 * with a line already there), checked as adding is; lines can be deleted (delCart), moved to the
 * follows (commodityMoveToCollect) or, those that can't be bought, cleared (clearFailureCommodityOfCart).
 * Ordering takes the pieces ordered out of the cart ({@link #take}).
 */
class Cart {

    /** Not signed in (unknown token). */
    static final int SESSION_INVALID = 9500;
    /** clearFailureCommodityOfCart: no line that can't be bought (the app's "当前无失效商品"). */
    static final int NO_FAILURE = 306;
    /** The id names no commodity, or stock_id no combination of it (or none in the cart). */
    static final int NO_WARE = 1201;
    /** Not on sale (not yet, or no longer). */
    static final int NOT_ON_SALE = 1211;
    /** join_count isn't a number of at least 1. */
    static final int BAD_COUNT = 1212;
    /** More than the combination has in stock. */
    static final int SHORT = 1213;
    /** More than one person may buy of the commodity. */
    static final int OVER_LIMIT = 1214;

    /** One line of a cart. */
    static class Line {
        final Catalogue.Commodity ware;
        final Catalogue.Sku sku;
        int count;
        /** Seconds, when first put in the cart. */
        final long added;

        Line(Catalogue.Commodity ware, Catalogue.Sku sku, int count, long added) {
            this.ware = ware;
            this.sku = sku;
            this.count = count;
            this.added = added;
        }
    }

    /** User id -> the user's cart lines, in the order first added. */
    static final Map<String, List<Line>> carts = new HashMap<>();

    /** Follows the commodity (id) for the user; the follows area sets it. */
    static BiConsumer<Store.User, String> follow = (user, wareId) -> {
        throw new IllegalStateException("no follows area");
    };

    static void register(final Backend backend) {
        carts.clear();
        Catalogue.cartCount = Cart::count;
        backend.route("/api2/addToShopCart", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            Catalogue.Commodity ware = Catalogue.commodities.get(call.get("id"));
            Catalogue.Sku sku = null;
            for (Catalogue.Sku each : ware == null ? new ArrayList<Catalogue.Sku>() : ware.skus.values()) {
                sku = each.stockId.equals(call.get("stock_id")) ? each : sku;
            }
            if (sku == null) {
                return fail(NO_WARE, "商品不存在");
            }
            if (!"40".equals(ware.status)) {
                return fail(NOT_ON_SALE, "商品不在售");
            }
            int count;
            try {
                count = Integer.parseInt(call.get("join_count").trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count < 1) {
                return fail(BAD_COUNT, "至少选1件");
            }
            List<Line> lines = of(call.user);
            Line line = null;
            int ofWare = 0;
            for (Line each : lines) {
                line = each.sku == sku ? each : line;
                ofWare += each.ware == ware ? each.count : 0;
            }
            if ((line == null ? 0 : line.count) + count > sku.stock) {
                return fail(SHORT, "库存不足");
            }
            if (ofWare + count > ware.limit) {
                return fail(OVER_LIMIT, "仅限购" + ware.limit + "件");
            }
            if (line == null) {
                lines.add(new Line(ware, sku, count, System.currentTimeMillis() / 1000));
            } else {
                line.count += count;
            }
            return ok("purchaseCartCount", count(call.user));
        });

        backend.route("/api2/getShopCartList", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            // by commodity, the one added to last first
            Map<Catalogue.Commodity, List<Line>> byWare = new LinkedHashMap<>();
            List<Line> lines = of(call.user);
            for (int i = lines.size() - 1; i >= 0; i--) {
                byWare.computeIfAbsent(lines.get(i).ware, ware -> new ArrayList<>()).add(0, lines.get(i));
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<Catalogue.Commodity, List<Line>> ware : byWare.entrySet()) {
                Catalogue.Commodity commodity = ware.getKey();
                List<Object> types = new ArrayList<>();
                for (Line line : ware.getValue()) {
                    types.add(obj("stock_id", line.sku.stockId, "stock", line.sku.stock, "price", line.sku.price,
                            "market_price", line.sku.marketPrice, "join_count", line.count,
                            "icon", Catalogue.url(backend, line.sku.icon), "norms", norms(backend, commodity, line.sku)));
                }
                List<Object> activitys = new ArrayList<>();
                if (Catalogue.promotion.commodities.contains(commodity)) {
                    activitys.add(obj("activityId", String.valueOf(Catalogue.promotion.id), "activityName", Catalogue.promotion.name));
                }
                data.add(obj("ware_id", commodity.id, "title", commodity.name, "defaultIcon", Catalogue.url(backend, commodity.cover),
                        "status", commodity.status, "sale_type", commodity.saleType, "limit", commodity.limit,
                        "time_delivery", commodity.timeDelivery, "activitys", activitys, "type", types));
            }
            return ok("data", data);
        });

        // style: [{id, stock_id (the line's combination), change_stock_id (the one wanted), join_count}]
        backend.route("/api2/editShopCart", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Line> lines = of(call.user);
            Map<Line, Line> changes = new LinkedHashMap<>();
            try {
                for (JsonElement each : new JsonParser().parse(call.get("style")).getAsJsonArray()) {
                    JsonObject edit = each.getAsJsonObject();
                    Line line = find(lines, text(edit, "id"), text(edit, "stock_id"));
                    Catalogue.Sku sku = line == null ? null : sku(line.ware, text(edit, "change_stock_id"));
                    if (sku == null) {
                        return fail(NO_WARE, "购物车中没有该商品");
                    }
                    int count = Integer.parseInt(text(edit, "join_count").trim());
                    if (count < 1) {
                        return fail(BAD_COUNT, "至少选1件");
                    }
                    changes.put(line, new Line(line.ware, sku, count, line.added));
                }
            } catch (RuntimeException e) {
                return fail(BAD_COUNT, "购物车信息有误");
            }
            // the cart as it would be: changed lines in place, lines of one combination merged
            List<Line> edited = new ArrayList<>();
            for (Line line : lines) {
                Line now = changes.getOrDefault(line, line);
                Line same = null;
                for (Line each : edited) {
                    same = each.sku == now.sku ? each : same;
                }
                if (same == null) {
                    edited.add(new Line(now.ware, now.sku, now.count, now.added));
                } else {
                    same.count += now.count;
                }
            }
            // what grew is checked as adding is; lines left as they were stand as they are
            for (Line line : edited) {
                int before = 0;
                int wareBefore = 0;
                int wareNow = 0;
                for (Line old : lines) {
                    before += old.sku == line.sku ? old.count : 0;
                    wareBefore += old.ware == line.ware ? old.count : 0;
                }
                for (Line each : edited) {
                    wareNow += each.ware == line.ware ? each.count : 0;
                }
                if (line.count > before && !"40".equals(line.ware.status)) {
                    return fail(NOT_ON_SALE, "商品不在售");
                }
                if (line.count > before && line.count > line.sku.stock) {
                    return fail(SHORT, "库存不足");
                }
                if (wareNow > wareBefore && wareNow > line.ware.limit) {
                    return fail(OVER_LIMIT, "仅限购" + line.ware.limit + "件");
                }
            }
            lines.clear();
            lines.addAll(edited);
            return ok();
        });

        backend.route("/api2/delCart", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Line> chosen = chosen(of(call.user), call.get("style"));
            if (chosen == null) {
                return fail(NO_WARE, "购物车中没有该商品");
            }
            of(call.user).removeAll(chosen);
            return ok();
        });

        backend.route("/api2/commodityMoveToCollect", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Line> chosen = chosen(of(call.user), call.get("id"));
            if (chosen == null) {
                return fail(NO_WARE, "购物车中没有该商品");
            }
            for (Line line : chosen) {
                follow.accept(call.user, line.ware.id);
            }
            of(call.user).removeAll(chosen);
            return ok();
        });

        backend.route("/api2/clearFailureCommodityOfCart", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            if (!of(call.user).removeIf(line -> !buyable(line))) {
                return fail(NO_FAILURE, "当前无失效商品");
            }
            return ok();
        });
    }

    /** Whether the line can be bought: its commodity on sale and its combination in stock. */
    static boolean buyable(Line line) {
        return "40".equals(line.ware.status) && line.sku.stock > 0;
    }

    /** Pieces ordered leave the user's cart: the line of the combination holds that many fewer, or goes. */
    static void take(Store.User user, Catalogue.Sku sku, int count) {
        for (Line line : new ArrayList<>(of(user))) {
            if (line.sku == sku) {
                line.count -= count;
                if (line.count <= 0) {
                    of(user).remove(line);
                }
            }
        }
    }

    /** The chosen lines ([{id, stock_id}] as sent), or null when one of them isn't in the cart. */
    private static List<Line> chosen(List<Line> lines, String json) {
        List<Line> chosen = new ArrayList<>();
        try {
            for (JsonElement each : new JsonParser().parse(json).getAsJsonArray()) {
                Line line = find(lines, text(each.getAsJsonObject(), "id"), text(each.getAsJsonObject(), "stock_id"));
                if (line == null) {
                    return null;
                }
                chosen.add(line);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return chosen.isEmpty() ? null : chosen;
    }

    private static Line find(List<Line> lines, String wareId, String stockId) {
        for (Line line : lines) {
            if (line.ware.id.equals(wareId) && line.sku.stockId.equals(stockId)) {
                return line;
            }
        }
        return null;
    }

    private static Catalogue.Sku sku(Catalogue.Commodity ware, String stockId) {
        for (Catalogue.Sku sku : ware.skus.values()) {
            if (sku.stockId.equals(stockId)) {
                return sku;
            }
        }
        return null;
    }

    /** The combination's norm values as the cart shows them: id (the value's), name (the norm's), size (the value's). */
    private static List<Object> norms(Backend backend, Catalogue.Commodity ware, Catalogue.Sku sku) {
        List<Object> norms = new ArrayList<>();
        String[] ids = sku.key.split(",");
        for (int i = 0; i < ids.length && i < ware.norms.size(); i++) {
            for (Catalogue.NormValue value : ware.norms.get(i).values) {
                if (value.id.equals(ids[i])) {
                    norms.add(obj("id", value.id, "name", ware.norms.get(i).name, "size", value.name,
                            "icon", Catalogue.url(backend, sku.icon)));
                }
            }
        }
        return norms;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static List<Line> of(Store.User user) {
        return carts.computeIfAbsent(user.uniqueId, id -> new ArrayList<>());
    }

    /** All pieces in the user's cart. */
    static int count(Store.User user) {
        int count = 0;
        for (Line line : of(user)) {
            count += line.count;
        }
        return count;
    }
}
