package com.oblarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The wallet of each user: red packets (1030 newcomer, once per user; 1010 daily sign-in; 1020
 * share, armed after a share and opened once a day), withdrawals (records of type 9000), the
 * activity switch, and the coins that the reading task pays (ContentApi) and prizes cost
 * (CashPrizes: list, redemption, redemption history). Money is kept in cents. Days follow the
 * server's clock, which a test may move on with advanceDays.
 */
public class RedPacketApi {

    static final int SIGN = 1010;
    static final int SHARE = 1020;
    static final int NEWCOMER = 1030;
    static final int WITHDRAW = 9000;
    private static final long DAY = 24L * 3600 * 1000;
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final Map<StandInServer, RedPacketApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** A packet (receiveStatus 0 = waiting to be opened, 1 = opened) or a withdrawal (negative). */
    static class Packet {
        int sn;
        int type;
        long cents;
        int status;
        long created;
        String account;
    }

    static class Redemption {
        JsonObject prize;
        int count;
        String contact;
        String phone;
        String address;
        String tradeNo;
        long created;
    }

    static class Wallet {
        final List<Packet> packets = new ArrayList<>();
        final List<Redemption> redemptions = new ArrayList<>();
        int coins;
        LocalDate readingPaidOn;
    }

    private final StandInServer server;
    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private final Map<Integer, JsonObject> prizes = new LinkedHashMap<>();
    private final long newcomerCents;
    private final long[] signCents;
    private final long[] shareCents;
    private int withdrawTimesDaily;
    private final int readingCoins;
    private boolean switchOn;
    private long clockOffset;
    private int nextSn = 1;

