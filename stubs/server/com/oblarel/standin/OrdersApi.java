package com.oblarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Orders and the recorded courses. Pay/Wx and Pay/Ali create an UNPAID order and answer what the
 * payment SDK needs (WeChat PayReq fields; the Alipay sign of the order string); no payment
 * service calls back here, so only a test marks an order paid: OrdersApi.of(server).markPaid(sn).
 * The products are the courses and books of seed-info.json; seed-orders.json gives the lessons of
 * the recorded courses (prodKind "1010") and the seeded orders.
 */
public class OrdersApi {

    private static final long DAY = 24L * 3600 * 1000;
    private static final String SIGN_KEY = "stand-in-merchant-key";
    private static final Map<StandInServer, OrdersApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    static class Lesson {
        int videoSn;
        int videoNum;
        String title;
        String description1;
        String description2;
        int duration;
        String videoId;
    }

    static class Product {
        int prodId;
        String prodName;
        double price;
        int prodType;
        int prodSubType;
        String prodKind;
        List<Lesson> lessons = new ArrayList<>();
    }

    static class Line {
        Product product;
        int count;
    }

    static class Order {
        int orderSn;
        Store.User user;
        final List<Line> lines = new ArrayList<>();
        String tradeNo;
        int payType;
        boolean paid;
        long created;
        long modified;
        String contact;
        String contactPhone;
        String contactAddress;
        String invoiceTo;
        String taxNo;
        String invoiceEmail;
        Integer lastVideoSn;
        final Map<Integer, Integer> positions = new LinkedHashMap<>();
        final Set<Integer> played = new HashSet<>();

        long totalCents() {
            long sum = 0;
            for (Line l : lines) sum += RedPacketApi.cents(l.product.price) * l.count;
            return sum;
        }
    }

    private final StandInServer server;
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final String wxAppId;
    private final String wxPartnerId;
    private final SecureRandom random = new SecureRandom();
    private int nextOrderSn = 10001;

    OrdersApi(StandInServer server, JsonObject seed, JsonObject info) {
        this.server = server;
        wxAppId = seed.get("wxAppId").getAsString();
        wxPartnerId = seed.get("wxPartnerId").getAsString();
        for (String kind : new String[]{"courses", "books"}) {
            for (JsonElement e : info.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                Product p = new Product();
                p.prodId = o.get("prodId").getAsInt();
                p.prodName = o.get("prodName").getAsString();
                p.price = o.get("price").getAsDouble();
                p.prodType = kind.equals("courses") ? 2010 : 2020;
                p.prodSubType = o.get("prodSubtype").getAsInt();
                p.prodKind = kind.equals("courses") ? "1020" : "1030";
                products.put(p.prodId, p);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            Product p = products.get(c.get("prodId").getAsInt());
            p.prodKind = "1010";
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                Lesson lesson = StandInServer.GSON.fromJson(l, Lesson.class);
                lesson.videoNum = p.lessons.size() + 1;
                p.lessons.add(lesson);
            }
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Store.User user = server.store.usersByPhone.get(o.get("phone").getAsString());
            if (user == null) continue;
            Order order = newOrder(user, o.get("tradeNo").getAsString(), o.get("payType").getAsInt(),
                    now - (long) (o.get("daysAgo").getAsDouble() * DAY));
            order.lines.add(line(products.get(o.get("prodId").getAsInt()), 1));
            order.contact = user.nickName;
            order.contactPhone = user.phone;
            order.paid = o.get("paid").getAsBoolean();
            if (o.has("progress")) {
                JsonObject progress = o.getAsJsonObject("progress");
                order.lastVideoSn = progress.get("videoSn").getAsInt();
                order.positions.put(order.lastVideoSn, progress.get("currentTime").getAsInt());
                order.played.add(order.lastVideoSn);
            }
        }
    }

