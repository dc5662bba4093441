package com.oblarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Info tab: news lists by date window (Config.InfoTopNewsUrl, InfoAccountingUrl,
 * InfoTaxManageUrl), pinned news (NewsTopUrl), the weighted news ads with their click and
 * impression counts (NewsAdUrl), the course banner, the courses by category and the books.
 * Seeded from seed-info.json; dates there are "daysAgo", counted back from the server's start.
 */
public class InfoApi {

    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WINDOW_DATES = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    private static final long DAY = 24L * 3600 * 1000;
    private static final Map<StandInServer, InfoApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    static class Article {
        int id;
        List<Integer> types;
        boolean top;
        boolean recommend;
        int dispType;
        double daysAgo;
        String title;
        String author;
        String source;
        String tag;
        int startReadTimes;
        int realReadTimes;
        long created;
    }

    static class Ad {
        int adid;
        int typeID;
        int dispType;
        int weight;
        int adStatus;
        int priority;
        String title;
        String adTitle;
        String adText;
        String link;
        double daysAgo;
        int clickTimes;
        int dispTimes;
        long created;
    }

    private final StandInServer server;
    private final JsonObject seed;
    private final List<Article> articles;
    private final Map<Integer, Ad> ads = new LinkedHashMap<>();
    private final long startedAt = System.currentTimeMillis() / 1000 * 1000;

    InfoApi(StandInServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        long now = startedAt;
        articles = StandInServer.GSON.fromJson(seed.get("articles"), new TypeToken<List<Article>>() {
        }.getType());
        for (Article a : articles) {
            a.created = now - (long) (a.daysAgo * DAY);
        }
        List<Ad> adList = StandInServer.GSON.fromJson(seed.get("ads"), new TypeToken<List<Ad>>() {
        }.getType());
        for (Ad ad : adList) {
            ad.created = now - (long) (ad.daysAgo * DAY);
            ads.put(ad.adid, ad);
        }
    }

    static InfoApi register(StandInServer server) throws IOException {
        InfoApi api = new InfoApi(server, StandInServer.seed("seed-info.json"));
        INSTANCES.put(server, api);
        for (int type : new int[]{1010, 1020, 1030}) {
            server.on("POST /api/News/" + type, call -> api.news(type, call));
        }
        server.on("GET /api/News/Top", api::top);
        server.on("GET /api/NewsAd", api::adList);
        server.on("PUT /api/NewsAd", api::adClick);
        server.on("POST /api/NewsAd", api::adImpressions);
        server.on("GET /api/CourseBanner", call -> HomeApi.withBase(server, call, api.seed.get("courseBanners")));
        server.on("GET /api/Courses", api::courses);
        server.on("GET /api/Books", api::books);
        server.onPrefix("/img/info/", HomeApi::image);
        return api;
    }

    /** The Info module of a running server (for tests: read the ad counts). */
    public static InfoApi of(StandInServer server) {
        return INSTANCES.get(server);
    }

    /** Clicks counted for an ad (PUT NewsAd?adID=), -1 for an unknown ad. */
    public synchronized int clicks(int adId) {
        Ad ad = ads.get(adId);
        return ad == null ? -1 : ad.clickTimes;
    }

    /** Impressions counted for an ad (POST NewsAd with [{"AdID":..,"Count":..}]), -1 for an unknown ad. */
    public synchronized int impressions(int adId) {
        Ad ad = ads.get(adId);
        return ad == null ? -1 : ad.dispTimes;
    }

    /** Publishes an article in one tab (1010|1020|1030), created daysAgo before now; returns its id. */
    public synchronized int publish(int type, String title, double daysAgo) {
        Article a = new Article();
        for (Article b : articles) a.id = Math.max(a.id, b.id + 1);
        a.types = Collections.singletonList(type);
        a.dispType = 1001;
        a.title = title;
        a.created = System.currentTimeMillis() - (long) (daysAgo * DAY);
        articles.add(a);
        return a.id;
    }

