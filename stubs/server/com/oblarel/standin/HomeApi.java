package com.oblarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The Home and Tools tabs: side menu (Config.MenuUrl), module grid (HomeModuleUrl), banner
 * (MainBannerUrl), recommended articles (MainList, taken from the Info module's articles), the
 * ad popup (getADMessage) and the tools grid (ToolUrl). Seeded from seed-home.json, where
 * "{base}" stands for the address the client called and "icon" names an icon in three sizes.
 */
class HomeApi {

    private static final long DAY = 24L * 3600 * 1000;

    private final StandInServer server;
    private final JsonObject seed;
    private final long startedAt = System.currentTimeMillis();

    HomeApi(StandInServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
    }

    static HomeApi register(StandInServer server) throws IOException {
        HomeApi api = new HomeApi(server, StandInServer.seed("seed-home.json"));
        server.on("GET /api/Menu", api::menu);
        server.on("GET /api/HomeModule", api::modules);
        server.on("GET /api/MainBanner", call -> withBase(server, call, api.seed.get("banners")));
        server.on("POST /api/MainList", api::mainList);
        server.on("GET /api/AdMessage", api::adMessage);
        server.on("GET /api/Tools", api::tools);
        server.onPrefix("/img/home/", HomeApi::image);
        return api;
    }

    /** Drawer entries (parent -1) and the base-data entries under entry 2, in seed order. */
    private Object menu(StandInServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("menu")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", m.get("id").getAsInt());
            o.addProperty("parent", m.get("parent").getAsInt());
            o.addProperty("title", m.get("title").getAsString());
            o.addProperty("imageBaseUrl", "{base}/img/home/");
            o.addProperty("targetUrl", m.get("targetUrl").getAsString());
            o.add("icons", icons(m));
            list.add(o);
        }
        return withBase(server, call, list);
    }

    /** Groups "记账", "查账", "设置" (and the home-only slots), each with its modules. */
    private Object modules(StandInServer.Call call) {
        JsonArray groups = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("modules")) {
            JsonArray modules = new JsonArray();
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("modules")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("homeOrder", m.get("homeOrder").getAsInt());
                o.addProperty("title", m.get("title").getAsString());
                o.addProperty("imageBaseUrl", "{base}/img/home/");
                o.add("icons", icons(m));
                o.addProperty("rewrite", m.has("rewrite") && m.get("rewrite").getAsBoolean());
                o.addProperty("targetUrl", m.get("targetUrl").getAsString());
                o.addProperty("overrideUrl", m.has("overrideUrl") ? m.get("overrideUrl").getAsString() : "");
                modules.add(o);
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", g.getAsJsonObject().get("title").getAsString());
            group.add("modules", modules);
            groups.add(group);
        }
        return withBase(server, call, groups);
    }

    /** The tools grid in its fixed order; targetUrl is absolute. */
    private Object tools(StandInServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tools")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", t.get("id").getAsInt());
            o.addProperty("title", t.get("title").getAsString());
            o.addProperty("imageBaseUrl", "{base}/img/home/");
            o.addProperty("targetUrl", t.get("targetUrl").getAsString());
            o.add("icons", icons(t));
            list.add(o);
        }
        return withBase(server, call, list);
    }

    /** Recommended articles: form params count (default 6) and page (default 1). */
    private Object mainList(StandInServer.Call call) {
        int count;
        int page;
        try {
            count = call.param("count") == null ? 6 : Integer.parseInt(call.param("count"));
            page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        } catch (NumberFormatException e) {
            count = 0;
            page = 0;
        }
        if (count < 1 || page < 1) {
            return StandInServer.Reply.status(400, "{\"code\":4000,\"msg\":\"count and page start at 1\"}");
        }
        Object data = InfoApi.of(server).recommended(count, page);
        return withBase(server, call, StandInServer.GSON.toJsonTree(StandInServer.code(1000, data)));
    }

    /** The announcement running now (the latest started one), or code 2000 when none runs. */
    private Object adMessage(StandInServer.Call call) {
        long now = System.currentTimeMillis();
        JsonObject running = null;
        long runningFrom = Long.MIN_VALUE;
        for (JsonElement e : seed.getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            long from = startedAt - (long) (a.get("fromDaysAgo").getAsDouble() * DAY);
            long until = startedAt - (long) (a.get("untilDaysAgo").getAsDouble() * DAY);
            if (from <= now && now < until && from > runningFrom) {
                running = a;
                runningFrom = from;
            }
        }
        if (running == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", 2000);
            m.put("msg", "暂无公告");
            return m;
        }
        JsonObject announcement = new JsonObject();
        announcement.addProperty("id", running.get("id").getAsInt());
        announcement.addProperty("title", running.get("title").getAsString());
        announcement.addProperty("picture", running.get("picture").getAsString());
        announcement.addProperty("link", running.get("link").getAsString());
        JsonObject data = new JsonObject();
        data.add("announcement", announcement);
        return withBase(server, call, StandInServer.GSON.toJsonTree(StandInServer.code(1000, data)));
    }

    /** An icon in the sizes 1x, 2x, 3x (the menu and grid read index 1, the tools index 2). */
    private static JsonArray icons(JsonObject entry) {
        JsonArray icons = new JsonArray();
        for (int scale = 1; scale <= 3; scale++) {
            JsonObject icon = new JsonObject();
            icon.addProperty("size", scale + "x");
            icon.addProperty("url", entry.get("icon").getAsString() + "@" + scale + "x.png");
            icons.add(icon);
        }
        return icons;
    }

    /** The JSON text with "{base}" replaced by the address the client called (its Host header). */
    static String withBase(StandInServer server, StandInServer.Call call, JsonElement json) {
        String host = call.header("Host");
        String base = host == null ? server.baseUrl() : "http://" + host;
        return json.toString().replace("{base}", base);
    }

    /** Placeholder art for the seed's pictures: a solid PNG whose colour comes from its name. */
    static Object image(StandInServer.Call call) throws IOException {
        if (!call.path.endsWith(".png")) return StandInServer.Reply.status(404, "{\"error\":\"not_found\"}");
        int scale = call.path.contains("@3x") ? 3 : call.path.contains("@2x") ? 2 : 1;
        int size = 32 * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((call.path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return StandInServer.Reply.bytes("image/png", out.toByteArray());
    }
}