    RedPacketApi(StandInServer server, JsonObject seed) {
        this.server = server;
        switchOn = seed.get("switchOn").getAsBoolean();
        newcomerCents = cents(seed.get("newcomerAmount").getAsDouble());
        signCents = centsList(seed, "signAmounts");
        shareCents = centsList(seed, "shareAmounts");
        withdrawTimesDaily = seed.get("withdrawTimesDaily").getAsInt();
        readingCoins = seed.get("readingCoins").getAsInt();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject();
            Store.User user = server.store.usersByPhone.get(w.get("phone").getAsString());
            if (user == null) continue;
            Wallet wallet = wallet(user);
            wallet.coins = w.get("coins").getAsInt();
            for (JsonElement p : w.getAsJsonArray("packets")) {
                JsonObject o = p.getAsJsonObject();
                Packet packet = packet(wallet, o.get("packetType").getAsInt(), cents(o.get("amount").getAsDouble()),
                        now - (long) (o.get("daysAgo").getAsDouble() * DAY));
                packet.status = 1;
            }
        }
        for (JsonElement e : seed.getAsJsonArray("prizes")) {
            JsonObject p = e.getAsJsonObject();
            prizes.put(p.get("prodId").getAsInt(), p);
        }
    }

    static RedPacketApi register(StandInServer server) throws IOException {
        RedPacketApi api = new RedPacketApi(server, StandInServer.seed("seed-redpackets.json"));
        BY_SERVER.put(server, api);
        server.on("/api/RedPacket/NewPeople", api::newPeople);
        server.on("GET /api/RedPacket/Sign", call -> api.arm(call, SIGN));
        server.on("PUT /api/RedPacket/Open", call -> api.open(call, SIGN));
        server.on("GET /api/RedPacket/SetOneShare", call -> api.arm(call, SHARE));
        server.on("PUT /api/RedPacket/OpenShare", call -> api.open(call, SHARE));
        server.on("GET /api/RedPacket/Records", api::records);
        server.on("GET /api/RedPacket/All", api::day);
        server.on("PUT /api/RedPacket/WithDraw", api::withdraw);
        server.on("GET /api/RedPacket/Switch", call -> StandInServer.code(1000, api.switchOn() ? 0 : 1));
        server.on("GET /api/Coins", api::coinsOf);
        server.on("/api/CashPrizes", api::cashPrizes);
        server.onPrefix("/img/prizes/", HomeApi::image);
        return api;
    }

    /** The wallet part of a running server (for tests). */
    public static RedPacketApi of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    // ---- test hooks

    /** The wallet balance of the user with this phone, in yuan (0.0 for an unknown phone). */
    public synchronized double balance(String phone) {
        Store.User user = server.store.usersByPhone.get(phone);
        return user == null ? 0.0 : yuan(balanceCents(wallet(user)));
    }

    /** The coins of the user with this phone. */
    public synchronized int coins(String phone) {
        Store.User user = server.store.usersByPhone.get(phone);
        return user == null ? 0 : wallet(user).coins;
    }

    /** The packets of the user with this phone that wait to be opened (made but not taken). */
    public synchronized int waitingPackets(String phone) {
        Store.User user = server.store.usersByPhone.get(phone);
        int n = 0;
        for (Packet p : user == null ? new ArrayList<Packet>() : wallet(user).packets) {
            if (p.status == 0) n++;
        }
        return n;
    }

    /** Gives coins to the user with this phone (e.g. to afford a prize). */
    public synchronized void addCoins(String phone, int coins) {
        Store.User user = server.store.usersByPhone.get(phone);
        if (user != null) wallet(user).coins += coins;
    }

    /** Turns the red-packet activity on or off (Switch answers data 0 when on). */
    public synchronized void setSwitch(boolean on) {
        switchOn = on;
    }

    /** Sets how many withdrawals a user may make a day (the seed allows 3). */
    public synchronized void setWithdrawTimesDaily(int times) {
        withdrawTimesDaily = times;
    }

    /** Moves the server's clock on by whole days (a new day for sign-in, share and reading). */
    public synchronized void advanceDays(int days) {
        clockOffset += days * DAY;
    }

    // ---- what the other modules use

    synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    synchronized LocalDate today() {
        return dayOf(now());
    }

    /** Whether today's reading coins are still to be paid to this user. */
    synchronized boolean readingDue(Store.User user) {
        return !today().equals(wallet(user).readingPaidOn);
    }

    /** Pays today's reading coins: the coins paid, or -1 when they were paid today already. */
    synchronized int payReadingCoins(Store.User user) {
        Wallet w = wallet(user);
        if (!readingDue(user)) return -1;
        w.readingPaidOn = today();
        w.coins += readingCoins;
        return readingCoins;
    }

    synchronized int coins(Store.User user) {
        return wallet(user).coins;
    }

    // ---- red packets

    private synchronized boolean switchOn() {
        return switchOn;
    }

    /**
     * While the activity is off every use answers 2000/1099. GET: whether the user may still
     * have the newcomer packet (1000 with its amount) or not.
     * POST: the amount a newcomer gets (also without sign-in: the home page shows it before
     * login), {"code":..,"data":amount}. PUT: pays the newcomer packet into the wallet, once.
     */
    private synchronized Object newPeople(StandInServer.Call call) {
        Store.User user = call.user();
        if (!switchOn) return ContentApi.answer(2000, 1099, "本活动已结束", "POST".equals(call.method) ? 0.0 : null);
        if ("POST".equals(call.method)) {
            boolean due = user == null || newcomerPacket(wallet(user)) == null;
            return due ? ContentApi.answer(1000, null, "新人红包", yuan(newcomerCents))
                    : ContentApi.answer(2000, 1001, "您已领取过新人红包", 0.0);
        }
        if (user == null) return ContentApi.notSignedIn();
        Wallet w = wallet(user);
        Packet claimed = newcomerPacket(w);
        if ("GET".equals(call.method)) {
            if (claimed != null) return ContentApi.answer(2000, 1001, "您已不是新用户", null);
            Map<String, Object> offer = new LinkedHashMap<>();
            offer.put("amount", yuan(newcomerCents));
            offer.put("packetType", NEWCOMER);
            offer.put("receiveStatus", 0);
            return ContentApi.answer(1000, null, "新用户", offer);
        }
        if (!"PUT".equals(call.method)) return ContentApi.refuse(405, "method not allowed");
        if (claimed != null) return ContentApi.answer(2000, 1001, "您已领取过新人红包", null);
        Packet p = packet(w, NEWCOMER, newcomerCents, now());
        p.status = 1;
        return ContentApi.answer(1000, null, "领取成功", packetJson(p));
    }

    private static Packet newcomerPacket(Wallet w) {
        for (Packet p : w.packets) {
            if (p.type == NEWCOMER && p.status == 1) return p;
        }
        return null;
    }

    /**
     * Today's sign-in packet (Sign) or share packet (SetOneShare, called after a share): made on
     * the first call of the day, answered while it waits to be opened; 2000/1002 once opened.
     */
    private synchronized Object arm(StandInServer.Call call, int type) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        if (!switchOn) return ContentApi.answer(2000, 1099, "本活动已结束", null);
        Wallet w = wallet(user);
        Packet p = packetOn(w, type, today());
        if (p == null) {
            long[] amounts = type == SIGN ? signCents : shareCents;
            int made = 0;
            for (Packet q : w.packets) {
                if (q.type == type) made++;
            }
            p = packet(w, type, amounts[made % amounts.length], now());
        }
        if (p.status == 1) return ContentApi.answer(2000, 1002, "今天已经领过了", null);
        return ContentApi.answer(1000, null, "ok", packetJson(p));
    }

    /**
     * Opens a packet: the body is the answer of Sign / SetOneShare as the app kept it, so
     * data.redPacketSn names the packet (without it: today's waiting packet of that type).
     */
    private synchronized Object open(StandInServer.Call call, int type) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        Wallet w = wallet(user);
        JsonObject body = ContentApi.jsonBody(call);
        JsonElement data = body == null ? null : body.get("data");
        Packet p = null;
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("redPacketSn")) {
            int sn = data.getAsJsonObject().get("redPacketSn").getAsInt();
            for (Packet q : w.packets) {
                if (q.sn == sn) p = q;
            }
        } else {
            p = packetOn(w, type, today());
        }
        if (p == null || p.type != type) return ContentApi.answer(2000, 1003, "红包不存在", null);
        if (p.status == 1) return ContentApi.answer(2000, 1002, "红包已经领过了", null);
        if (!dayOf(p.created).equals(today())) return ContentApi.answer(2000, 1004, "红包已过期", null);
        p.status = 1;
        return ContentApi.answer(1000, null, "领取成功", packetJson(p));
    }

    /** Balance, withdrawals allowed and done today, and the records (opened packets, withdrawals). */
    private synchronized Object records(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        Wallet w = wallet(user);
        List<Object> list = new ArrayList<>();
        for (int i = w.packets.size() - 1; i >= 0; i--) {
            Packet p = w.packets.get(i);
            if (p.status == 1 || p.type == WITHDRAW) list.add(packetJson(p));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totolAmount", yuan(balanceCents(w)));
        data.put("withdrawTimesDaliy", withdrawTimesDaily);
        data.put("todayWithdrawTimes", withdrawalsToday(w));
        data.put("redPackets", list);
        return ContentApi.answer(1000, null, "ok", data);
    }

    /** The packets of one day (?date=yyyy-MM-dd): [{packetType, receiveStatus, amount, ..}]. */
    private synchronized Object day(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(call.param("date")).trim());
        } catch (RuntimeException e) {
            return ContentApi.refuse(400, "date: yyyy-MM-dd");
        }
        List<Object> list = new ArrayList<>();
        for (Packet p : wallet(user).packets) {
            if (p.type != WITHDRAW && dayOf(p.created).equals(date)) list.add(packetJson(p));
        }
        return ContentApi.answer(1000, null, "ok", list);
    }

    /**
     * Withdraws to the Alipay account of {"AccountId":..}: the amount the app shows (whole tens of
     * the balance, at most 50), or "Amount" when the body names one; it must be 10 or more and
     * not above the balance, and only withdrawTimesDaily withdrawals a day.
     */
    private synchronized Object withdraw(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        Wallet w = wallet(user);
        JsonObject body = ContentApi.jsonBody(call);
        JsonElement account = body == null ? null : ContentApi.anyCase(body, "AccountId");
        if (account == null || account.isJsonNull() || account.getAsString().trim().isEmpty()) {
            return ContentApi.answer(2000, 1003, "请输入支付宝账号", null);
        }
        long balance = balanceCents(w);
        JsonElement asked = ContentApi.anyCase(body, "Amount");
        long amount;
        try {
            amount = asked != null && !asked.isJsonNull() ? cents(asked.getAsDouble())
                    : Math.min(5000, balance / 1000 * 1000);
        } catch (RuntimeException e) {
            return ContentApi.answer(2000, 1003, "提现金额有误", null);
        }
        if (withdrawalsToday(w) >= withdrawTimesDaily) return ContentApi.answer(2000, 1006, "今天的提现次数已用完", null);
        if (amount > balance) return ContentApi.answer(2000, 1005, "余额不足", yuan(balance));
        if (amount < 1000) return ContentApi.answer(2000, 1004, "金额超过10元可提现", yuan(balance));
        Packet p = packet(w, WITHDRAW, -amount, now());
        p.status = 1;
        p.account = account.getAsString().trim();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amount", yuan(amount));
        data.put("totolAmount", yuan(balanceCents(w)));
        return ContentApi.answer(1000, null, "提现成功", data);
    }

    private int withdrawalsToday(Wallet w) {
        int n = 0;
        for (Packet p : w.packets) {
            if (p.type == WITHDRAW && dayOf(p.created).equals(today())) n++;
        }
        return n;
    }

    private static Packet packetOn(Wallet w, int type, LocalDate day) {
        for (Packet p : w.packets) {
            if (p.type == type && dayOf(p.created).equals(day)) return p;
        }
        return null;
    }

    private Packet packet(Wallet w, int type, long cents, long created) {
        Packet p = new Packet();
        p.sn = nextSn++;
        p.type = type;
        p.cents = cents;
        p.created = created;
        w.packets.add(p);
        return p;
    }

    private static Map<String, Object> packetJson(Packet p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("redPacketSn", p.sn);
        m.put("packetType", p.type);
        m.put("amount", yuan(p.cents));
        m.put("receiveStatus", p.status);
        m.put("createDate", String.valueOf(p.created));
        return m;
    }

    private static long balanceCents(Wallet w) {
        long sum = 0;
        for (Packet p : w.packets) {
            if (p.status == 1) sum += p.cents;
        }
        return sum;
    }

    // ---- coins and prizes

    private synchronized Object coinsOf(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        return ContentApi.answer(1000, null, "ok", wallet(user).coins);
    }

    /**
     * One URL, three uses (page, size, date in the query): GET lists the prizes online on that
     * date, PUT redeems one for coins (SubmitRwardOrder body), POST lists the user's redemptions.
     */
    private synchronized Object cashPrizes(StandInServer.Call call) throws ParseException {
        int page;
        int size;
        try {
            page = Integer.parseInt(String.valueOf(call.param("page")).trim());
            size = Integer.parseInt(String.valueOf(call.param("size")).trim());
        } catch (NumberFormatException e) {
            return ContentApi.refuse(400, "page and size");
        }
        if (page < 1 || size < 1) return ContentApi.refuse(400, "page and size start at 1");
        switch (call.method) {
            case "GET":
                return prizeList(call, page, size);
            case "PUT":
                return redeem(call);
            case "POST":
                return history(call, page, size);
            default:
                return ContentApi.refuse(405, "method not allowed");
        }
    }

    private Object prizeList(StandInServer.Call call, int page, int size) throws ParseException {
        String date = call.param("date");
        long until;
        try {
            until = date == null || date.trim().isEmpty() ? now() : parseDate(date.trim());
        } catch (ParseException e) {
            return ContentApi.refuse(400, "date: yyyy-MM-dd HH:mm:ss");
        }
        List<Object> online = new ArrayList<>();
        for (JsonObject p : prizes.values()) {
            if (parseDate(p.get("onlineDate").getAsString()) <= until) online.add(prizeJson(p));
        }
        return pageOf(call, online, page, size);
    }

    private Object redeem(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        Wallet w = wallet(user);
        JsonObject body = ContentApi.jsonBody(call);
        if (body == null) return ContentApi.answer(2000, 1003, "请求内容有误", null);
        JsonElement products = ContentApi.anyCase(body, "Products");
        JsonObject product = products != null && products.isJsonObject() ? products.getAsJsonObject() : null;
        JsonElement id = product == null ? null : ContentApi.anyCase(product, "ProdId");
        JsonObject prize = id == null || id.isJsonNull() ? null : prizes.get(id.getAsInt());
        if (prize == null) return ContentApi.answer(2000, 1007, "奖品不存在", null);
        JsonElement countJson = ContentApi.anyCase(product, "Count");
        int count = countJson == null || countJson.isJsonNull() ? 1 : (int) countJson.getAsDouble();
        if (count < 1) return ContentApi.answer(2000, 1003, "数量有误", null);
        JsonElement c = ContentApi.anyCase(body, "Contact");
        JsonObject contact = c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
        String name = text(contact, "Name");
        String phone = text(contact, "Phone");
        String address = text(contact, "Address");
        boolean posted = prize.get("expressNeeded").getAsInt() == 1;
        if (name == null || phone == null || (posted && address == null)) {
            return ContentApi.answer(2000, 1009, posted ? "请填写收货人、电话和地址" : "请填写姓名和电话", null);
        }
        String tradeNo = text(body, "TradeNo");
        if (tradeNo == null) return ContentApi.answer(2000, 1003, "缺少单号", null);
        for (Wallet any : wallets.values()) {
            for (Redemption r : any.redemptions) {
                if (r.tradeNo.equals(tradeNo)) return ContentApi.answer(2000, 1010, "单号重复", null);
            }
        }
        int cost = (int) Math.round(prize.get("price").getAsDouble() * count);
        if (cost > w.coins) return ContentApi.answer(2000, 1008, "金币不足", w.coins);
        w.coins -= cost;
        Redemption r = new Redemption();
        r.prize = prize;
        r.count = count;
        r.contact = name;
        r.phone = phone;
        r.address = address;
        r.tradeNo = tradeNo;
        r.created = now();
        w.redemptions.add(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tradeNo", tradeNo);
        data.put("coins", w.coins);
        return ContentApi.answer(1000, null, "兑换成功", data);
    }

    private Object history(StandInServer.Call call, int page, int size) {
        Store.User user = call.user();
        if (user == null) return ContentApi.notSignedIn();
        List<Object> list = new ArrayList<>();
        List<Redemption> mine = wallet(user).redemptions;
        for (int i = mine.size() - 1; i >= 0; i--) {
            Redemption r = mine.get(i);
            Map<String, Object> parize = new LinkedHashMap<>();
            parize.put("contact", r.contact);
            parize.put("contactPhone", r.phone);
            parize.put("contactAddress", r.address);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("product", prizeJson(r.prize));
            m.put("parize", parize);
            m.put("count", r.count);
            m.put("tradeNo", r.tradeNo);
            m.put("createdDate", format(r.created));
            list.add(m);
        }
        return pageOf(call, list, page, size);
    }

    private Object pageOf(StandInServer.Call call, List<Object> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalCount", all.size());
        data.put("data", all.subList(from, Math.min(all.size(), from + size)));
        return HomeApi.withBase(server, call, StandInServer.GSON.toJsonTree(ContentApi.answer(1000, null, "ok", data)));
    }

    private static Map<String, Object> prizeJson(JsonObject p) {
        int id = p.get("prodId").getAsInt();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prodId", id);
        m.put("prodName", p.get("prodName").getAsString());
        m.put("price", p.get("price").getAsDouble());
        m.put("originalPrice", p.get("originalPrice").getAsDouble());
        m.put("expressNeeded", p.get("expressNeeded").getAsInt());
        m.put("prodType", 3010);
        m.put("smallPic", "{base}/img/prizes/prize" + id + "_small.png");
        m.put("bigPic", "{base}/img/prizes/prize" + id + "_big.png");
        m.put("onlinE_DATE", p.get("onlineDate").getAsString());
        m.put("createdDate", p.get("onlineDate").getAsString());
        return m;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = ContentApi.anyCase(o, name);
        if (e == null || e.isJsonNull()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    // ---- helpers

    private Wallet wallet(Store.User user) {
        return wallets.computeIfAbsent(user.id, id -> new Wallet());
    }

    static LocalDate dayOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long parseDate(String text) throws ParseException {
        String pattern = text.length() > 10 ? DATE_TIME : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern).parse(text).getTime();
    }

    static String format(long millis) {
        return new SimpleDateFormat(DATE_TIME).format(millis);
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static double yuan(long cents) {
        return cents / 100.0;
    }

    private static long[] centsList(JsonObject seed, String key) {
        long[] list = new long[seed.getAsJsonArray(key).size()];
        for (int i = 0; i < list.length; i++) list[i] = cents(seed.getAsJsonArray(key).get(i).getAsDouble());
        return list;
    }
}