    /**
     * A page of one tab's articles created in [StartDate, EndDate), newest first; pinned articles
     * are left to News/Top. An empty page answers code 2000 / subCode 901 ("no data in this
     * window"), which is what ends the app's widening of the window.
     */
    private synchronized Object news(int type, StandInServer.Call call) {
        JsonObject q = call.body.trim().startsWith("{") ? call.json() : new JsonObject();
        long start;
        long end;
        int count;
        int page;
        try {
            start = date(field(call, q, "startDate"), Long.MIN_VALUE);
            end = date(field(call, q, "endDate"), Long.MAX_VALUE);
            count = number(field(call, q, "count"), 10);
            page = number(field(call, q, "page"), 1);
        } catch (ParseException | NumberFormatException e) {
            return StandInServer.Reply.status(400, "{\"code\":4000,\"msg\":\"" + e.getMessage() + "\"}");
        }
        if (count < 1 || page < 1) {
            return StandInServer.Reply.status(400, "{\"code\":4000,\"msg\":\"count and page start at 1\"}");
        }
        List<Article> hits = new ArrayList<>();
        for (Article a : articles) {
            if (!a.top && a.types.contains(type) && a.created >= start && a.created < end) hits.add(a);
        }
        hits.sort(newestFirst());
        long from = (long) (page - 1) * count;
        if (from >= hits.size()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", 2000);
            m.put("subCode", 901);
            m.put("msg", "暂无数据");
            return m;
        }
        JsonArray data = new JsonArray();
        for (Article a : hits.subList((int) from, (int) Math.min(hits.size(), from + count))) {
            data.add(articleJson(a));
        }
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(StandInServer.code(1000, data)));
    }

    /** The pinned articles of one tab (?typeId=1010|1020|1030), newest first. */
    private synchronized Object top(StandInServer.Call call) {
        int type;
        try {
            type = Integer.parseInt(String.valueOf(call.paramAnyCase("typeId")));
        } catch (NumberFormatException e) {
            return StandInServer.Reply.status(400, "{\"code\":4000,\"msg\":\"typeId\"}");
        }
        List<Article> hits = new ArrayList<>();
        for (Article a : articles) {
            if (a.top && a.types.contains(type)) hits.add(a);
        }
        hits.sort(newestFirst());
        JsonArray data = new JsonArray();
        for (Article a : hits) data.add(articleJson(a));
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(StandInServer.code(1000, data)));
    }

    /** Recommended articles for the home page (Config.MainList), newest first, paged. */
    List<Map<String, Object>> recommended(int count, int page) {
        List<Article> hits = new ArrayList<>();
        for (Article a : articles) {
            if (a.recommend) hits.add(a);
        }
        hits.sort(newestFirst());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * count; i < hits.size() && i < page * count; i++) {
            Article a = hits.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("articleID", a.id);
            m.put("title", a.title);
            m.put("editDate", format(a.created));
            m.put("picShare", "{base}/img/info/news" + a.id + "_share.png");
            m.put("startReadTimes", a.startReadTimes);
            m.put("realReadTimes", a.realReadTimes);
            list.add(m);
        }
        return list;
    }

    private static Comparator<Article> newestFirst() {
        return (x, y) -> Long.compare(y.created, x.created);
    }

    private static JsonObject articleJson(Article a) {
        JsonObject o = new JsonObject();
        String date = format(a.created);
        o.addProperty("articleID", a.id);
        o.addProperty("dispType", a.dispType);
        o.addProperty("title", a.title);
        o.addProperty("author", a.author);
        o.addProperty("source", a.source);
        o.addProperty("editDate", date);
        // 1001 single picture and 1003 big picture use picOne, 1002 three pictures, 1004 text only.
        int pictures = a.dispType == 1004 ? 0 : a.dispType == 1002 ? 3 : 1;
        String[] keys = {"picOne", "picTwo", "picThree"};
        for (int i = 0; i < keys.length; i++) {
            o.addProperty(keys[i], i < pictures ? "{base}/img/info/news" + a.id + "_" + (i + 1) + ".png" : "");
        }
        o.addProperty("startReadTimes", a.startReadTimes);
        o.addProperty("realReadTimes", a.realReadTimes);
        o.addProperty("startLikeTimes", a.startReadTimes / 10);
        o.addProperty("realLikeTimes", a.realReadTimes / 10);
        o.addProperty("commentTimes", 0);
        o.addProperty("topFlag", a.top ? 1 : 0);
        o.addProperty("topDate", a.top ? date : null);
        o.addProperty("createBy", 1);
        o.addProperty("createDate", date);
        o.addProperty("modifiedBy", 1);
        o.addProperty("modifyedDate", date);
        o.add("newsDetail", null);
        o.addProperty("tag", a.tag);
        JsonArray newsList = new JsonArray();
        for (int type : a.types) {
            JsonObject n = new JsonObject();
            n.addProperty("typeID", type);
            n.addProperty("articleID", a.id);
            newsList.add(n);
        }
        o.add("newsList", newsList);
        return o;
    }

    /** The running ads (adStatus 1) with their weights: [{"weight":..,"advertisement":{..}}]. */
    private synchronized Object adList(StandInServer.Call call) {
        JsonArray list = new JsonArray();
        for (Ad ad : ads.values()) {
            if (ad.adStatus != 1) continue;
            String date = format(ad.created);
            JsonObject o = new JsonObject();
            o.addProperty("adid", ad.adid);
            o.addProperty("typeID", ad.typeID);
            o.addProperty("dispType", ad.dispType);
            o.addProperty("title", ad.title);
            o.addProperty("adTitle", ad.adTitle);
            o.addProperty("adText", ad.adText);
            o.addProperty("picOne", "{base}/img/info/ad" + ad.adid + "_1.png");
            o.addProperty("picTwo", "{base}/img/info/ad" + ad.adid + "_2.png");
            o.addProperty("picThree", "{base}/img/info/ad" + ad.adid + "_3.png");
            o.addProperty("link", ad.link);
            o.addProperty("dispTimes", ad.dispTimes);
            o.addProperty("province", "");
            o.addProperty("clickTimes", ad.clickTimes);
            o.addProperty("priority", ad.priority);
            o.addProperty("startDate", date);
            o.addProperty("endDate", format(ad.created + 365 * DAY));
            o.addProperty("planID", ad.adid);
            o.addProperty("unitID", ad.adid);
            o.addProperty("adStatus", ad.adStatus);
            o.addProperty("createBy", 1);
            o.addProperty("createDate", date);
            o.addProperty("modifiedBy", 1);
            o.addProperty("modifyedDate", date);
            JsonObject w = new JsonObject();
            w.addProperty("weight", ad.weight);
            w.add("advertisement", o);
            list.add(w);
        }
        return HomeApi.withBase(server, call, list);
    }

    /** A click on an ad: PUT NewsAd?adID=.. */
    private synchronized Object adClick(StandInServer.Call call) {
        Ad ad;
        try {
            ad = ads.get(Integer.parseInt(String.valueOf(call.paramAnyCase("adID"))));
        } catch (NumberFormatException e) {
            ad = null;
        }
        if (ad == null) return StandInServer.Reply.status(404, "{\"code\":2000,\"msg\":\"no such ad\"}");
        ad.clickTimes++;
        return StandInServer.code(1000, ad.clickTimes);
    }

    /** Impressions: POST NewsAd with [{"AdID":..,"Count":..}] (an empty list is fine). */
    private synchronized Object adImpressions(StandInServer.Call call) {
        JsonElement body;
        try {
            body = new JsonParser().parse(call.body.isEmpty() ? "[]" : call.body);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || !body.isJsonArray()) {
            return StandInServer.Reply.status(400, "{\"code\":4000,\"msg\":\"a list of {AdID, Count} expected\"}");
        }
        int counted = 0;
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonElement id = anyCase(e.getAsJsonObject(), "AdID");
            JsonElement n = anyCase(e.getAsJsonObject(), "Count");
            Ad ad = id == null ? null : ads.get(id.getAsInt());
            if (ad == null) continue;
            int times = n == null ? 1 : n.getAsInt();
            ad.dispTimes += times;
            counted += times;
        }
        return StandInServer.code(1000, counted);
    }

    /** {"code":1000,"data":{"productTypeList":[{..category.., "products":[..]}]}} by dispOrder. */
    private Object courses(StandInServer.Call call) {
        List<JsonObject> types = objects(seed.getAsJsonArray("courseTypes"));
        JsonArray list = new JsonArray();
        for (JsonObject t : types) {
            JsonObject type = new JsonObject();
            for (Map.Entry<String, JsonElement> e : t.entrySet()) type.add(e.getKey(), e.getValue());
            JsonArray products = new JsonArray();
            for (JsonObject c : objects(seed.getAsJsonArray("courses"))) {
                if (c.get("prodSubtype").getAsInt() == t.get("typeId").getAsInt()) products.add(product(c, 2010));
            }
            type.add("products", products);
            list.add(type);
        }
        JsonObject data = new JsonObject();
        data.add("productTypeList", list);
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(StandInServer.code(1000, data)));
    }

    /** {"code":1000,"data":{"total":n,"data":[..books..]}} by dispOrder. */
    private Object books(StandInServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject b : objects(seed.getAsJsonArray("books"))) list.add(product(b, 2020));
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("data", list);
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(StandInServer.code(1000, data)));
    }

    private JsonObject product(JsonObject entry, int prodType) {
        JsonObject p = new JsonObject();
        int id = entry.get("prodId").getAsInt();
        p.addProperty("dispType", 1);
        p.addProperty("prodType", prodType);
        p.addProperty("prodSubtype", entry.get("prodSubtype").getAsInt());
        p.addProperty("prodId", id);
        p.addProperty("prodName", entry.get("prodName").getAsString());
        p.addProperty("originalPrice", entry.get("originalPrice").getAsInt());
        p.addProperty("price", entry.get("price").getAsDouble());
        p.addProperty("smallPic", "{base}/img/info/prod" + id + "_small.png");
        p.addProperty("bigPic", "{base}/img/info/prod" + id + "_big.png");
        p.addProperty("dispOrder", entry.get("dispOrder").getAsInt());
        long created = startedAt - (long) (entry.get("daysAgo").getAsDouble() * DAY);
        p.addProperty("createdDate", format(created));
        p.addProperty("readTimes2", entry.get("readTimes2").getAsInt());
        p.addProperty("likeTimes2", entry.get("likeTimes2").getAsInt());
        return p;
    }

    /** The objects of a seed array, sorted by their dispOrder. */
    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparingInt(o -> o.get("dispOrder").getAsInt()));
        return list;
    }

    private static String field(StandInServer.Call call, JsonObject json, String name) {
        JsonElement e = anyCase(json, name);
        if (e != null && !e.isJsonNull()) return e.getAsString();
        return call.paramAnyCase(name);
    }

    private static JsonElement anyCase(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    private static int number(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    private static long date(String value, long fallback) throws ParseException {
        if (value == null || value.isEmpty()) return fallback;
        for (String pattern : WINDOW_DATES) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(value).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new ParseException("unreadable date " + value, 0);
    }

    static String format(long millis) {
        return new SimpleDateFormat(DATE).format(millis);
    }
}
