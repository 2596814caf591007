package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * The catalogue: categories with sub-categories, commodities with norms (specs), stock, prices and
 * pictures the backend serves itself, one promotion, and the home layout made of them (first-screen
 * banners, category cells, modules, "为你推荐"). Endpoints: getHomePage, getMoreHomePage, getClassify.
 * Other areas read commodities by id ({@link #commodities}) and change a combination's stock
 * ({@link Sku#stock}). Each backend starts with a fresh catalogue: register() seeds it.
 */
class Catalogue {

    /** Wares per page of "为你推荐", and per module on the home page. */
    static final int PAGE = 4;

    /** A category; a top-level one holds its sub-categories, and each commodity is in a sub-category. */
    static class Category {
        final String id;
        final String name;
        /** Picture path (served by the backend). */
        final String icon;
        final Category parent;
        final List<Category> subs = new ArrayList<>();
        /** Top-level only: the picture shown under its sub-categories on the category tab. */
        Banner banner;

        Category(String id, String name, String icon, Category parent) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.parent = parent;
        }
    }

    /** One value of a norm, e.g. "白色" of "颜色". */
    static class NormValue {
        final String id;
        final String name;

        NormValue(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A norm (spec) with its values, e.g. "颜色": 黑色, 白色. */
    static class Norm {
        final String name;
        final List<NormValue> values = new ArrayList<>();

        Norm(String name) {
            this.name = name;
        }
    }

    /** One buyable combination of norm values, with its own price and stock. */
    static class Sku {
        final String stockId;
        /** The value ids, one per norm in the commodity's norm order, joined by "," (the app's stock key). */
        final String key;
        /** The value names joined by " ", e.g. "白色 M". */
        final String name;
        String price;
        String marketPrice;
        int stock;
        /** Picture path. */
        String icon;

        Sku(String stockId, String key, String name) {
            this.stockId = stockId;
            this.key = key;
            this.name = name;
        }
    }

    static class Commodity {
        final String id;
        String name;
        String description;
        Category category;
        /** Picture path. */
        String cover;
        /** 30 not on sale yet, 40 on sale, 50 off the shelf. */
        String status = "40";
        /** "1" presale, "0" ordinary sale. */
        String saleType = "0";
        String timeDelivery = "付款后48小时内发货";
        /** Most one person may buy. */
        int limit = 5;
        /** Position in lists (ascending); also the paging cursor of "为你推荐". */
        int sort;
        /** Pieces sold so far. */
        int sold;
        final List<Norm> norms = new ArrayList<>();
        /** By key. */
        final Map<String, Sku> skus = new LinkedHashMap<>();

        Commodity(String id) {
            this.id = id;
        }

        int stock() {
            int stock = 0;
            for (Sku sku : skus.values()) {
                stock += sku.stock;
            }
            return stock;
        }

        /** The lowest combination price, e.g. "89.00". */
        String price() {
            return lowest(true);
        }

        String marketPrice() {
            return lowest(false);
        }

        private String lowest(boolean price) {
            String lowest = null;
            for (Sku sku : skus.values()) {
                String value = price ? sku.price : sku.marketPrice;
                if (lowest == null || Double.parseDouble(value) < Double.parseDouble(lowest)) {
                    lowest = value;
                }
            }
            return lowest;
        }
    }

    /** A promotion (活动): a page of commodities, opened by id as MainHuoDongActivity. */
    static class Promotion {
        final int id;
        String name;
        /** Picture path. */
        String picture;
        /** Ends at, in seconds. */
        long timeEnd;
        final List<Commodity> commodities = new ArrayList<>();

        Promotion(int id) {
            this.id = id;
        }
    }

    /** A clickable picture: it opens a commodity ("ware") or the promotion ("activity"). */
    static class Banner {
        final String picture;
        final Commodity ware;
        final Promotion promotion;

        Banner(String picture, Commodity ware, Promotion promotion) {
            this.picture = picture;
            this.ware = ware;
            this.promotion = promotion;
        }
    }

    /** A home-page module: style 1 a row of banners, 2 a strip of wares, 3 a grid of wares. */
    static class Module {
        final String id;
        final String name;
        final String icon;
        final int styleType;
        final List<Banner> banners = new ArrayList<>();
        final List<Commodity> wares = new ArrayList<>();

        Module(String id, String name, String icon, int styleType) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.styleType = styleType;
        }
    }

    /** Top-level categories, in order. */
    static final List<Category> categories = new ArrayList<>();
    /** By id, in sort order. */
    static final Map<String, Commodity> commodities = new LinkedHashMap<>();
    static Promotion promotion;
    /** Home page: first-screen banners, modules; its "为你推荐" block is made of the commodities on sale. */
    static final List<Banner> firstBanners = new ArrayList<>();
    static final List<Module> modules = new ArrayList<>();
    static String recommendIcon;
    /** Pieces in a user's cart, for the home page's cart badge; the cart area sets it (0 until then). */
    static ToIntFunction<Store.User> cartCount;

    static void register(final Backend backend) {
        seed(backend.store);
        backend.route("/api3/getHomePage", call -> ok("data", obj(
                "shoppingCartCount", call.user == null ? 0 : cartCount.applyAsInt(call.user),
                "firstModuleInfo", banners(backend, firstBanners),
                "navigationInfos", navigation(backend),
                "moduleInfos", modules(backend),
                "wareListInfos", recommend(backend, 0, 0))));
        backend.route("/api3/getMoreHomePage", call ->
                ok("wareListInfos", recommend(backend, number(call.get("sort")), number(call.get("count")))));
        backend.route("/api3/getClassify", call -> {
            List<Object> data = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Category top : categories) {
                List<Object> subclass = new ArrayList<>();
                for (Category sub : top.subs) {
                    subclass.add(cell(backend, sub));
                }
                List<Banner> banner = new ArrayList<>();
                if (top.banner != null) {
                    banner.add(top.banner);
                }
                data.add(obj("name", top.name, "bannerInfos", banners(backend, banner), "subclass", subclass));
                names.add(top.name);
            }
            return ok("classifyName", names, "data", data);
        });
    }

    /** The starting catalogue. */
    private static void seed(Store store) {
        categories.clear();
        commodities.clear();
        firstBanners.clear();
        modules.clear();
        cartCount = user -> 0;

        Category digital = top(store, "11", "数码家电", new Color(0x3F7FD9));
        Category audio = sub(store, digital, "111", "耳机音响", new Color(0x5A93E0));
        Category appliance = sub(store, digital, "112", "生活电器", new Color(0x79A8E8));
        Category clothes = top(store, "12", "服饰鞋包", new Color(0xD9613F));
        Category tshirt = sub(store, clothes, "121", "男装", new Color(0xE07C5A));
        Category shoes = sub(store, clothes, "122", "运动鞋", new Color(0xE89779));
        Category food = top(store, "13", "食品生鲜", new Color(0x4CAF50));
        Category snacks = sub(store, food, "131", "休闲零食", new Color(0x6BBF6E));
        Category fruit = sub(store, food, "132", "新鲜水果", new Color(0x8BCF8D));

        Commodity earphone = commodity(store, "2001", "无线蓝牙耳机", "入耳式设计，单次续航6小时，附充电仓。", audio, new Color(0x333A45));
        norm(earphone, "颜色", "黑色", "白色");
        sku(earphone, "199.00", "299.00", 20, 0);
        sku(earphone, "199.00", "299.00", 5, 1);
        Commodity kettle = commodity(store, "2002", "便携电热水壶", "304不锈钢内胆，五分钟烧开。", appliance, new Color(0xB0BEC5));
        norm(kettle, "容量", "1.5L", "1.8L");
        sku(kettle, "89.00", "129.00", 10, 0);
        sku(kettle, "99.00", "139.00", 0, 1);
        Commodity shirt = commodity(store, "2003", "纯棉圆领T恤", "新疆长绒棉，亲肤透气。", tshirt, new Color(0xECEFF1));
        norm(shirt, "颜色", "白色", "灰色");
        norm(shirt, "尺码", "M", "L");
        sku(shirt, "59.00", "99.00", 8, 0, 0);
        sku(shirt, "59.00", "99.00", 6, 0, 1);
        sku(shirt, "59.00", "99.00", 3, 1, 0);
        sku(shirt, "59.00", "99.00", 0, 1, 1);
        Commodity runner = commodity(store, "2004", "透气跑步鞋", "网面鞋身，缓震鞋底。", shoes, new Color(0x607D8B));
        norm(runner, "尺码", "40", "41", "42");
        sku(runner, "259.00", "399.00", 4, 0);
        sku(runner, "259.00", "399.00", 7, 1);
        sku(runner, "259.00", "399.00", 2, 2);
        Commodity nuts = commodity(store, "2005", "每日坚果礼盒", "六种坚果果干，每日一袋。", snacks, new Color(0x8D6E63));
        norm(nuts, "规格", "750g（30袋）");
        sku(nuts, "69.00", "98.00", 30, 0);
        Commodity orange = commodity(store, "2006", "赣南脐橙 5斤装", "果园直发，现摘现发。", fruit, new Color(0xFF9800));
        norm(orange, "规格", "5斤");
        sku(orange, "39.90", "59.90", 50, 0);
        earphone.sold = 12;
        nuts.sold = 40;

        promotion = new Promotion(3001);
        promotion.name = "夏日焕新季";
        promotion.picture = store.picture("/pic/promotion/3001.png", new Color(0xE8383D));
        promotion.timeEnd = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        promotion.commodities.add(kettle);
        promotion.commodities.add(runner);
        promotion.commodities.add(orange);

        digital.banner = new Banner(store.picture("/pic/banner/11.png", new Color(0x2E5FA8)), earphone, null);
        clothes.banner = new Banner(store.picture("/pic/banner/12.png", new Color(0xA8452E)), runner, null);
        food.banner = new Banner(store.picture("/pic/banner/13.png", new Color(0x2E7D32)), null, promotion);

        firstBanners.add(new Banner(store.picture("/pic/banner/1.png", new Color(0x1E88E5)), earphone, null));
        firstBanners.add(new Banner(promotion.picture, null, promotion));

        Module hot = new Module("41", "热卖推荐", store.picture("/pic/module/41.png", new Color(0xE8383D)), 2);
        hot.wares.add(earphone);
        hot.wares.add(shirt);
        hot.wares.add(nuts);
        hot.wares.add(orange);
        hot.wares.add(runner);
        modules.add(hot);
        Module activity = new Module("42", "限时活动", store.picture("/pic/module/42.png", new Color(0xFF9800)), 1);
        activity.banners.add(new Banner(promotion.picture, null, promotion));
        modules.add(activity);
        recommendIcon = store.picture("/pic/module/recommend.png", new Color(0x4CAF50));
    }

    private static Category top(Store store, String id, String name, Color color) {
        Category category = new Category(id, name, store.picture("/pic/classify/" + id + ".png", color), null);
        categories.add(category);
        return category;
    }

    private static Category sub(Store store, Category top, String id, String name, Color color) {
        Category category = new Category(id, name, store.picture("/pic/classify/" + id + ".png", color), top);
        top.subs.add(category);
        return category;
    }

    private static Commodity commodity(Store store, String id, String name, String description, Category category, Color color) {
        Commodity commodity = new Commodity(id);
        commodity.name = name;
        commodity.description = description;
        commodity.category = category;
        commodity.cover = store.picture("/pic/ware/" + id + ".png", color);
        commodity.sort = commodities.size() + 1;
        commodities.put(id, commodity);
        return commodity;
    }

    /** Adds a norm; its values get ids "<commodity id><norm index><value index>". */
    private static void norm(Commodity commodity, String name, String... values) {
        Norm norm = new Norm(name);
        for (int i = 0; i < values.length; i++) {
            norm.values.add(new NormValue(commodity.id + commodity.norms.size() + i, values[i]));
        }
        commodity.norms.add(norm);
    }

    /** Adds the combination of the given value indexes, one per norm. */
    private static void sku(Commodity commodity, String price, String marketPrice, int stock, int... valueIndexes) {
        StringBuilder key = new StringBuilder();
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < valueIndexes.length; i++) {
            NormValue value = commodity.norms.get(i).values.get(valueIndexes[i]);
            key.append(i == 0 ? "" : ",").append(value.id);
            name.append(i == 0 ? "" : " ").append(value.name);
        }
        Sku sku = new Sku(commodity.id + "-" + (commodity.skus.size() + 1), key.toString(), name.toString());
        sku.price = price;
        sku.marketPrice = marketPrice;
        sku.stock = stock;
        sku.icon = commodity.cover;
        commodity.skus.put(sku.key, sku);
    }

    /** The full address of a picture the backend serves. */
    static String url(Backend backend, String path) {
        return backend.url() + path.substring(1);
    }

    private static List<Object> banners(Backend backend, List<Banner> banners) {
        List<Object> out = new ArrayList<>();
        for (Banner banner : banners) {
            if (banner.ware != null) {
                out.add(obj("type", "ware", "banner", url(backend, banner.picture), "ware_id", banner.ware.id));
            } else {
                out.add(obj("type", "activity", "banner", url(backend, banner.picture), "activity_style", "2",
                        "activityId", String.valueOf(banner.promotion.id)));
            }
        }
        return out;
    }

    /** A category cell: type "2" opens the category's ware list. */
    private static Map<String, Object> cell(Backend backend, Category category) {
        return obj("id", category.id, "name", category.name, "icon", url(backend, category.icon), "type", "2");
    }

    /** The home page's category cells: the top-level categories, then the promotion (type "3"). */
    private static List<Object> navigation(Backend backend) {
        List<Object> cells = new ArrayList<>();
        for (Category top : categories) {
            cells.add(cell(backend, top));
        }
        cells.add(obj("id", String.valueOf(promotion.id), "name", promotion.name, "icon", url(backend, promotion.picture),
                "type", "3", "activity_style", "2"));
        return cells;
    }

    private static List<Object> modules(Backend backend) {
        List<Object> out = new ArrayList<>();
        for (Module module : modules) {
            out.add(obj("id", module.id, "name", module.name, "icon", url(backend, module.icon),
                    "style_type", module.styleType, "is_have_more", module.wares.size() > PAGE ? 1 : 0,
                    "bannerInfos", banners(backend, module.banners),
                    "wareListInfos", wares(backend, module.wares.subList(0, Math.min(PAGE, module.wares.size())))));
        }
        return out;
    }

    /**
     * A page of "为你推荐": the commodities on sale after the cursor sort, in sort order; retCount counts
     * the wares handed out so far. An empty page means there are no more.
     */
    private static Map<String, Object> recommend(Backend backend, int afterSort, int count) {
        List<Commodity> page = new ArrayList<>();
        for (Commodity commodity : commodities.values()) {
            if ("40".equals(commodity.status) && commodity.sort > afterSort && page.size() < PAGE) {
                page.add(commodity);
            }
        }
        return obj("id", "0", "name", "为你推荐", "icon", url(backend, recommendIcon), "style_type", 3,
                "is_have_more", 0, "wareListInfos", wares(backend, page), "dataType", 1, "retCount", count + page.size());
    }

    private static List<Object> wares(Backend backend, List<Commodity> commodities) {
        List<Object> out = new ArrayList<>();
        for (Commodity commodity : commodities) {
            out.add(obj("ware_id", commodity.id, "name", commodity.name, "price", commodity.price(),
                    "banner", url(backend, commodity.cover), "sort", String.valueOf(commodity.sort)));
        }
        return out;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
