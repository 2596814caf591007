package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.Backend.fail;
import static standin.Backend.ok;

/**
 * The users' carts: a line per combination (sku) of a commodity with the pieces wanted. Adding
 * (addToShopCart) checks the commodity is on sale, the combination's stock and the most one person
 * may buy; the cart's count (all pieces) is what the app's cart badge shows, here and on the home
 * page. Each backend starts with empty carts.
 */
class Cart {

    /** Not signed in (unknown token). */
    static final int SESSION_INVALID = 9500;
    /** The id names no commodity, or stock_id no combination of it. */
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
