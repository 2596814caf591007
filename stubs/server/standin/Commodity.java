package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * A commodity's own page and what hangs off it: the details of the detail screen
 * (getCommodityInfo), the norms of the spec dialog (getCommodityNorms), the H5 tabs
 * /ware/detail|evolve|gambit|rule/&lt;id&gt;, the free gifts of its gift activity (getGiftList; each
 * gift's page /ware/gift/&lt;id&gt;), the
 * comments of the buyers of its past sales (getPastWareComment), its topics (getTopics, addTopic)
 * and the report of a share (shareCommodityUrlHandle). The commodities are the catalogue's; this
 * area keeps, per commodity, the carousel, the gift activity, comments and topics.
 * Each backend starts afresh: register() seeds it from the catalogue.
 */
class Commodity {

    /** Not signed in (unknown token). */
    static final int SESSION_INVALID = 9500;
    /** The id (or the shared link) names no commodity. */
    static final int NO_WARE = 1201;
    /** A topic or reply without text. */
    static final int EMPTY_TOPIC = 1202;
    /** A reply to a topic the commodity doesn't have. */
    static final int NO_TOPIC = 1203;

    /** Topics, and past comments, per page. */
    static final int PAGE = 10;

    private static final long DAY = 24 * 3600;

    /** A free gift with the pieces left to give. */
    static class Gift {
        final String id;
        final String name;
        /** Picture path. */
        final String picture;
        /** Comes in several kinds (colours ...), one of which the buyer gets. */
        final boolean manyAttr;
        int left;

        Gift(String id, String name, String picture, boolean manyAttr, int left) {
            this.id = id;
            this.name = name;
            this.picture = picture;
            this.manyAttr = manyAttr;
            this.left = left;
        }
    }

    /** A gift activity (activityType 2): buying the commodity gives one of its gifts while they last. */
    static class GiftActivity {
        final String id;
        final String name;
        final String rule;
        final List<Gift> gifts = new ArrayList<>();

        GiftActivity(String id, String name, String rule) {
            this.id = id;
            this.name = name;
            this.rule = rule;
        }
    }

    /** A buyer's comment on the commodity. */
    static class Comment {
        final String id;
        final String nickName;
        /** The buyer's avatar: a path of the backend's, or the address of an upload. */
        final String icon;
        /** As the app sends it: 0 anonymous, 1 with the buyer's name. */
        final int isAnonymous;
        final int stars;
        final String content;
        /** The comment's media as the app sends them: JSON [{type, url}], "" for none; the backend's own as paths. */
        final String urls;
        /** The shop's reply, "" for none. */
        String reply = "";
        /** Seconds. */
        final long time;

        Comment(String id, String nickName, String icon, int isAnonymous, int stars, String content, String urls, long time) {
            this.id = id;
            this.nickName = nickName;
            this.icon = icon;
            this.isAnonymous = isAnonymous;
            this.stars = stars;
            this.content = content;
            this.urls = urls;
            this.time = time;
        }
    }

    /** A topic on a commodity, or a reply to one (parentId the topic's id). */
    static class Topic {
        final String id;
        final String parentId;
        final Store.User user;
        final String content;
        /** Seconds. */
        final long time;
        /** Newest first. */
        final List<Topic> replies = new ArrayList<>();

        Topic(String id, String parentId, Store.User user, String content, long time) {
            this.id = id;
            this.parentId = parentId;
            this.user = user;
            this.content = content;
            this.time = time;
        }
    }

    /** A share the app reported: who, which commodity, the link and the channel ("weixin", "qq" ...). */
    static class Share {
        final Store.User user;
        final String wareId;
        final String url;
        final String channel;

        Share(Store.User user, String wareId, String url, String channel) {
            this.user = user;
            this.wareId = wareId;
            this.url = url;
            this.channel = channel;
        }
    }

    /** Commodity id -> the carousel: picture (and video) paths, the cover first. */
    static final Map<String, List<String>> media = new HashMap<>();
    static final Map<String, GiftActivity> giftActivities = new HashMap<>();
    /** Commodity id -> comments, newest first. */
    static final Map<String, List<Comment>> comments = new HashMap<>();
    /** Commodity id -> topics, newest first. */
    static final Map<String, List<Topic>> topics = new HashMap<>();
    static final List<Share> shares = new ArrayList<>();
    /**
     * Whether the user follows the commodity, and whether a reminder of its sale is set; the
     * follows area sets these (nobody follows anything until then).
     */
    static BiPredicate<Store.User, String> following = (user, wareId) -> false;
    static BiPredicate<Store.User, String> reminding = (user, wareId) -> false;

    static void register(final Backend backend) {
        seed(backend.store);
        backend.route("/api2/getCommodityInfo", call -> {
            Catalogue.Commodity ware = Catalogue.commodities.get(call.get("id"));
            return ware == null ? fail(NO_WARE, "商品不存在") : ok("data", info(backend, ware, call.user));
        });
        backend.route("/api2/getCommodityNorms", call -> {
            Catalogue.Commodity ware = Catalogue.commodities.get(call.get("id"));
            return ware == null ? fail(NO_WARE, "商品不存在") : ok("data", norms(backend, ware));
        });
        backend.route("/api2/getGiftList", call -> {
            if (!Catalogue.commodities.containsKey(call.get("ware_id"))) {
                return fail(NO_WARE, "商品不存在");
            }
            List<Object> data = new ArrayList<>();
            for (Gift gift : giftsLeft(giftActivities.get(call.get("ware_id")))) {
                data.add(obj("giftId", gift.id, "giftTitle", gift.name, "giftUrl", Catalogue.url(backend, gift.picture),
                        "giftSkipUrl", backend.url() + "ware/gift/" + gift.id, "isHaveManyAttr", gift.manyAttr));
            }
            // no data at all: no gift is left to give
            return data.isEmpty() ? ok() : ok("data", data);
        });
        backend.route("/api2/getPastWareComment", call -> {
            if (!Catalogue.commodities.containsKey(call.get("wareId"))) {
                return fail(NO_WARE, "商品不存在");
            }
            // a page of the comments older than the cursor (the last shown comment's time)
            long before = call.get("time").isEmpty() ? Long.MAX_VALUE : number(call.get("time"));
            List<Object> data = new ArrayList<>();
            for (Comment comment : comments.getOrDefault(call.get("wareId"), new ArrayList<>())) {
                if (comment.time < before && data.size() < PAGE) {
                    data.add(obj("id", comment.id, "icon", address(backend, comment.icon),
                            "nick_name", comment.nickName, "operate_time", String.valueOf(comment.time),
                            "star_count", comment.stars, "content", comment.content, "urls", urls(backend, comment.urls),
                            "reply_content", comment.reply, "is_anonymous", comment.isAnonymous));
                }
            }
            return ok("data", data);
        });
        backend.route("/api2/topic/getTopics", call -> {
            if (!Catalogue.commodities.containsKey(call.get("wareId"))) {
                return fail(NO_WARE, "商品不存在");
            }
            // a page of the topics after the cursor (the last shown topic's id), newest first
            List<Topic> all = topics.getOrDefault(call.get("wareId"), new ArrayList<>());
            int from = call.get("id").isEmpty() ? 0 : all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).id.equals(call.get("id"))) {
                    from = i + 1;
                }
            }
            List<Object> data = new ArrayList<>();
            for (Topic topic : all.subList(from, Math.min(all.size(), from + PAGE))) {
                Map<String, Object> item = topic(topic);
                List<Object> replies = new ArrayList<>();
                for (Topic reply : topic.replies) {
                    replies.add(topic(reply));
                }
                item.put("data", replies);
                data.add(item);
            }
            return ok("data", data);
        });
        backend.route("/api2/topic/addTopic", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            String wareId = call.get("wareId");
            if (!Catalogue.commodities.containsKey(wareId)) {
                return fail(NO_WARE, "商品不存在");
            }
            String content = call.get("content").trim();
            if (content.isEmpty()) {
                return fail(EMPTY_TOPIC, "话题内容不能为空");
            }
            List<Topic> all = topics.computeIfAbsent(wareId, id -> new ArrayList<>());
            String parentId = call.get("parentId").isEmpty() ? "0" : call.get("parentId");
            Topic parent = null;
            for (Topic topic : all) {
                if (topic.id.equals(parentId)) {
                    parent = topic;
                }
            }
            if (!"0".equals(parentId) && parent == null) {
                return fail(NO_TOPIC, "话题不存在");
            }
            Topic topic = new Topic(backend.store.newId(), parentId, call.user, content, now());
            (parent == null ? all : parent.replies).add(0, topic);
            if (parent != null && parent.user != call.user) {
                // 话题助手告诉话题的主人有人回复了
                Catalogue.Commodity ware = Catalogue.commodities.get(wareId);
                String title = call.user.nickName + "回复了您的话题";
                Messages.notice(backend, parent.user.uniqueId, "ywcustomtopic", obj("type", "1", "shopTopicTitle", title,
                        "wareId", ware.id, "wareTitle", ware.name, "wareIcon", Catalogue.url(backend, ware.cover),
                        "toUserName", parent.user.nickName, "toUserIcon", parent.user.icon, "toTopic", parent.content,
                        "toTopicTime", String.valueOf(parent.time), "fromUserName", call.user.nickName,
                        "fromTopic", topic.content, "fromTopicTime", String.valueOf(topic.time)), title);
            }
            return ok("id", topic.id, "time", String.valueOf(topic.time));
        });
        backend.route("/api2/shareCommodityUrlHandle", call -> {
            // the link is <host>/ware/product/<id>[/<digits><user id>/<millis>]
            Matcher link = Pattern.compile("^" + Pattern.quote(backend.url()) + "ware/product/([^/]+)(/.*)?$").matcher(call.get("url"));
            if (!link.matches() || !Catalogue.commodities.containsKey(link.group(1))) {
                return fail(NO_WARE, "商品不存在");
            }
            shares.add(new Share(call.user, link.group(1), call.get("url"), call.get("type")));
            return ok();
        });
        backend.pages("/ware/", rest -> page(backend, rest));
    }

    /** Carousels, gift activities and comments of the catalogue's commodities. */
    private static void seed(Store store) {
        media.clear();
        giftActivities.clear();
        comments.clear();
        topics.clear();
        shares.clear();
        long now = now();
        for (Catalogue.Commodity ware : Catalogue.commodities.values()) {
            // the cover and two more views of the commodity, in lighter and darker tones of it
            Color tone = colour(store, ware.cover);
            List<String> pictures = new ArrayList<>();
            pictures.add(ware.cover);
            pictures.add(store.picture("/pic/ware/" + ware.id + "-2.png", tone.brighter()));
            pictures.add(store.picture("/pic/ware/" + ware.id + "-3.png", tone.darker()));
            media.put(ware.id, pictures);
        }
        // the earphone's carousel has a short video too
        store.files.put("/video/ware/2001.mp4", Base64.getDecoder().decode(EARPHONE_VIDEO));
        media.get("2001").add(1, "/video/ware/2001.mp4");

        GiftActivity earphoneGifts = new GiftActivity("5001", "买耳机送好礼", "购买即送耳机收纳包或数据线一份，送完即止");
        earphoneGifts.gifts.add(new Gift("5101", "耳机收纳包", store.picture("/pic/gift/5101.png", new Color(0x795548)), true, 10));
        earphoneGifts.gifts.add(new Gift("5102", "Type-C 数据线", store.picture("/pic/gift/5102.png", new Color(0x9E9E9E)), false, 5));
        giftActivities.put("2001", earphoneGifts);
        GiftActivity nutsGifts = new GiftActivity("5002", "买坚果送坚果夹", "购买即送不锈钢坚果夹一把，送完即止");
        nutsGifts.gifts.add(new Gift("5103", "不锈钢坚果夹", store.picture("/pic/gift/5103.png", new Color(0xB0BEC5)), false, 0));
        giftActivities.put("2005", nutsGifts);

        // what buyers of earlier sales said
        comment(store, "2001", "小鹿", 1, 5, "音质清楚，戴着不累，充电仓很小巧。", now - 3 * DAY, new Color(0x90CAF9), new Color(0xA5D6A7))
                .reply = "感谢支持，欢迎再来！";
        comment(store, "2001", "木木", 0, 4, "续航和描述的一样，连接很快。", now - 5 * DAY);
        comment(store, "2001", "阿杰", 1, 5, "第二次买了，这次送给家里人。", now - 9 * DAY);
        comment(store, "2005", "糖糖", 1, 5, "每天一袋刚刚好，坚果很新鲜。", now - 2 * DAY);
        comment(store, "2005", "老王", 1, 4, "包装精致，送人也合适。", now - 6 * DAY, new Color(0xBCAAA4));
    }

    private static Comment comment(Store store, String wareId, String nickName, int isAnonymous, int stars, String content,
                                   long time, Color... pictures) {
        String id = store.newId();
        List<Object> urls = new ArrayList<>();
        for (int i = 0; i < pictures.length; i++) {
            urls.add(obj("type", "image", "url", store.picture("/pic/comment/" + id + "-" + i + ".png", pictures[i])));
        }
        String icon = store.picture("/pic/user/c" + id + ".png", new Color(0xFFCC80));
        Comment comment = new Comment(id, nickName, icon, isAnonymous, stars, content, urls.isEmpty() ? "" : new Gson().toJson(urls), time);
        comments.computeIfAbsent(wareId, ware -> new ArrayList<>()).add(comment);
        return comment;
    }

    /** The detail screen's bean (ProductInfoModel) for the user (null: not signed in). */
    private static Map<String, Object> info(Backend backend, Catalogue.Commodity ware, Store.User user) {
        List<Object> covers = new ArrayList<>();
        for (String path : media.get(ware.id)) {
            covers.add(obj("type", path.endsWith(".mp4") ? "video" : "image", "url", Catalogue.url(backend, path)));
        }
        // presale: seconds to its start (not on sale yet) or to its end (on sale)
        boolean presale = "1".equals(ware.saleType);
        long countDown = !presale ? 0 : "30".equals(ware.status) ? ware.saleStart - now() : "40".equals(ware.status) ? ware.saleEnd - now() : 0;
        Map<String, Object> info = obj("id", ware.id, "title", ware.name, "description", ware.description,
                "cover_image", Catalogue.url(backend, ware.cover), "cover_urls", new Gson().toJson(covers),
                "price", ware.price(), "market_price", ware.marketPrice(),
                "time_start_presale", presale ? String.valueOf(ware.saleStart) : "",
                "time_end_presale", presale ? String.valueOf(ware.saleEnd) : "",
                "time_delivery", presale ? String.valueOf(delivery(ware)) : "", "stock", ware.stock(), "stock_count", ware.stock() + ware.sold,
                "status", ware.status, "sale_type", ware.saleType, "countDownDate", Math.max(0, countDown),
                "isCollect", user != null && following.test(user, ware.id) ? "1" : "0",
                "isAlert", user != null && reminding.test(user, ware.id) ? "1" : "0",
                "purchaseCartCount", user == null ? 0 : Catalogue.cartCount.applyAsInt(user));
        List<Comment> said = comments.getOrDefault(ware.id, new ArrayList<>());
        if (!said.isEmpty()) {
            // the most stars, the newest of them
            Comment hot = said.get(0);
            for (Comment comment : said) {
                hot = comment.stars > hot.stars ? comment : hot;
            }
            info.put("pastComment", obj("icon", address(backend, hot.icon), "nick_name", hot.nickName, "startNum", hot.stars, "time", hot.time,
                    "comment", hot.content, "commentCount", said.size(), "isPast", true, "is_anonymous", hot.isAnonymous));
        }
        GiftActivity activity = giftActivities.get(ware.id);
        if (activity != null) {
            List<Object> giftList = new ArrayList<>();
            for (Gift gift : giftsLeft(activity)) {
                giftList.add(obj("giftId", gift.id, "giftName", gift.name, "giftTitle", gift.name,
                        "giftUrl", Catalogue.url(backend, gift.picture)));
            }
            List<Object> activities = new ArrayList<>();
            activities.add(obj("activityType", "2", "activityId", activity.id, "activityName", activity.name,
                    "activityRule", activity.rule, "giftList", giftList));
            info.put("activityInfo", activities);
        }
        return info;
    }

    /** Media JSON with the backend's own pictures (paths) as full addresses. */
    private static String urls(Backend backend, String urls) {
        if (urls.isEmpty()) {
            return urls;
        }
        List<Map<String, Object>> media = new Gson().fromJson(urls, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        for (Map<String, Object> item : media) {
            item.put("url", address(backend, String.valueOf(item.get("url"))));
        }
        return new Gson().toJson(media);
    }

    /** A picture's full address: the backend's own are held as paths, others (uploads) as addresses. */
    private static String address(Backend backend, String picture) {
        return picture.startsWith("/") ? Catalogue.url(backend, picture) : picture;
    }

    private static List<Gift> giftsLeft(GiftActivity activity) {
        List<Gift> left = new ArrayList<>();
        for (Gift gift : activity == null ? new ArrayList<Gift>() : activity.gifts) {
            if (gift.left > 0) {
                left.add(gift);
            }
        }
        return left;
    }

    /** The spec dialog's bean (CommodityNormModel): norms with their values, and per combination key its stock. */
    private static Map<String, Object> norms(Backend backend, Catalogue.Commodity ware) {
        List<Object> style = new ArrayList<>();
        for (Catalogue.Norm norm : ware.norms) {
            List<Object> type = new ArrayList<>();
            for (Catalogue.NormValue value : norm.values) {
                type.add(obj("id", value.id, "name", value.name));
            }
            style.add(obj("name", norm.name, "type", type));
        }
        Map<String, Object> stock = new LinkedHashMap<>();
        for (Catalogue.Sku sku : ware.skus.values()) {
            stock.put(sku.key, obj("stockId", sku.stockId, "icon", Catalogue.url(backend, sku.icon),
                    "marketPrice", sku.marketPrice, "price", sku.price, "stock", sku.stock));
        }
        return obj("name", ware.name, "price", ware.price(), "icon", Catalogue.url(backend, ware.cover),
                "limit", ware.limit, "count", ware.stock(), "style", style, "stock", stock);
    }

    private static Map<String, Object> topic(Topic topic) {
        return obj("id", topic.id, "topicId", topic.parentId, "nickName", topic.user.nickName, "icon", topic.user.icon,
                "content", topic.content, "time", String.valueOf(topic.time));
    }

    /** The H5 pages under /ware/: detail, evolve (the sale's progress), gambit (topics), rule; gift. */
    private static String page(Backend backend, String rest) {
        String[] parts = rest.split("/");
        if (parts.length != 2) {
            return null;
        }
        if ("gift".equals(parts[0])) {
            for (GiftActivity activity : giftActivities.values()) {
                for (Gift gift : activity.gifts) {
                    if (gift.id.equals(parts[1])) {
                        return html(gift.name, "<img src=\"" + gift.picture + "\" width=\"100%\"><h3>" + gift.name + "</h3><p>"
                                + activity.rule + "</p>" + (gift.manyAttr ? "<p>赠品含多种规格，随机发出。</p>" : ""));
                    }
                }
            }
            return null;
        }
        Catalogue.Commodity ware = Catalogue.commodities.get(parts[1]);
        if (ware == null) {
            return null;
        }
        boolean presale = "1".equals(ware.saleType);
        StringBuilder body = new StringBuilder();
        switch (parts[0]) {
            case "detail":
                // tapping a picture or the video opens the app's media viewer at it (handler testObjcCallback)
                List<String> urls = new ArrayList<>();
                body.append("<h3>").append(ware.name).append("</h3><p>").append(ware.description).append("</p>");
                for (String path : media.get(ware.id)) {
                    body.append(path.endsWith(".mp4") ? "<video" : "<img").append(" data-index=\"").append(urls.size())
                            .append("\" src=\"").append(path).append("\" width=\"100%\">").append(path.endsWith(".mp4") ? "</video>" : "");
                    urls.add(Catalogue.url(backend, path));
                }
                body.append("<script>document.addEventListener('WebViewJavascriptBridgeReady', function () {"
                        + "var list = ").append(new Gson().toJson(urls)).append(";"
                        + "var items = document.querySelectorAll('[data-index]');"
                        + "for (var i = 0; i < items.length; i++) { items[i].onclick = function () {"
                        + "WebViewJavascriptBridge.callHandler('testObjcCallback', {index: Number(this.getAttribute('data-index')), list: list});"
                        + "}; }}, false);</script>");
                return html("商品详情", body.toString());
            case "evolve":
                body.append("<h3>").append(ware.name).append("</h3>");
                if (presale) {
                    body.append("<ul><li>预售开始：").append(date(ware.saleStart)).append("</li>")
                            .append("<li>预售结束：").append(date(ware.saleEnd)).append("</li>")
                            .append("<li>预计发货：").append(date(delivery(ware))).append("</li></ul>");
                }
                body.append("<p>已售 ").append(ware.sold).append(" 件，剩余 ").append(ware.stock()).append(" 件</p>");
                return html("进展", body.toString());
            case "gambit":
                List<Topic> all = topics.getOrDefault(ware.id, new ArrayList<>());
                body.append("<h3>话题（").append(all.size()).append("）</h3>");
                for (Topic topic : all) {
                    body.append("<p><b>").append(escape(topic.user.nickName)).append("</b>：").append(escape(topic.content)).append("</p>");
                }
                return html("话题", body.toString());
            case "rule":
                body.append("<ul><li>每人限购 ").append(ware.limit).append(" 件</li>");
                if (presale) {
                    body.append("<li>预售时间：").append(date(ware.saleStart)).append(" 至 ").append(date(ware.saleEnd)).append("</li>");
                }
                body.append("<li>").append(ware.timeDelivery).append("</li><li>数量有限，售完即止</li></ul>");
                return html("规则", body.toString());
            default:
                return null;
        }
    }

    /** A presale's expected delivery: its end and the days (or hours) its delivery text says, e.g. "预售结束后7天内发货". */
    private static long delivery(Catalogue.Commodity ware) {
        Matcher within = Pattern.compile("(\\d+)(天|小时)").matcher(ware.timeDelivery);
        return ware.saleEnd + (within.find() ? Long.parseLong(within.group(1)) * ("天".equals(within.group(2)) ? DAY : 3600) : 0);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(seconds * 1000));
    }

    /** The colour of a plain picture the backend serves. */
    private static Color colour(Store store, String path) {
        try {
            return new Color(ImageIO.read(new ByteArrayInputStream(store.files.get(path))).getRGB(0, 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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

    /** Two seconds of a white square crossing the earphone's colour (H.264 in MP4, 64x64). */
    private static final String EARPHONE_VIDEO =
            "AAAAIGZ0eXBpc29tAAACAGlzb21pc28yYXZjMW1wNDEAAANMbW9vdgAAAGxtdmhkAAAAAAAAAAAAAAAAAAAD6AAAB9AAAQAAAQAA"
            + "AAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAgAA"
            + "AnZ0cmFrAAAAXHRraGQAAAADAAAAAAAAAAAAAAABAAAAAAAAB9AAAAAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAABAAAA"
            + "AAAAAAAAAAAAAABAAAAAAEAAAABAAAAAAAAkZWR0cwAAABxlbHN0AAAAAAAAAAEAAAfQAAAAAAABAAAAAAHubWRpYQAAACBtZGhk"
            + "AAAAAAAAAAAAAAAAAAAoAAAAUABVxAAAAAAALWhkbHIAAAAAAAAAAHZpZGUAAAAAAAAAAAAAAABWaWRlb0hhbmRsZXIAAAABmW1p"
            + "bmYAAAAUdm1oZAAAAAEAAAAAAAAAAAAAACRkaW5mAAAAHGRyZWYAAAAAAAAAAQAAAAx1cmwgAAAAAQAAAVlzdGJsAAAAuXN0c2QA"
            + "AAAAAAAAAQAAAKlhdmMxAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAAEAAQABIAAAASAAAAAAAAAABFUxhdmM1OS4zNy4xMDAgbGli"
            + "eDI2NAAAAAAAAAAAAAAAGP//AAAAL2F2Y0MBQsAK/+EAF2dCwArZBCbARAAAAwAEAAADACg8SJkgAQAFaMuA5LIAAAAQcGFzcAAA"
            + "AAEAAAABAAAAFGJ0cnQAAAAAAAALuAAAC7gAAAAYc3R0cwAAAAAAAAABAAAACgAACAAAAAAUc3RzcwAAAAAAAAABAAAAAQAAABxz"
            + "dHNjAAAAAAAAAAEAAAABAAAACgAAAAEAAAA8c3RzegAAAAAAAAAAAAAACgAAApMAAAAKAAAACwAAAAoAAAAKAAAACgAAAAoAAAAK"
            + "AAAACgAAAAoAAAAUc3RjbwAAAAAAAAABAAADfAAAAGJ1ZHRhAAAAWm1ldGEAAAAAAAAAIWhkbHIAAAAAAAAAAG1kaXJhcHBsAAAA"
            + "AAAAAAAAAAAALWlsc3QAAAAlqXRvbwAAAB1kYXRhAAAAAQAAAABMYXZmNTkuMjcuMTAwAAAACGZyZWUAAAL2bWRhdAAAAnAGBf//"
            + "bNxF6b3m2Ui3lizYINkj7u94MjY0IC0gY29yZSAxNjQgcjMwOTUgYmFlZTQwMCAtIEguMjY0L01QRUctNCBBVkMgY29kZWMgLSBD"
            + "b3B5bGVmdCAyMDAzLTIwMjIgLSBodHRwOi8vd3d3LnZpZGVvbGFuLm9yZy94MjY0Lmh0bWwgLSBvcHRpb25zOiBjYWJhYz0wIHJl"
            + "Zj0zIGRlYmxvY2s9MTowOjAgYW5hbHlzZT0weDE6MHgxMTEgbWU9aGV4IHN1Ym1lPTcgcHN5PTEgcHN5X3JkPTEuMDA6MC4wMCBt"
            + "aXhlZF9yZWY9MSBtZV9yYW5nZT0xNiBjaHJvbWFfbWU9MSB0cmVsbGlzPTEgOHg4ZGN0PTAgY3FtPTAgZGVhZHpvbmU9MjEsMTEg"
            + "ZmFzdF9wc2tpcD0xIGNocm9tYV9xcF9vZmZzZXQ9LTIgdGhyZWFkcz0yIGxvb2thaGVhZF90aHJlYWRzPTEgc2xpY2VkX3RocmVh"
            + "ZHM9MCBucj0wIGRlY2ltYXRlPTEgaW50ZXJsYWNlZD0wIGJsdXJheV9jb21wYXQ9MCBjb25zdHJhaW5lZF9pbnRyYT0wIGJmcmFt"
            + "ZXM9MCB3ZWlnaHRwPTAga2V5aW50PTI1MCBrZXlpbnRfbWluPTUgc2NlbmVjdXQ9NDAgaW50cmFfcmVmcmVzaD0wIHJjX2xvb2th"
            + "aGVhZD00MCByYz1jcmYgbWJ0cmVlPTEgY3JmPTQwLjAgcWNvbXA9MC42MCBxcG1pbj0wIHFwbWF4PTY5IHFwc3RlcD00IGlwX3Jh"
            + "dGlvPTEuNDAgYXE9MToxLjAwAIAAAAAbZYiEBHxGKAAIX8cAMcBk5OTrrrrrrrrrrrrwAAAABkGaOAj4RgAAAAdBmlQCPhGAAAAA"
            + "BkGaYBHwjAAAAAZBmoAR8IwAAAAGQZqgEfCMAAAABkGawBHwjAAAAAZBmuAR8IwAAAAGQZsAEPCMAAAABkGbID/CMA==";
}
