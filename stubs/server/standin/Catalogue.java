package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * The catalogue: categories with sub-categories, commodities with norms (specs), stock, prices and
 * pictures the backend serves itself, one promotion, and the home layout made of them (first-screen
 * banners, category cells, modules, "为你推荐"). Endpoints: getHomePage, getMoreHomePage, getClassify,
 * and the browse lists: getClassifyWare, getPreSaleClassifyWare, getMorePreSaleClassifyWare,
 * getMorePastWare, getMoreFromModule, getMoreWillWare, getHotSearchKey, searchCommodity.
 * Other areas read commodities by id ({@link #commodities}) and change a combination's stock
 * ({@link Sku#stock}). Each backend starts with a fresh catalogue: register() seeds it.
 * List sort types (the app's sort bar): 1 most sold, 2 newest, 3 dearest, 4 cheapest, 5 latest sale start.
 */
class Catalogue {

    /** Wares per page of "为你推荐", per module on the home page, and per page of the browse lists. */
    static final int PAGE = 4;
    /** Hot search keys offered. */
    static final int HOT_KEYS = 6;
    /** The classifyId names no category. */
    static final int NO_CATEGORY = 1301;
    /** The moduleId names no home-page module. */
    static final int NO_MODULE = 1302;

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
        /** "2" lists all its wares; "1" is a presale category: hot, coming-soon and past presale wares. */
        String type = "2";
        /** Top-level only: activity entries shown after its sub-categories on the category tab. */
        final List<Entry> entries = new ArrayList<>();

        Category(String id, String name, String icon, Category parent) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.parent = parent;
        }
    }

    /** An activity entry on the category tab: style 1 opens a web page (url), 4 the red-packet campaign. */
    static class Entry {
        final String name;
        /** Picture path. */
        final String icon;
        final String style;
        /** Page path, style 1 only. */
        final String url;

        Entry(String name, String icon, String style, String url) {
            this.name = name;
            this.icon = icon;
            this.style = style;
            this.url = url;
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
        /** Presale only: the presale runs from saleStart to saleEnd (seconds); 0 for ordinary sale. */
        long saleStart;
        long saleEnd;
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
                for (Entry entry : top.entries) {
                    subclass.add(obj("id", "", "name", entry.name, "icon", url(backend, entry.icon), "type", "3",
                            "activity_style", entry.style, "publicity_url", entry.url == null ? "" : url(backend, entry.url)));
                }
                data.add(obj("name", top.name, "bannerInfos", banners(backend, topBanner(top)), "subclass", subclass));
                names.add(top.name);
            }
            return ok("classifyName", names, "data", data);
        });
        backend.page("/promotion/publicity/" + promotion.id, publicity());

        // one category's wares: type "2" all of them, paged by offset
        backend.route("/api3/getClassifyWare", call -> {
            Category category = category(call.get("classifyId"));
            if (category == null) {
                return fail(NO_CATEGORY, "分类不存在");
            }
            List<Commodity> all = sorted(in(category, null, null), call.get("sortType"));
            int offset = Math.max(0, number(call.get("offset")));
            List<Commodity> page = all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE, all.size()));
            return ok("data", obj("classifys", classifys(backend), "bannerInfos", banners(backend, topBanner(category)),
                    "wareListInfos", list(backend, call.user, page)));
        });
        // a presale category: its hot presale wares (first page), the coming-soon strip
        backend.route("/api3/getPreSaleClassifyWare", call -> {
            Category category = category(call.get("classifyId"));
            if (category == null) {
                return fail(NO_CATEGORY, "分类不存在");
            }
            List<Commodity> hot = sorted(in(category, "1", "40"), call.get("sortType"));
            List<Commodity> will = in(category, "1", "30");
            return ok("data", obj("classifys", classifys(backend), "bannerInfos", banners(backend, topBanner(category)),
                    "isMoreWillWares", will.size() > PAGE ? "1" : "0",
                    "hotWareListInfos", list(backend, call.user, hot.subList(0, Math.min(PAGE, hot.size()))),
                    "willWareListInfos", list(backend, call.user, will.subList(0, Math.min(PAGE, will.size())))));
        });
        // the next hot presale wares after count (dataType 1); after the last, the category's past wares (dataType 2)
        backend.route("/api3/getMorePreSaleClassifyWare", call -> {
            Category category = category(call.get("classifyId"));
            if (category == null) {
                return fail(NO_CATEGORY, "分类不存在");
            }
            List<Commodity> hot = sorted(in(category, "1", "40"), call.get("sortType"));
            int count = Math.max(0, number(call.get("count")));
            if (count < hot.size()) {
                List<Commodity> page = hot.subList(count, Math.min(count + PAGE, hot.size()));
                return ok("wareListInfos", obj("dataType", "1", "retCount", String.valueOf(count + page.size()),
                        "wareListInfos", list(backend, call.user, page)));
            }
            List<Commodity> past = after(in(category, "1", "50"), 0);
            return ok("wareListInfos", obj("dataType", "2", "retCount", String.valueOf(count),
                    "wareListInfos", list(backend, call.user, past)));
        });
        // "更多": past presale wares of all categories, coming-soon ones of a category, a home module's wares,
        // each after the sort of the last one shown
        backend.route("/api3/getMorePastWare", call ->
                ok("wareListInfos", list(backend, call.user, after(in(null, "1", "50"), number(call.get("sort"))))));
        backend.route("/api3/getMoreWillWare", call -> {
            Category category = category(call.get("classifyId"));
            if (category == null) {
                return fail(NO_CATEGORY, "分类不存在");
            }
            return ok("wareListInfos", list(backend, call.user, after(in(category, "1", "30"), number(call.get("sort")))));
        });
        backend.route("/api3/getMoreFromModule", call -> {
            for (Module module : modules) {
                if (module.id.equals(call.get("moduleId"))) {
                    // in a module the sort is the place in the module
                    int after = Math.max(0, number(call.get("sort")));
                    List<Object> wares = new ArrayList<>();
                    for (int i = after; i < module.wares.size() && i < after + PAGE; i++) {
                        wares.add(row(backend, call.user, module.wares.get(i), i + 1));
                    }
                    return ok("wareListInfos", wares);
                }
            }
            return fail(NO_MODULE, "模块不存在");
        });

        // search: hot keys are the sub-categories that sold most
        backend.route("/api3/getHotSearchKey", call -> {
            List<Category> subs = new ArrayList<>();
            for (Category top : categories) {
                subs.addAll(top.subs);
            }
            subs.sort((a, b) -> sold(b) - sold(a));
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < subs.size() && i < HOT_KEYS; i++) {
                content.append(i == 0 ? "" : ",").append(subs.get(i).name);
            }
            return ok("content", content.toString());
        });
        // the wares whose name, description or category holds the key: ordinary sale first, then presale;
        // offset counts within the part isPreSaleNext names
        backend.route("/api3/searchCommodity", call -> {
            String key = call.get("index").trim();
            List<Commodity> ordinary = new ArrayList<>();
            List<Commodity> presale = new ArrayList<>();
            for (Commodity commodity : commodities.values()) {
                if (!key.isEmpty() && (commodity.name.contains(key) || commodity.description.contains(key)
                        || commodity.category.name.contains(key) || commodity.category.parent.name.contains(key))) {
                    ("1".equals(commodity.saleType) ? presale : ordinary).add(commodity);
                }
            }
            ordinary = sorted(ordinary, call.get("sortType"));
            presale = sorted(presale, call.get("sortType"));
            boolean inPresale = Boolean.parseBoolean(call.get("isPreSaleNext"));
            int offset = Math.max(0, number(call.get("offset")));
            List<Commodity> page = new ArrayList<>();
            while (page.size() < PAGE) {
                List<Commodity> part = inPresale ? presale : ordinary;
                if (offset < part.size()) {
                    page.add(part.get(offset++));
                } else if (!inPresale) {
                    inPresale = true;
                    offset = 0;
                } else {
                    break;
                }
            }
            return ok("wareListInfos", list(backend, call.user, page), "isPreSaleNext", inPresale, "offset", String.valueOf(offset));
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

        // 新品预售: one presale on sale, two coming soon, one over
        Category presale = sub(store, digital, "113", "新品预售", new Color(0x2E6BC4));
        presale.type = "1";
        long now = System.currentTimeMillis() / 1000;
        long day = 24 * 3600;
        Commodity headphone = commodity(store, "2007", "降噪头戴耳机", "主动降噪，40小时续航，首发预售价。", presale, new Color(0x263238));
        norm(headphone, "颜色", "曜石黑");
        sku(headphone, "899.00", "1299.00", 30, 0);
        presale(headphone, "40", now - 2 * day, now + 5 * day, 18);
        Commodity watch = commodity(store, "2008", "智能运动手表", "心率血氧监测，50米防水。", presale, new Color(0x455A64));
        norm(watch, "颜色", "黑色", "银色");
        sku(watch, "599.00", "799.00", 50, 0);
        sku(watch, "599.00", "799.00", 50, 1);
        presale(watch, "30", now + 3 * day, now + 10 * day, 0);
        Commodity speaker = commodity(store, "2009", "便携蓝牙音箱", "360°环绕音效，户外防水。", presale, new Color(0x1565C0));
        norm(speaker, "颜色", "蓝色");
        sku(speaker, "259.00", "359.00", 80, 0);
        presale(speaker, "30", now + 6 * day, now + 13 * day, 0);
        Commodity projector = commodity(store, "2010", "迷你投影仪", "1080P解码，手机同屏。", presale, new Color(0x6D4C41));
        norm(projector, "颜色", "白色");
        sku(projector, "1199.00", "1599.00", 0, 0);
        presale(projector, "50", now - 20 * day, now - 10 * day, 60);

        promotion = new Promotion(3001);
        promotion.name = "夏日焕新季";
        promotion.picture = store.picture("/pic/promotion/3001.png", new Color(0xE8383D));
        promotion.timeEnd = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        promotion.commodities.add(kettle);
        promotion.commodities.add(runner);
        promotion.commodities.add(orange);
        promotion.commodities.add(speaker);

        digital.banner = new Banner(store.picture("/pic/banner/11.png", new Color(0x2E5FA8)), earphone, null);
        clothes.banner = new Banner(store.picture("/pic/banner/12.png", new Color(0xA8452E)), runner, null);
        food.banner = new Banner(store.picture("/pic/banner/13.png", new Color(0x2E7D32)), null, promotion);
        food.entries.add(new Entry(promotion.name, promotion.picture, "1", "/promotion/publicity/" + promotion.id));
        food.entries.add(new Entry("邀请有礼", store.picture("/pic/classify/invite.png", new Color(0xE53935)), "4", null));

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

    /** Makes the commodity a presale one: status, presale time and pieces sold so far. */
    private static void presale(Commodity commodity, String status, long start, long end, int sold) {
        commodity.saleType = "1";
        commodity.status = status;
        commodity.saleStart = start;
        commodity.saleEnd = end;
        commodity.sold = sold;
        commodity.timeDelivery = "预售结束后7天内发货";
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

    /** A category cell: type "2" opens the category's ware list, "1" its presale lists. */
    private static Map<String, Object> cell(Backend backend, Category category) {
        return obj("id", category.id, "name", category.name, "icon", url(backend, category.icon), "type", category.type);
    }

    /** The banner of the category's top-level category (none or one). */
    private static List<Banner> topBanner(Category category) {
        Category top = category.parent == null ? category : category.parent;
        List<Banner> banner = new ArrayList<>();
        if (top.banner != null) {
            banner.add(top.banner);
        }
        return banner;
    }

    private static Category category(String id) {
        for (Category top : categories) {
            if (top.id.equals(id)) {
                return top;
            }
            for (Category sub : top.subs) {
                if (sub.id.equals(id)) {
                    return sub;
                }
            }
        }
        return null;
    }

    /** The category choice of a ware list: the top-level categories with their sub-categories. */
    private static List<Object> classifys(Backend backend) {
        List<Object> out = new ArrayList<>();
        for (Category top : categories) {
            List<Object> subclass = new ArrayList<>();
            for (Category sub : top.subs) {
                subclass.add(cell(backend, sub));
            }
            Map<String, Object> cell = cell(backend, top);
            cell.put("subclass", subclass);
            out.add(cell);
        }
        return out;
    }

    /**
     * The commodities in the category or under it (null: all), in sort order; saleType and status
     * (null: any) narrow them.
     */
    private static List<Commodity> in(Category category, String saleType, String status) {
        List<Commodity> out = new ArrayList<>();
        for (Commodity commodity : commodities.values()) {
            if ((category == null || commodity.category == category || commodity.category.parent == category)
                    && (saleType == null || saleType.equals(commodity.saleType))
                    && (status == null || status.equals(commodity.status))) {
                out.add(commodity);
            }
        }
        return out;
    }

    /** The commodities in the order of the sort type (the sort order on ties). */
    private static List<Commodity> sorted(List<Commodity> commodities, String sortType) {
        List<Commodity> out = new ArrayList<>(commodities);
        switch (sortType) {
            case "1":
                out.sort((a, b) -> b.sold - a.sold);
                break;
            case "2":
                out.sort((a, b) -> b.sort - a.sort);
                break;
            case "3":
                out.sort((a, b) -> Double.compare(Double.parseDouble(b.price()), Double.parseDouble(a.price())));
                break;
            case "4":
                out.sort((a, b) -> Double.compare(Double.parseDouble(a.price()), Double.parseDouble(b.price())));
                break;
            case "5":
                out.sort((a, b) -> Long.compare(b.saleStart, a.saleStart));
                break;
            default:
                break;
        }
        return out;
    }

    /** A page of the commodities (in sort order) after the cursor sort. */
    private static List<Commodity> after(List<Commodity> commodities, int afterSort) {
        List<Commodity> page = new ArrayList<>();
        for (Commodity commodity : commodities) {
            if (commodity.sort > afterSort && page.size() < PAGE) {
                page.add(commodity);
            }
        }
        return page;
    }

    /** Pieces sold of the category's commodities. */
    private static int sold(Category category) {
        int sold = 0;
        for (Commodity commodity : in(category, null, null)) {
            sold += commodity.sold;
        }
        return sold;
    }

    /** Ware-list rows (ListWareModel) for the user (null: not signed in). */
    private static List<Object> list(Backend backend, Store.User user, List<Commodity> commodities) {
        List<Object> out = new ArrayList<>();
        for (Commodity commodity : commodities) {
            out.add(row(backend, user, commodity, commodity.sort));
        }
        return out;
    }

    private static Map<String, Object> row(Backend backend, Store.User user, Commodity commodity, int sort) {
        return obj("id", commodity.id, "ware_name", commodity.name, "cover_thumb_image", url(backend, commodity.cover),
                "price", commodity.price(), "market_price", commodity.marketPrice(), "sale_type", commodity.saleType,
                "status", commodity.status, "stock", commodity.stock(), "stock_count", commodity.stock() + commodity.sold,
                "sort", String.valueOf(sort), "isCollect", Follows.follows(backend, user, commodity.id) ? "1" : "0",
                "activityName", promotion.commodities.contains(commodity) ? promotion.name : "");
    }

    /** The promotion's page for the web: its picture, wares and end. */
    private static String publicity() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + promotion.name + "</title></head><body>"
                + "<img src=\"" + promotion.picture + "\" width=\"100%\"><ul>");
        for (Commodity commodity : promotion.commodities) {
            html.append("<li>").append(commodity.name).append(" ¥").append(commodity.price()).append("</li>");
        }
        return html.append("</ul><p>活动截止：").append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new java.util.Date(promotion.timeEnd * 1000))).append("</p></body></html>").toString();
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
     * A page of "为你推荐": the ordinary commodities on sale after the cursor sort, in sort order; retCount counts
     * the wares handed out so far. An empty page means there are no more.
     */
    private static Map<String, Object> recommend(Backend backend, int afterSort, int count) {
        List<Commodity> page = new ArrayList<>();
        for (Commodity commodity : commodities.values()) {
            if ("40".equals(commodity.status) && "0".equals(commodity.saleType) && commodity.sort > afterSort && page.size() < PAGE) {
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
