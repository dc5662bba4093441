package com.oblarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Messages (announcements to everyone or to one user, with each reader's read and deleted ones)
 * and feedback. The reader is the signed-in user; without one, the device's appUserId.
 */
public class MessagesApi {

    private static final Map<StandInServer, MessagesApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final List<Announcement> announcements = new ArrayList<>();
    private final Map<String, Set<Integer>> read = new HashMap<>();
    private final Map<String, Set<Integer>> deleted = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();

    private static class Announcement {
        int ancmSn;
        int typeId;
        String typeName;
        String title;
        String body;
        String link;
        String createdDate;
        String toUserSn;
    }

    /** One feedback as the app sent it (images are the decoded bytes). */
    public static class Feedback {
        public String userSn;
        public String comment;
        public String contact;
        public List<byte[]> images = new ArrayList<>();
        public String createdDate;
    }

    MessagesApi(StandInServer server) throws IOException {
        this.server = server;
        JsonObject seed = StandInServer.seed("seed-messages.json");
        JsonObject types = seed.getAsJsonObject("types");
        for (JsonElement e : seed.getAsJsonArray("announcements")) {
            JsonObject o = e.getAsJsonObject();
            Announcement a = new Announcement();
            a.ancmSn = o.get("ancmSn").getAsInt();
            a.typeId = o.get("type").getAsInt();
            a.typeName = types.get(String.valueOf(a.typeId)).getAsString();
            a.title = o.get("title").getAsString();
            a.body = o.get("body").getAsString();
            String link = o.get("link").getAsString();
            a.link = link.startsWith("/") ? server.baseUrl() + link : link;
            a.createdDate = o.get("createdDate").getAsString();
            if (o.has("to")) {
                Store.User to = server.store.usersByPhone.get(o.get("to").getAsString());
                if (to == null) continue;
                a.toUserSn = to.userSn;
            }
            announcements.add(a);
        }
        announcements.sort((x, y) -> y.createdDate.compareTo(x.createdDate));
    }

    static void register(StandInServer server) throws IOException {
        MessagesApi api = new MessagesApi(server);
        BY_SERVER.put(server, api);
        server.on("GET /api/Messages", api::list);
        server.on("PUT /api/Messages/Read", api::markRead);
        server.on("DELETE /api/Messages/Delete", api::deleteOne);
        server.on("/api/Messages/DeleteOrRead", api::deleteOrRead);
        server.on("POST /api/FeedBack", api::feedback);
    }

    /** The messages part of a running server (for tests: feedbacks). */
    public static MessagesApi of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    public List<Feedback> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** "user:<sn>" for a signed-in user, else "device:<appUserId>", else null (nobody known). */
    private static String reader(StandInServer.Call call) {
        Store.User user = call.user();
        if (user != null) return "user:" + user.userSn;
        String device = call.paramAnyCase("appUserId");
        if (device == null || device.isEmpty() || device.equals("null")) return null;
        return "device:" + device;
    }

    private static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** The announcements this reader sees: everyone's and the user's own, minus deleted ones. */
    private List<Announcement> visible(StandInServer.Call call, String reader) {
        Store.User user = call.user();
        Set<Integer> gone = reader == null ? Collections.emptySet() : deleted.getOrDefault(reader, Collections.emptySet());
        List<Announcement> out = new ArrayList<>();
        for (Announcement a : announcements) {
            if (a.toUserSn != null && (user == null || !a.toUserSn.equals(user.userSn))) continue;
            if (!gone.contains(a.ancmSn)) out.add(a);
        }
        return out;
    }

    private synchronized Object list(StandInServer.Call call) {
        String reader = reader(call);
        Set<Integer> seen = reader == null ? Collections.emptySet() : read.getOrDefault(reader, Collections.emptySet());
        List<Object> data = new ArrayList<>();
        for (Announcement a : visible(call, reader)) {
            Map<String, Object> announcement = new LinkedHashMap<>();
            announcement.put("ancmSn", a.ancmSn);
            announcement.put("title", a.title);
            announcement.put("body", a.body);
            announcement.put("link", a.link);
            announcement.put("picture", "");
            announcement.put("createdDate", a.createdDate);
            announcement.put("modifiedDate", a.createdDate);
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("ancmTypeId", a.typeId);
            type.put("typeName", a.typeName);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("flag", seen.contains(a.ancmSn) ? 1 : 0);
            item.put("ancmType", type);
            item.put("announcement", announcement);
            data.add(item);
        }
        return StandInServer.code(1000, data);
    }

    /** Marks (or deletes) the given messages for the reader; those the reader cannot see are skipped. */
    private int apply(StandInServer.Call call, String reader, List<Integer> sns, boolean delete) {
        Set<Integer> mine = new HashSet<>();
        for (Announcement a : visible(call, reader)) mine.add(a.ancmSn);
        int n = 0;
        for (int sn : sns) {
            if (!mine.contains(sn)) continue;
            read.computeIfAbsent(reader, k -> new HashSet<>()).add(sn);
            if (delete) deleted.computeIfAbsent(reader, k -> new HashSet<>()).add(sn);
            n++;
        }
        return n;
    }

    private synchronized Object markRead(StandInServer.Call call) {
        String reader = reader(call);
        Integer sn = intParam(call.paramAnyCase("AncmSn"));
        if (reader == null) return StandInServer.Reply.status(400, toJson(answer(1001, "unknown reader")));
        if (sn == null || apply(call, reader, Collections.singletonList(sn), false) == 0) {
            return StandInServer.Reply.status(404, toJson(answer(1004, "no such message")));
        }
        return answer(1000, "ok");
    }

    private synchronized Object deleteOne(StandInServer.Call call) {
        String reader = reader(call);
        Store.User user = call.user();
        String userSn = call.paramAnyCase("userSn");
        if (reader == null) return StandInServer.Reply.status(400, toJson(answer(1001, "unknown reader")));
        if (user != null && userSn != null && !userSn.isEmpty() && !userSn.equals("null") && !userSn.equals(user.userSn)) {
            return StandInServer.Reply.status(403, toJson(answer(1003, "not your message")));
        }
        Integer sn = intParam(call.paramAnyCase("ancmSn"));
        if (sn == null || apply(call, reader, Collections.singletonList(sn), true) == 0) {
            return StandInServer.Reply.status(404, toJson(answer(1004, "no such message")));
        }
        return answer(1000, "ok");
    }

    /** PUT marks the AncmSns read, DELETE deletes them; body {AncmSns:[..]}. */
    private synchronized Object deleteOrRead(StandInServer.Call call) {
        boolean delete;
        if (call.method.equals("PUT")) delete = false;
        else if (call.method.equals("DELETE")) delete = true;
        else return StandInServer.Reply.status(405, toJson(answer(1005, "method not allowed")));
        String reader = reader(call);
        if (reader == null) return StandInServer.Reply.status(401, toJson(answer(1001, "not signed in")));
        JsonObject body = call.json();
        List<Integer> sns = new ArrayList<>();
        JsonElement arr = body.get("AncmSns");
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : (JsonArray) arr) sns.add(e.getAsInt());
        }
        return StandInServer.code(1000, apply(call, reader, sns, delete));
    }

    private static Integer intParam(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String toJson(Object o) {
        return StandInServer.GSON.toJson(o);
    }

    /** Stores text, contact and images (base64) for the signed-in user; code 1000. */
    private Object feedback(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, toJson(answer(1001, "not signed in")));
        JsonObject body = call.json();
        Feedback f = new Feedback();
        f.userSn = user.userSn;
        f.comment = body.has("comment") && !body.get("comment").isJsonNull() ? body.get("comment").getAsString().trim() : "";
        f.contact = body.has("contact") && !body.get("contact").isJsonNull() ? body.get("contact").getAsString().trim() : "";
        if (f.comment.isEmpty() || f.contact.isEmpty()) return answer(1002, "请填写反馈内容和联系方式");
        JsonElement img = body.get("img");
        if (img != null && img.isJsonArray()) {
            if (img.getAsJsonArray().size() > 4) return answer(1003, "最多上传4张图片");
            for (JsonElement e : img.getAsJsonArray()) {
                try {
                    f.images.add(Base64.getMimeDecoder().decode(e.getAsString()));
                } catch (IllegalArgumentException bad) {
                    return answer(1004, "图片格式有误");
                }
            }
        }
        f.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (feedbacks) {
            feedbacks.add(f);
        }
        return answer(1000, "提交成功");
    }
}