    static OrdersApi register(StandInServer server) throws IOException {
        OrdersApi api = new OrdersApi(server, StandInServer.seed("seed-orders.json"), StandInServer.seed("seed-info.json"));
        BY_SERVER.put(server, api);
        server.on("POST /api/Pay/Wx", call -> api.pay(call, 1));
        server.on("POST /api/Pay/Ali", call -> api.pay(call, 2));
        server.on("GET /api/MyOrders", api::myOrders);
        server.on("GET /api/RecordedVideoCourse", api::course);
        server.on("POST /api/VideoPlayed", api::played);
        server.on("POST /api/VideoProgress", api::progress);
        server.onPrefix("/img/orders/", HomeApi::image);
        return api;
    }

    /** The orders part of a running server (for tests). */
    public static OrdersApi of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    // ---- test hooks

    /** Marks an order paid (what the payment service's notice would do): false for an unknown order. */
    public synchronized boolean markPaid(int orderSn) {
        Order o = orders.get(orderSn);
        if (o == null) return false;
        o.paid = true;
        o.modified = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean isPaid(int orderSn) {
        Order o = orders.get(orderSn);
        return o != null && o.paid;
    }

    /** The order made with this trade number (OrderPay.tradeNo), or null. */
    public synchronized Integer orderSnOfTradeNo(String tradeNo) {
        for (Order o : orders.values()) {
            if (o.tradeNo.equals(tradeNo)) return o.orderSn;
        }
        return null;
    }

    /** The invoice header sent with the order, or null when it was placed without an invoice. */
    public synchronized String invoiceTo(int orderSn) {
        Order o = orders.get(orderSn);
        return o == null ? null : o.invoiceTo;
    }

    /** The second stored for a lesson of the order, or null when none was stored. */
    public synchronized Integer position(int orderSn, int videoSn) {
        Order o = orders.get(orderSn);
        return o == null ? null : o.positions.get(videoSn);
    }

    /** The order numbers of the user with this phone, oldest first. */
    public synchronized List<Integer> orderSns(String phone) {
        List<Integer> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user.phone.equals(phone)) list.add(o.orderSn);
        }
        return list;
    }

    /** Places an unpaid order of one product for the user with this phone: its number, or -1. */
    public synchronized int placeOrder(String phone, int prodId) {
        Store.User user = server.store.usersByPhone.get(phone);
        Product p = products.get(prodId);
        if (user == null || p == null) return -1;
        Order o = newOrder(user, "T" + System.nanoTime(), 1, System.currentTimeMillis());
        o.lines.add(line(p, 1));
        return o.orderSn;
    }

    // ---- what ContentApi uses

    /** The newest paid order of the user that holds this product, or null. */
    synchronized Integer paidOrderSn(Store.User user, int prodId) {
        Integer found = null;
        for (Order o : orders.values()) {
            if (o.user == user && o.paid && productLine(o, prodId) != null) found = o.orderSn;
        }
        return found;
    }

    /** What the order page shows, for the order's own user only; null otherwise. */
    synchronized Map<String, Object> summary(Store.User user, int orderSn) {
        Order o = orders.get(orderSn);
        if (o == null || o.user != user) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prodId", o.lines.get(0).product.prodId);
        m.put("prodName", o.lines.get(0).product.prodName);
        m.put("orderNo", o.tradeNo);
        m.put("totalPrice", RedPacketApi.yuan(o.totalCents()));
        m.put("paid", o.paid);
        m.put("createdDate", RedPacketApi.format(o.created));
        return m;
    }

    // ---- paying

    /**
     * The OrderPay body: products [{prodId, count}], tradeNo (new), contact, orderInvoice and, for
     * Alipay, orderInfo: the unsigned order string, whose out_trade_no and total_amount must match.
     */
    private synchronized Object pay(StandInServer.Call call, int payType) throws Exception {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        JsonObject body = ContentApi.jsonBody(call);
        if (body == null) return ContentApi.answer(2000, 1003, "订单内容有误", null);
        String tradeNo = text(body, "tradeNo");
        if (tradeNo == null) return ContentApi.answer(2000, 1003, "缺少订单号", null);
        if (orderSnOfTradeNo(tradeNo) != null) return ContentApi.answer(2000, 1010, "订单号重复", null);
        JsonElement list = body.get("products");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return ContentApi.answer(2000, 1003, "订单没有商品", null);
        }
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            Integer prodId = ContentApi.number(text(item, "prodId"));
            Product p = prodId == null ? null : products.get(prodId);
            if (p == null) return ContentApi.answer(2000, 1007, "商品不存在", null);
            double count;
            try {
                count = item.has("count") ? item.get("count").getAsDouble() : 1;
            } catch (RuntimeException notNumber) {
                count = 0;
            }
            if (count < 1 || count != Math.rint(count)) return ContentApi.answer(2000, 1003, "商品数量有误", null);
            lines.add(line(p, (int) count));
        }
        long total = 0;
        for (Line l : lines) total += RedPacketApi.cents(l.product.price) * l.count;
        String orderInfo = text(body, "orderInfo");
        if (payType == 2 && !orderInfoMatches(orderInfo, tradeNo, total)) {
            return ContentApi.answer(2000, 1011, "订单信息与订单不符", null);
        }
        Order o = newOrder(user, tradeNo, payType, System.currentTimeMillis());
        o.lines.addAll(lines);
        JsonElement c = body.get("contact");
        if (c != null && c.isJsonObject()) {
            o.contact = text(c.getAsJsonObject(), "name");
            o.contactPhone = text(c.getAsJsonObject(), "phone");
            o.contactAddress = text(c.getAsJsonObject(), "address");
        }
        JsonElement inv = body.get("orderInvoice");
        if (inv != null && inv.isJsonObject()) {
            o.invoiceTo = text(inv.getAsJsonObject(), "header");
            o.taxNo = text(inv.getAsJsonObject(), "taxID");
            o.invoiceEmail = text(inv.getAsJsonObject(), "email");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (payType == 2) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            data.put("sign", Base64.getEncoder().encodeToString(mac.doFinal(orderInfo.getBytes(StandardCharsets.UTF_8))));
        } else {
            Map<String, String> req = new TreeMap<>();
            req.put("appid", wxAppId);
            req.put("partnerid", wxPartnerId);
            // WeChat Pay issues a real prepayid from its unified-order call, and that id names an
            // order WeChat already holds. Here the id is made locally from the creation time and
            // random hex, so no such prepay order exists on WeChat's side.
            req.put("prepayid", "wx" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(o.created) + hex(8));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", hex(16));
            req.put("timestamp", String.valueOf(o.created / 1000));
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
            plain.append("key=").append(SIGN_KEY);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : md5) sign.append(String.format("%02X", b));
            data.putAll(req);
            data.put("sign", sign.toString());
        }
        data.put("orderSn", o.orderSn);
        return ContentApi.answer(1000, 0, "订单已创建，待支付", data);
    }

    /** The Alipay order string ("k=v&..", values not encoded): out_trade_no and total_amount in biz_content. */
    private static boolean orderInfoMatches(String orderInfo, String tradeNo, long totalCents) {
        if (orderInfo == null) return false;
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        try {
            JsonObject biz = new JsonParser().parse(params.get("biz_content")).getAsJsonObject();
            BigDecimal amount = new BigDecimal(biz.get("total_amount").getAsString().trim());
            return tradeNo.equals(biz.get("out_trade_no").getAsString())
                    && amount.compareTo(BigDecimal.valueOf(totalCents, 2)) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- the user's orders

    /** {"data":{"total":n,"data":[{"order":{..},"orderDesItems":[..],"expressState":..}]}}, newest first. */
    private synchronized Object myOrders(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        List<Object> list = new ArrayList<>();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == user) mine.add(o);
        }
        mine.sort((x, y) -> Long.compare(y.created, x.created));
        for (Order o : mine) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userSn", user.id);
            order.put("orderSn", o.orderSn);
            order.put("contact", o.contact);
            order.put("contactPhone", o.contactPhone);
            order.put("contactAddress", o.contactAddress);
            order.put("invoiceTo", o.invoiceTo);
            order.put("totalPrice", RedPacketApi.yuan(o.totalCents()));
            order.put("moneyType", 1);
            order.put("receivedDate", RedPacketApi.format(o.created));
            order.put("payType", o.payType);
            order.put("payStatus1", o.paid ? 1 : 0);
            order.put("payStatus2", o.paid ? 1 : 0);
            order.put("orderNo", o.tradeNo);
            order.put("taxNo", o.taxNo);
            order.put("channel", 2);
            order.put("createdDate", RedPacketApi.format(o.created));
            order.put("modifiedBy", user.id);
            order.put("modifiedDate", RedPacketApi.format(o.modified));
            List<Object> items = new ArrayList<>();
            boolean posted = false;
            for (Line l : o.lines) {
                Product p = l.product;
                posted |= p.prodType == 2020;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("prodType", p.prodType);
                item.put("prodSubType", p.prodSubType);
                item.put("prodId", p.prodId);
                item.put("prodName", p.prodName);
                item.put("prodNameDesc", l.count > 1 ? p.prodName + " ×" + l.count : p.prodName);
                item.put("amount", l.count);
                item.put("smallPic", "{base}/img/info/prod" + p.prodId + "_small.png");
                item.put("bigPic", "{base}/img/info/prod" + p.prodId + "_big.png");
                item.put("totalPrice", RedPacketApi.yuan(RedPacketApi.cents(p.price) * l.count));
                item.put("videoPercent", p.lessons.isEmpty() ? null : (100 * o.played.size() / p.lessons.size()) + "%");
                item.put("startedTime", p.prodType == 2010 ? RedPacketApi.format(o.created).substring(0, 10) : null);
                item.put("diskEndTime", null);
                item.put("prodKind", p.prodKind);
                item.put("expressNeeded", p.prodType == 2020 ? 1 : 0);
                items.add(item);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order", order);
            m.put("orderDesItems", items);
            m.put("expressState", !o.paid ? "待支付" : posted ? "待发货" : "已支付");
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("data", list);
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(ContentApi.answer(1000, null, "ok", data)));
    }

    // ---- recorded courses

    /**
     * ?orderSn=&productId=: the paid order's course, its lessons and where the user stopped
     * (lastVideoSn = 1-based place of the last lesson saved, lastVideoCurrentTime in seconds).
     * Unknown, foreign or unpaid orders answer code 2000 with "data":null.
     */
    private synchronized Object course(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        Integer orderSn = ContentApi.number(call.paramAnyCase("orderSn"));
        Integer prodId = ContentApi.number(call.paramAnyCase("productId"));
        Order o = orderSn == null ? null : orders.get(orderSn);
        if (o == null || o.user != user) return ContentApi.answer(2000, 1012, "订单不存在", null);
        Line line = prodId == null ? o.lines.get(0) : productLine(o, prodId);
        if (line == null) return ContentApi.answer(2000, 1012, "订单中没有该商品", null);
        if (!o.paid) return ContentApi.answer(2000, 1013, "订单未支付", null);
        Product p = line.product;
        if (p.lessons.isEmpty()) return ContentApi.answer(2000, 1014, "该商品不是录播课程", null);
        int last = 1;
        int time = 0;
        for (Lesson l : p.lessons) {
            if (o.lastVideoSn != null && l.videoSn == o.lastVideoSn) {
                last = l.videoNum;
                time = o.positions.get(l.videoSn);
            }
        }
        List<Object> videos = new ArrayList<>();
        for (Lesson l : p.lessons) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("videoNum", l.videoNum);
            v.put("videoSn", l.videoSn);
            v.put("title", l.title);
            v.put("description1", l.description1);
            v.put("description2", l.description2);
            v.put("smallPic", "{base}/img/orders/lesson" + l.videoSn + "_small.png");
            v.put("bigPic", "{base}/img/orders/lesson" + l.videoSn + "_big.png");
            v.put("pathH", "");
            v.put("pathS", "");
            v.put("pathL", "");
            v.put("videoId", l.videoId);
            v.put("status", 1);
            v.put("played", o.played.contains(l.videoSn));
            videos.add(v);
        }
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("prodId", p.prodId);
        product.put("prodName", p.prodName);
        product.put("smallPic", "{base}/img/info/prod" + p.prodId + "_small.png");
        product.put("bigPic", "{base}/img/info/prod" + p.prodId + "_big.png");
        product.put("price", p.price);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderSn", o.orderSn);
        data.put("lastVideoSn", last);
        data.put("lastVideoCurrentTime", time);
        data.put("product", product);
        data.put("videos", videos);
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(ContentApi.answer(1000, null, "ok", data)));
    }

    /** Form videoNum, videoSn: the lesson's play auth, for a user who bought its course. */
    private synchronized Object played(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        Lesson lesson = lesson(call);
        Order o = lesson == null ? null : paidOrderOfLesson(user, lesson);
        if (lesson == null) return ContentApi.answer(2000, 1012, "课时不存在", null);
        if (o == null) return ContentApi.answer(2000, 1013, "未购买该课程", null);
        o.played.add(lesson.videoSn);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("videoId", lesson.videoId);
        data.put("playAuth", "duration=" + lesson.duration + "&qualities=LD,SD");
        data.put("coverURL", "{base}/img/orders/lesson" + lesson.videoSn + "_cover.png");
        data.put("title", lesson.title);
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(ContentApi.answer(1000, null, "ok", data)));
    }

    /** Form videoNum, videoSn, CurrentTime (seconds, kept within the lesson): the place to resume. */
    private synchronized Object progress(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        Lesson lesson = lesson(call);
        Integer time = ContentApi.number(call.paramAnyCase("CurrentTime"));
        if (lesson == null || time == null) return ContentApi.answer(2000, 1012, "课时不存在", null);
        Order o = paidOrderOfLesson(user, lesson);
        if (o == null) return ContentApi.answer(2000, 1013, "未购买该课程", null);
        int seconds = Math.max(0, Math.min(lesson.duration, time));
        o.positions.put(lesson.videoSn, seconds);
        o.lastVideoSn = lesson.videoSn;
        o.modified = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderSn", o.orderSn);
        data.put("videoSn", lesson.videoSn);
        data.put("currentTime", seconds);
        return ContentApi.answer(1000, null, "ok", data);
    }

    /** The lesson named by videoSn (videoNum, when sent, must be its place in the course). */
    private Lesson lesson(StandInServer.Call call) {
        Integer sn = ContentApi.number(call.paramAnyCase("videoSn"));
        Integer num = ContentApi.number(call.paramAnyCase("videoNum"));
        for (Product p : products.values()) {
            for (Lesson l : p.lessons) {
                if (sn != null && l.videoSn == sn && (num == null || num == l.videoNum)) return l;
            }
        }
        return null;
    }

    private Order paidOrderOfLesson(Store.User user, Lesson lesson) {
        for (Product p : products.values()) {
            if (p.lessons.contains(lesson)) {
                Integer sn = paidOrderSn(user, p.prodId);
                return sn == null ? null : orders.get(sn);
            }
        }
        return null;
    }

    private static Line productLine(Order o, int prodId) {
        for (Line l : o.lines) {
            if (l.product.prodId == prodId) return l;
        }
        return null;
    }

    // ---- helpers

    private Order newOrder(Store.User user, String tradeNo, int payType, long created) {
        Order o = new Order();
        o.orderSn = nextOrderSn++;
        o.user = user;
        o.tradeNo = tradeNo;
        o.payType = payType;
        o.created = created;
        o.modified = created;
        orders.put(o.orderSn, o);
        return o;
    }

    private static Line line(Product p, int count) {
        Line l = new Line();
        l.product = p;
        l.count = count;
        return l;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }
}
