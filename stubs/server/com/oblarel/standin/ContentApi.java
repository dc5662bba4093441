package com.oblarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the detail page and the Mine tab ask about content: collections (Config.CollectUrl,
 * MyCollectionUrl), the daily reading task that pays coins (readTask, coins kept by RedPacketApi),
 * share counts (ChangeShareNumUrl), the comments that the item pages post (Comment), whether a
 * course is bought (ISMyOrdersUrl, from OrdersApi's paid orders), the version check with its APK,
 * and the web pages under /web/. Items are the articles, courses and books of seed-info.json;
 * colType 1001 = article, 1002 = course, 1004 = book.
 */
public class ContentApi {

    private static final long DAY = 24L * 3600 * 1000;
    private static final Map<StandInServer, ContentApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    static class Item {
        int colType;
        int id;
        String title;
        int prodType;
        double price;
        double originalPrice;
    }

    static class Collect {
        Item item;
        long created;
    }

    private final StandInServer server;
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, Collect>> collects = new HashMap<>();
    private final Map<Integer, Integer> shares = new HashMap<>();
    private final Map<Integer, List<String>> comments = new HashMap<>();
    private final Map<String, String> pageTitles = new HashMap<>();
    private final JsonObject version;
    private String offered;

    ContentApi(StandInServer server, JsonObject seed, JsonObject info, JsonObject home) {
        this.server = server;
        version = seed.getAsJsonObject("version");
        offered = version.get("num").getAsString();
        for (JsonElement e : info.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            item(1001, a.get("id").getAsInt(), a.get("title").getAsString(), 0, 0, 0);
        }
        for (String kind : new String[]{"courses", "books"}) {
            for (JsonElement e : info.getAsJsonArray(kind)) {
                JsonObject p = e.getAsJsonObject();
                boolean course = kind.equals("courses");
                item(course ? 1002 : 1004, p.get("prodId").getAsInt(), p.get("prodName").getAsString(),
                        course ? 2010 : 2020, p.get("price").getAsDouble(), p.get("originalPrice").getAsDouble());
            }
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            Store.User user = server.store.usersByPhone.get(c.get("phone").getAsString());
            Item item = items.get(c.get("itemId").getAsInt());
            if (user == null || item == null) continue;
            collect(user, item, now - (long) (c.get("daysAgo").getAsDouble() * DAY));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            pageTitles.put("/web/" + e.getKey(), e.getValue().getAsString());
        }
        for (String list : new String[]{"menu", "tools"}) {
            for (JsonElement e : home.getAsJsonArray(list)) titleOf(e.getAsJsonObject());
        }
        for (JsonElement g : home.getAsJsonArray("modules")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("modules")) titleOf(e.getAsJsonObject());
        }
    }

    static ContentApi register(StandInServer server) throws IOException {
        ContentApi api = new ContentApi(server, StandInServer.seed("seed-content.json"),
                StandInServer.seed("seed-info.json"), StandInServer.seed("seed-home.json"));
        BY_SERVER.put(server, api);
        server.on("/api/Collect", api::collect);
        server.on("GET /api/MyCollection", api::myCollection);
        server.on("/api/ReadTask", api::readTask);
        server.onPrefix("/api/Share/", api::share);
        server.on("POST /api/Comment", api::comment);
        server.on("GET /api/IsMyOrders", api::isMyOrders);
        server.on("GET /api/CheckVersion", api::checkVersion);
        server.onPrefix("/app/", api::apk);
        server.onPrefix("/web/", api::webPage);
        return api;
    }

    /** The content part of a running server (for tests). */
    public static ContentApi of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    // ---- test hooks

    /** How often an item was shared (POST Share/<itemID>). */
    public synchronized int shares(int itemId) {
        Integer n = shares.get(itemId);
        return n == null ? 0 : n;
    }

    /** How many comments an item has (POST Comment). */
    public synchronized int comments(int itemId) {
        List<String> list = comments.get(itemId);
        return list == null ? 0 : list.size();
    }

    /** Whether the user with this phone has collected the item. */
    public synchronized boolean isCollected(String phone, int itemId) {
        Store.User user = server.store.usersByPhone.get(phone);
        return user != null && collectsOf(user).containsKey(itemId);
    }

    /** The newest app version the server offers (CheckVersion); the seed's at start. */
    public synchronized String latestVersion() {
        return offered;
    }

    /** Publishes num as the newest app version. */
    public synchronized void offer(String num) {
        offered = num;
    }

    // ---- answers shared with OrdersApi and RedPacketApi

    /** {"code":..,"subCode":..(only when given),"msg":..,"data":..}. */
    static Map<String, Object> answer(int code, Integer subCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        if (subCode != null) m.put("subCode", subCode);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static StandInServer.Reply notSignedIn() {
        return refuse(401, "请先登录");
    }

    /** A refused request: the HTTP status with {"code":status*10,"subCode":status,"msg":msg}. */
    static StandInServer.Reply refuse(int status, String msg) {
        return StandInServer.Reply.status(status, StandInServer.GSON.toJson(answer(status * 10, status, msg, null)));
    }

    /** The request's JSON object body, or null when it is not one. */
    static JsonObject jsonBody(StandInServer.Call call) {
        try {
            JsonElement e = new JsonParser().parse(call.body.trim().isEmpty() ? "{}" : call.body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonElement anyCase(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- collections

    /**
     * POST (form colType, itemID, title) collects, DELETE (?colType=&itemID=) uncollects, GET
     * (?ColType=&ItemID=) answers the collection or "data":null; the names match in any case.
     */
    private synchronized Object collect(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return notSignedIn();
        Integer colType = number(call.paramAnyCase("colType"));
        Integer itemId = number(call.paramAnyCase("itemID"));
        Item item = itemId == null ? null : items.get(itemId);
        if (colType == null || item == null || !sameKind(colType, item)) {
            return answer(2000, 1003, "收藏的内容不存在", null);
        }
        Map<Integer, Collect> mine = collectsOf(user);
        Collect c = mine.get(item.id);
        switch (call.method) {
            case "POST":
                if (c == null) c = collect(user, item, System.currentTimeMillis());
                return answer(1000, null, "收藏成功", collectJson(c, false));
            case "DELETE":
                if (c == null) return answer(2000, 1002, "没有收藏该内容", null);
                mine.remove(item.id);
                return answer(1000, null, "已经取消收藏", null);
            case "GET":
                return answer(1000, null, c == null ? "未收藏" : "已收藏", c == null ? null : collectJson(c, false));
            default:
                return refuse(405, "method not allowed");
        }
    }

    /** The user's collections, newest first, filtered by keyWords in the title, paged by page/count. */
    private synchronized Object myCollection(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return notSignedIn();
        Integer page = number(call.paramAnyCase("page"));
        Integer count = number(call.paramAnyCase("count"));
        if (page == null || count == null || page < 1 || count < 1) {
            return refuse(400, "page and count start at 1");
        }
        String key = call.paramAnyCase("keyWords");
        key = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        List<Collect> hits = new ArrayList<>();
        for (Collect c : collectsOf(user).values()) {
            if (c.item.title.toLowerCase(Locale.ROOT).contains(key)) hits.add(c);
        }
        hits.sort((x, y) -> Long.compare(y.created, x.created));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * count; i < hits.size() && i < page * count; i++) data.add(collectJson(hits.get(i), true));
        Map<String, Object> m = answer(1000, null, "ok", data);
        m.put("total", hits.size());
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(m));
    }

    private static boolean sameKind(int colType, Item item) {
        return colType == item.colType || (item.colType != 1001 && (colType == 1002 || colType == 1004));
    }

    private Map<Integer, Collect> collectsOf(Store.User user) {
        return collects.computeIfAbsent(user.id, id -> new LinkedHashMap<>());
    }

    private Collect collect(Store.User user, Item item, long when) {
        Collect c = new Collect();
        c.item = item;
        c.created = when;
        collectsOf(user).put(item.id, c);
        return c;
    }

    private static Map<String, Object> collectJson(Collect c, boolean withBody) {
        Item item = c.item;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("colType", item.colType);
        m.put("itemId", item.id);
        m.put("title", item.title);
        m.put("createDate", RedPacketApi.format(c.created));
        if (!withBody) return m;
        Map<String, Object> body = new LinkedHashMap<>();
        if (item.colType == 1001) {
            body.put("title", item.title);
            body.put("picOne", "{base}/img/info/news" + item.id + "_1.png");
        } else {
            body.put("prodType", item.prodType);
            body.put("prodName", item.title);
            body.put("smallPic", "{base}/img/info/prod" + item.id + "_small.png");
            body.put("price", item.price);
        }
        m.put("body", body);
        return m;
    }

    private void item(int colType, int id, String title, int prodType, double price, double originalPrice) {
        Item item = new Item();
        item.colType = colType;
        item.id = id;
        item.title = title;
        item.prodType = prodType;
        item.price = price;
        item.originalPrice = originalPrice;
        items.put(id, item);
    }

    // ---- reading task, shares, purchases

    /** GET: the task, {"due":whether today's reading coins are unpaid}; PUT pays them once a day, else 2000/1002. */
    private Object readTask(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return notSignedIn();
        RedPacketApi wallet = RedPacketApi.of(server);
        if ("GET".equals(call.method)) {
            boolean due = wallet.readingDue(user);
            return answer(1000, null, due ? "阅读任务可领取" : "领过该任务", Collections.singletonMap("due", due));
        }
        if (!"PUT".equals(call.method)) return refuse(405, "method not allowed");
        int paid = wallet.payReadingCoins(user);
        if (paid < 0) return answer(2000, 1002, "领过该任务", null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coins", paid);
        data.put("totalCoins", wallet.coins(user));
        return answer(1000, null, "领取成功", data);
    }

    /** POST Share/<itemID>: counts one share of an article, course or book. */
    private synchronized Object share(StandInServer.Call call) {
        if (!"POST".equals(call.method)) return refuse(405, "method not allowed");
        Integer id = number(call.path.substring("/api/Share/".length()));
        if (id == null || !items.containsKey(id)) return refuse(404, "no such item");
        int n = shares(id) + 1;
        shares.put(id, n);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("itemID", id);
        data.put("shareNum", n);
        return answer(1000, null, "ok", data);
    }

    /** POST Comment (form itemID, comment), from the item page's script: keeps a signed-in user's comment on the item. */
    private synchronized Object comment(StandInServer.Call call) {
        if (call.user() == null) return notSignedIn();
        Integer id = number(call.paramAnyCase("itemID"));
        String text = call.paramAnyCase("comment");
        if (id == null || !items.containsKey(id)) return refuse(404, "no such item");
        if (text == null || text.trim().isEmpty()) return answer(2000, 1001, "评论内容为空", null);
        comments.computeIfAbsent(id, k -> new ArrayList<>()).add(text);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("itemID", id);
        data.put("commentCount", comments(id));
        return answer(1000, null, "评论成功", data);
    }

    /** Whether the user has a paid order of the product: {"isPurchase":0|1,"orderSn":..}. */
    private Object isMyOrders(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return notSignedIn();
        Integer prodId = number(call.paramAnyCase("productId"));
        if (prodId == null) return refuse(400, "productId");
        Integer orderSn = OrdersApi.of(server).paidOrderSn(user, prodId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productId", prodId);
        data.put("isPurchase", orderSn == null ? 0 : 1);
        data.put("orderSn", orderSn == null ? 0 : orderSn);
        return answer(1000, null, "ok", data);
    }

    // ---- version check and the APK

    /** 1000 with the newest version when ?version= is older (updateMethod 2 below minVersion), else 2000/1001. */
    private Object checkVersion(StandInServer.Call call) {
        String client = call.paramAnyCase("version");
        String newest = latestVersion();
        if (compareVersions(client, newest) >= 0) return answer(2000, 1001, "已是最新版本", null);
        Map<String, Object> appVersion = new LinkedHashMap<>();
        appVersion.put("num", newest);
        appVersion.put("updateMethod", compareVersions(client, version.get("minVersion").getAsString()) < 0 ? 2 : 1);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("updateURL", "{base}/app/" + apkName(newest));
        content.put("num", newest);
        content.put("note", version.get("note").getAsString());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appVersion", appVersion);
        data.put("versionContent", content);
        Map<String, Object> m = answer(1000, 0, "有新版本", data);
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(m));
    }

    private Object apk(StandInServer.Call call) {
        if (!call.path.equals("/app/" + apkName(latestVersion()))) return refuse(404, "not found");
        byte[] bytes = ("PK\u0003\u0004 NewCloudApp " + latestVersion()).getBytes(StandardCharsets.ISO_8859_1);
        return StandInServer.Reply.bytes("application/vnd.android.package-archive", bytes);
    }

    private static String apkName(String version) {
        return "NewCloudApp-" + version + ".apk";
    }

    /** Dotted versions compared part by part as numbers; a missing or empty one is the oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null || a.trim().isEmpty() ? new String[0] : a.trim().split("\\.");
        String[] y = b == null || b.trim().isEmpty() ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return Integer.compare(x.length == 0 ? -1 : 0, y.length == 0 ? -1 : 0);
    }

    private static int leadingNumber(String part) {
        int n = 0;
        for (char c : part.toCharArray()) {
            if (c < '0' || c > '9') break;
            n = n * 10 + (c - '0');
        }
        return n;
    }

    // ---- web pages

    /**
     * A small HTML page per address under /web/: an article, course or book (?id=) that shows the
     * detail page's bar (keyboardBarShow, keyboardBarShowInitData), answers its share and comment
     * (a course also offers callNativeProduct),
     * the user's order (orderCourse?orderSn=), or a page of the home modules, tools and shares.
     */
    private Object webPage(StandInServer.Call call) {
        String path = call.path;
        if (path.endsWith("/") && path.length() > "/web/".length()) path = path.substring(0, path.length() - 1);
        Store.User user = call.user();
        String html;
        switch (path) {
            case "/web/news":
            case "/web/course":
            case "/web/book":
                html = itemPage(path.substring(5), number(call.paramAnyCase("id")), user);
                break;
            case "/web/orderCourse":
                html = orderPage(number(call.paramAnyCase("orderSn")), number(call.paramAnyCase("productId")), user);
                break;
            default:
                String title = pageTitles.get(path);
                if (title == null) title = pageTitles.get(path + "/");
                html = page(title != null ? title : "NewCloudApp", "<p>" + escape(path) + "</p>", "");
        }
        boolean found = html != null;
        if (!found) html = page("页面不存在", "<p>内容不存在或已下架</p>", "");
        String host = call.header("Host");
        html = html.replace("{base}", host == null ? server.baseUrl() : "http://" + host);
        StandInServer.Reply reply = StandInServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        if (!found) reply.status = 404;
        return reply;
    }

    private synchronized String itemPage(String kind, Integer id, Store.User user) {
        Item item = id == null ? null : items.get(id);
        int colType = kind.equals("news") ? 1001 : kind.equals("course") ? 1002 : 1004;
        if (item == null || item.colType != colType) return null;
        JsonObject bar = new JsonObject();
        bar.addProperty("isCollection", user != null && collectsOf(user).containsKey(item.id));
        bar.addProperty("commentCount", comments(item.id));
        bar.addProperty("colType", colType);
        bar.addProperty("itemID", item.id);
        bar.addProperty("title", item.title);
        JsonObject share = new JsonObject();
        share.addProperty("url", "{base}/web/" + kind + "?id=" + item.id);
        share.addProperty("thumbURL", "{base}/img/info/" + (colType == 1001 ? "news" + item.id + "_1" : "prod" + item.id + "_small") + ".png");
        share.addProperty("title", item.title);
        share.addProperty("descr", item.title);
        // The app calls these functions in the page: the share button asks which platform the
        // page's sheet offers (callNativeWebShare reads detailType 1 WeChat, 2 Moments, 3 QQ); a sent
        // comment asks the app for the token (getNativeAccessToken answers callbackFromNative) and
        // is posted to Comment.
        StringBuilder script = new StringBuilder(call("keyboardBarShow", new JsonObject()))
                .append(call("keyboardBarShowInitData", bar))
                .append("var share=").append(share.toString().replace("</", "<\\/")).append(";var comments=[];")
                .append("function sheet(d){document.getElementById('shareSheet').style.display=d;}")
                .append("function keyboardBarShareReturn(){sheet('block');}")
                .append("function shareTo(t){sheet('none');share.detailType=t;")
                .append("if(window.android){android.postToNativeMessage('callNativeWebShare',JSON.stringify(share));}}")
                .append("function keyboardBarCommentReturn(text){comments.push(text);")
                .append("if(window.android){android.postToNativeMessage('getNativeAccessToken','{\"callbackId\":1}');}}")
                .append("function callbackFromNative(id,ok,token){if(id!=1||ok!=1)return;while(comments.length){")
                .append("var x=new XMLHttpRequest();x.open('POST','{base}/api/Comment');")
                .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.setRequestHeader('Authorization','bearer '+token);")
                .append("x.send('itemID=").append(item.id).append("&comment='+encodeURIComponent(comments.shift()));}}")
                .append("function keyboardBarRecordReturn(){}function lemonAppUserPresenceState(){}");
        StringBuilder body = new StringBuilder("<div id=\"shareSheet\" style=\"display:none\">"
                + "<button onclick=\"shareTo(1)\">微信好友</button><button onclick=\"shareTo(2)\">朋友圈</button>"
                + "<button onclick=\"shareTo(3)\">QQ</button></div>");
        if (colType != 1001) {
            body.append("<p>¥").append(item.price).append("</p>");
            JsonObject product = new JsonObject();
            product.addProperty("title", item.title);
            product.addProperty("imageUrl", "{base}/img/info/prod" + item.id + "_small.png");
            product.addProperty("originalPrice", String.valueOf(item.originalPrice));
            product.addProperty("price", String.valueOf(item.price));
            product.addProperty("prodId", String.valueOf(item.id));
            product.addProperty("isNeedAddress", colType == 1002 ? "1" : "2");
            body.append("<button onclick=\"buy()\">立即购买</button>");
            script.append("function buy(){").append(call("callNativeProduct", product)).append("}");
        }
        return page(item.title, body.toString(), script.toString());
    }

    private String orderPage(Integer orderSn, Integer productId, Store.User user) {
        Map<String, Object> order = user == null || orderSn == null ? null : OrdersApi.of(server).summary(user, orderSn);
        if (order == null || (productId != null && !productId.equals(order.get("prodId")))) return null;
        String body = "<p>订单号：" + escape(String.valueOf(order.get("orderNo"))) + "</p>"
                + "<p>金额：¥" + order.get("totalPrice") + "</p>"
                + "<p>状态：" + (Boolean.TRUE.equals(order.get("paid")) ? "已支付" : "待支付") + "</p>"
                + "<p>下单时间：" + order.get("createdDate") + "</p>";
        return page(String.valueOf(order.get("prodName")), body, "");
    }

    /** JavaScript that passes a JSON argument to the app's bridge (object "android"). */
    private static String call(String function, JsonObject args) {
        String json = args.toString().replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/");
        return "if(window.android){android.postToNativeMessage('" + function + "','" + json + "');}";
    }

    private static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body
                + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void titleOf(JsonObject entry) {
        if (!entry.has("targetUrl") || !entry.has("title")) return;
        String target = entry.get("targetUrl").getAsString().replace("{base}", "");
        String path = target.startsWith("/web/") ? target : "/web/" + target;
        int q = path.indexOf('?');
        pageTitles.put(q < 0 ? path : path.substring(0, q), entry.get("title").getAsString());
    }
}
