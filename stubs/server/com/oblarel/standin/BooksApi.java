package com.oblarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Bookkeeping: account sets per user (the current one listed first), each with the chart of
 * subjects of seed-books.json and its vouchers by period. Periods are keyed yyyyMM (202403); the
 * trial balance, the subsidiary ledger, the voucher view and the home figures are computed from
 * the vouchers. Amounts are kept in cents.
 */
class BooksApi {

    static class Subject {
        int code;
        String name;
        int parent;
        boolean debitSide;
        int level;
    }

    static class Line {
        int id;
        int code;
        String desc;
        long debit;
        long credit;
    }

    static class Voucher {
        int id;
        int period;
        int num;
        LocalDate date;
        int attachments;
        String preparedBy;
        LocalDateTime preparedAt;
        final List<Line> lines = new ArrayList<>();
    }

    static class Book {
        int asId;
        String name;
        int standard;
        int startYear;
        int startMonth;
        int cashJournal;
        int checkNeeded;
        int owner;
        int permission; // the owner's role on the set; 10001 on a set one makes
        boolean first;
        LocalDateTime created;
        LocalDateTime used;
        final List<Voucher> vouchers = new ArrayList<>();
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String DENIED = "{\"Message\":\"Authorization has been denied for this request.\"}";

    private final StandInServer server;
    private final Map<Integer, Subject> chart = new LinkedHashMap<>();
    private final Map<Integer, List<Book>> books = new LinkedHashMap<>();
    private final Map<Integer, Integer> current = new LinkedHashMap<>();
    private int nextAsId = 1;
    private int nextVoucherId = 1;
    private int nextLineId = 1;

    BooksApi(StandInServer server) {
        this.server = server;
    }

    static BooksApi register(StandInServer server) throws IOException {
        BooksApi api = new BooksApi(server);
        api.load(StandInServer.seed("seed-books.json"));
        server.on("GET /api/AccountSet", api::accountSets);
        server.on("POST /api/AccountSet/New", api::newAccountSet);
        server.on("PUT /api/AccountSet/Change", api::changeAccountSet);
        server.on("GET /api/HomeFinancil", api::homeFigures);
        server.on("GET /api/PreparedBy", api::preparedBy);
        server.on("POST /api/ABS/Date", api::periods);
        server.on("POST /api/ABS", api::trialBalance);
        server.on("POST /api/ABS/SLA", api::ledger);
        server.on("POST /api/ABS/Voucher", api::vouchers);
        server.on("POST /api/ABS/Share", api::share);
        return api;
    }

    private void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject o = e.getAsJsonObject();
            Subject s = new Subject();
            s.code = o.get("code").getAsInt();
            s.name = o.get("name").getAsString();
            s.debitSide = "借".equals(o.get("side").getAsString());
            s.parent = o.has("parent") ? o.get("parent").getAsInt() : 0;
            s.level = s.parent == 0 ? 1 : chart.get(s.parent).level + 1;
            chart.put(s.code, s);
        }
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("accountSets")) {
            JsonObject o = e.getAsJsonObject();
            Store.User user = server.store.usersByPhone.get(o.get("phone").getAsString());
            LocalDate start = today.minusMonths(o.get("startMonthsAgo").getAsInt());
            Book b = addBook(user, o.get("AsName").getAsString(), o.get("AccountingStandard").getAsInt(),
                    start.getYear(), start.getMonthValue(), o.get("CashJournal").getAsInt(), o.get("CheckNeeded").getAsInt());
            b.permission = o.get("Permission").getAsInt();
            for (JsonElement ve : o.getAsJsonArray("vouchers")) {
                JsonObject vo = ve.getAsJsonObject();
                LocalDate month = today.minusMonths(vo.get("monthsAgo").getAsInt());
                LocalDate date = month.withDayOfMonth(Math.min(vo.get("day").getAsInt(), month.lengthOfMonth()));
                Voucher v = addVoucher(b, date, vo.get("attachments").getAsInt(), user.nickName);
                for (JsonElement le : vo.getAsJsonArray("lines")) {
                    JsonObject lo = le.getAsJsonObject();
                    Line l = new Line();
                    l.id = nextLineId++;
                    l.code = lo.get("code").getAsInt();
                    l.desc = lo.get("desc").getAsString();
                    l.debit = lo.has("debit") ? Math.round(lo.get("debit").getAsDouble() * 100) : 0;
                    l.credit = lo.has("credit") ? Math.round(lo.get("credit").getAsDouble() * 100) : 0;
                    v.lines.add(l);
                }
            }
        }
    }

    private Book addBook(Store.User user, String name, int standard, int year, int month, int cash, int check) {
        List<Book> list = books.computeIfAbsent(user.id, k -> new ArrayList<>());
        Book b = new Book();
        b.asId = nextAsId++;
        b.name = name;
        b.standard = standard;
        b.startYear = year;
        b.startMonth = month;
        b.cashJournal = cash;
        b.checkNeeded = check;
        b.owner = user.id;
        b.permission = 10001;
        b.first = list.isEmpty();
        b.created = LocalDateTime.now().withNano(0);
        b.used = b.created;
        list.add(b);
        current.putIfAbsent(user.id, b.asId);
        return b;
    }

    /** A voucher numbered after the others of its period ("记-1", "记-2"...). */
    private Voucher addVoucher(Book b, LocalDate date, int attachments, String preparedBy) {
        Voucher v = new Voucher();
        v.id = nextVoucherId++;
        v.date = date;
        v.period = date.getYear() * 100 + date.getMonthValue();
        v.num = 1;
        for (Voucher other : b.vouchers) {
            if (other.period == v.period) v.num = Math.max(v.num, other.num + 1);
        }
        v.attachments = attachments;
        v.preparedBy = preparedBy;
        v.preparedAt = date.atTime(9, 0);
        b.vouchers.add(v);
        b.vouchers.sort(Comparator.comparingInt((Voucher x) -> x.period).thenComparing(x -> x.date).thenComparingInt(x -> x.num));
        return v;
    }

    // ---- account sets

    /** The user's account sets, the current one first, then the others in the order made. */
    private List<Book> booksOf(Store.User user) {
        List<Book> list = new ArrayList<>(books.getOrDefault(user.id, new ArrayList<>()));
        Integer cur = current.get(user.id);
        list.sort(Comparator.comparingInt((Book b) -> cur != null && b.asId == cur ? 0 : 1).thenComparingInt(b -> b.asId));
        return list;
    }

    private Book currentBook(Store.User user) {
        List<Book> list = booksOf(user);
        return list.isEmpty() ? null : list.get(0);
    }

    private synchronized Object accountSets(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        List<Object> value = new ArrayList<>();
        for (Book b : booksOf(user)) value.add(accountSetJson(b));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("value", value);
        return m;
    }

    private Map<String, Object> accountSetJson(Book b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("AsId", b.asId);
        m.put("AsName", b.name);
        m.put("AsIndustry", "");
        m.put("TaxType", "1");
        m.put("UnifiedNumber", "");
        m.put("TaxNumberS", "");
        m.put("TaxNumberL", "");
        m.put("AccountingStandard", String.valueOf(b.standard));
        m.put("CheckNeeded", String.valueOf(b.checkNeeded));
        m.put("FixdAsset", "0");
        m.put("CashJournal", String.valueOf(b.cashJournal));
        m.put("FaStartPeroid", "0");
        m.put("AsStartYear", String.valueOf(b.startYear));
        m.put("AsStartMonth", String.valueOf(b.startMonth));
        m.put("AdLevel0Id", 0);
        m.put("AdLevel1Id", 0);
        m.put("AdLevel2Id", 0);
        m.put("AdLevel3Id", 0);
        m.put("UserSn", b.owner);
        m.put("IsFirstAccount", b.first);
        m.put("DateTimeNow", LocalDateTime.now().format(TIME));
        m.put("CreateBy", b.owner);
        m.put("CreateDate", b.created.format(TIME));
        m.put("ModifyBy", b.owner);
        m.put("ModifyDate", b.created.format(TIME));
        m.put("UsedBy", b.owner);
        m.put("UsedDate", b.used.format(TIME));
        m.put("Permission", b.permission);
        m.put("IsChangedStartDate", false);
        return m;
    }

    private synchronized Object newAccountSet(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        String name = call.param("AsName") == null ? "" : call.param("AsName").trim();
        int standard = intParam(call, "AccountingStandard", 0);
        int year = intParam(call, "AsStartYear", 0);
        int month = intParam(call, "AsStartMonth", 0);
        int asId = intParam(call, "AsId", -1);
        String error = null;
        if (name.isEmpty()) error = "请输入账套名称";
        else if (standard < 1 || standard > 3) error = "请选择会计准则";
        else if (year < 1900 || year > 9999 || month < 1 || month > 12) error = "账套启用年月不正确";
        for (Book b : booksOf(user)) {
            if (error == null && b.name.equals(name) && b.asId != asId) error = "账套名称已存在";
        }
        if (error != null) return StandInServer.Reply.status(400, StandInServer.GSON.toJson(result(false, error, null)));
        Book b;
        if (asId == -1) {
            b = addBook(user, name, standard, year, month, intParam(call, "CashJournal", 1), intParam(call, "CheckNeeded", 1));
        } else {
            b = find(user, asId);
            if (b == null) return StandInServer.Reply.status(404, StandInServer.GSON.toJson(result(false, "账套不存在", null)));
            b.name = name;
            b.standard = standard;
            b.startYear = year;
            b.startMonth = month;
            b.cashJournal = intParam(call, "CashJournal", b.cashJournal);
            b.checkNeeded = intParam(call, "CheckNeeded", b.checkNeeded);
        }
        return result(true, asId == -1 ? "创建成功" : "保存成功", accountSetJson(b));
    }

    private synchronized Object changeAccountSet(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        Book b = find(user, intParam(call, "asId", -1));
        if (b == null) return StandInServer.Reply.status(404, StandInServer.GSON.toJson(result(false, "账套不存在", null)));
        current.put(user.id, b.asId);
        b.used = LocalDateTime.now().withNano(0);
        return result(true, "", accountSetJson(b));
    }

    private Book find(Store.User user, int asId) {
        for (Book b : booksOf(user)) {
            if (b.asId == asId) return b;
        }
        return null;
    }

    private static Map<String, Object> result(boolean ok, String msg, Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Succeed", ok);
        m.put("Msg", msg);
        m.put("Obj", obj);
        return m;
    }

    private static int intParam(StandInServer.Call call, String name, int fallback) {
        String v = call.paramAnyCase(name);
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- periods and sums

    private static int periodOf(int year, int month) {
        return year * 100 + month;
    }

    private static int next(int p) {
        return p % 100 == 12 ? (p / 100 + 1) * 100 + 1 : p + 1;
    }

    private static int previous(int p) {
        return p % 100 == 1 ? (p / 100 - 1) * 100 + 12 : p - 1;
    }

    /** The book's periods, oldest first: from its start to this month or its last voucher. */
    private static List<Integer> periods(Book b) {
        int start = periodOf(b.startYear, b.startMonth);
        int last = Math.max(start, periodOf(LocalDate.now().getYear(), LocalDate.now().getMonthValue()));
        for (Voucher v : b.vouchers) last = Math.max(last, v.period);
        List<Integer> list = new ArrayList<>();
        for (int p = start; p <= last; p = next(p)) list.add(p);
        return list;
    }

    private boolean under(int lineCode, int code) {
        for (Subject s = chart.get(lineCode); s != null; s = chart.get(s.parent)) {
            if (s.code == code) return true;
        }
        return false;
    }

    /** {debit, credit} posted to the subject and its children in periods from..to. */
    private long[] sums(Book b, int code, int from, int to) {
        long[] dc = new long[2];
        for (Voucher v : b.vouchers) {
            if (v.period < from || v.period > to) continue;
            for (Line l : v.lines) {
                if (under(l.code, code)) {
                    dc[0] += l.debit;
                    dc[1] += l.credit;
                }
            }
        }
        return dc;
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }

    private String fullName(int code) {
        Subject s = chart.get(code);
        return s.parent == 0 ? s.name : fullName(s.parent) + "_" + s.name;
    }

    /** The periods asked for, in order: the two keys (either order) or the book's newest period. */
    private int[] range(Book b, StandInServer.Call call, String startName, String endName) {
        List<Integer> all = periods(b);
        int last = all.get(all.size() - 1);
        int start = intParam(call, startName, last);
        int end = intParam(call, endName, start);
        return start <= end ? new int[]{start, end} : new int[]{end, start};
    }

    private synchronized Object periods(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        List<Object> list = new ArrayList<>();
        Book b = currentBook(user);
        if (b == null) return list;
        List<Integer> all = periods(b);
        for (int i = all.size() - 1; i >= 0; i--) {
            int p = all.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", String.valueOf(p));
            m.put("value", p / 100 + "年第" + p % 100 + "期");
            list.add(m);
        }
        return list;
    }

    // ---- trial balance

    /** One trial balance row per subject of the asked levels that has a figure, then the total. */
    private List<Map<String, Object>> balanceRows(Book b, int start, int end, int levelFrom, int levelTo) {
        List<Map<String, Object>> rows = new ArrayList<>();
        long[] total = new long[8];
        for (Subject s : chart.values()) {
            long[] f = figures(b, s.code, start, end);
            if (s.level == 1) {
                for (int i = 0; i < 8; i++) total[i] += f[i];
            }
            boolean any = false;
            for (long x : f) any |= x != 0;
            if (!any || s.level < levelFrom || s.level > levelTo) continue;
            rows.add(balanceRow(s.code, s.name, f, start, end, true));
        }
        rows.add(balanceRow(0, "合计", total, start, end, false));
        return rows;
    }

    /** Opening debit/credit, period debit/credit, year-to-date debit/credit, closing debit/credit. */
    private long[] figures(Book b, int code, int start, int end) {
        long[] before = sums(b, code, Integer.MIN_VALUE, previous(start));
        long[] period = sums(b, code, start, end);
        long[] year = sums(b, code, end / 100 * 100 + 1, end);
        long opening = before[0] - before[1];
        long closing = opening + period[0] - period[1];
        return new long[]{Math.max(opening, 0), Math.max(-opening, 0), period[0], period[1], year[0], year[1],
                Math.max(closing, 0), Math.max(-closing, 0)};
    }

    private static Map<String, Object> balanceRow(int code, String name, long[] f, int start, int end, boolean link) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ASUB_ID", code);
        m.put("ASUB_CODE", code);
        m.put("ASUB_NAME", name);
        m.put("INITIAL_DEBIT", yuan(f[0]));
        m.put("INITIAL_CREDIT", yuan(f[1]));
        m.put("DEBIT", yuan(f[2]));
        m.put("CREDIT", yuan(f[3]));
        m.put("YEAR_DEBIT", yuan(f[4]));
        m.put("YEAR_CREDIT", yuan(f[5]));
        m.put("TOTAL_DEBIT", yuan(f[6]));
        m.put("TOTAL_CREDIT", yuan(f[7]));
        m.put("LinkAble", link);
        m.put("P_ID_START", start);
        m.put("P_ID_END", end);
        return m;
    }

    private static Map<String, Object> page(List<?> all, int index, int size) {
        int from = (int) Math.min((long) Math.max(index - 1, 0) * Math.max(size, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(size, 0), all.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("rows", new ArrayList<>(all.subList(from, to)));
        return m;
    }

    private synchronized Object trialBalance(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        Book b = currentBook(user);
        if (b == null) return page(new ArrayList<>(), 1, 0);
        int[] r = range(b, call, "PeriodStart", "PeriodEnd");
        List<Map<String, Object>> rows = balanceRows(b, r[0], r[1], intParam(call, "SbjLevalStart", 1), intParam(call, "SbjLevalEnd", 4));
        return page(rows, intParam(call, "PageIndex", 1), intParam(call, "RowsPerPage", Integer.MAX_VALUE));
    }

    // ---- subsidiary ledger

    private synchronized Object ledger(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        Book b = currentBook(user);
        int code = intParam(call, "SbjId", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (b != null && chart.containsKey(code)) {
            int[] r = range(b, call, "PeriodStart", "PeriodEnd");
            long[] before = sums(b, code, Integer.MIN_VALUE, previous(r[0]));
            long balance = before[0] - before[1];
            rows.add(ledgerRow(code, 0, "期初余额", r[0], 0, null, "", 0, 0, balance, null));
            for (int p : periods(b)) {
                if (p < r[0] || p > r[1]) continue;
                for (Voucher v : b.vouchers) {
                    if (v.period != p) continue;
                    for (Line l : v.lines) {
                        if (!under(l.code, code)) continue;
                        balance += l.debit - l.credit;
                        rows.add(ledgerRow(code, 1, l.desc, p, v.id, v.date, "记-" + v.num, l.debit, l.credit, balance,
                                contra(v, l)));
                        rows.get(rows.size() - 1).put("ASUB_NAMES", fullName(l.code));
                    }
                }
                long[] inPeriod = sums(b, code, p, p);
                rows.add(ledgerRow(code, 2, "本期合计", p, 0, null, "", inPeriod[0], inPeriod[1], balance, null));
                long[] inYear = sums(b, code, p / 100 * 100 + 1, p);
                rows.add(ledgerRow(code, 3, "本年累计", p, 0, null, "", inYear[0], inYear[1], balance, null));
            }
        }
        Map<String, Object> m = page(rows, intParam(call, "PageIndex", 1), intParam(call, "RowsPerPage", 20));
        m.put("Unit", "元");
        return m;
    }

    private Map<String, Object> ledgerRow(int code, int type, String desc, int period, int voucherId, LocalDate date,
                                          String group, long debit, long credit, long balance, String contra) {
        Map<String, Object> m = new LinkedHashMap<>();
        LocalDate day = date != null ? date : LocalDate.of(period / 100, period % 100, 1);
        m.put("V_DATE", "/Date(" + day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/");
        m.put("VG_NAME", group);
        m.put("ASUB_CODE", code);
        m.put("ASUB_NAME", chart.get(code).name);
        m.put("ASUB_NAMES", fullName(code));
        m.put("DESCRIPTION", desc);
        m.put("DEBIT", yuan(debit));
        m.put("CREDIT", yuan(credit));
        m.put("DIRECTION", balance > 0 ? "借" : balance < 0 ? "贷" : "平");
        m.put("TOTAL", yuan(Math.abs(balance)));
        m.put("CONTRASTSUBJECT", contra);
        m.put("InfoType", type);
        m.put("P_ID", period);
        m.put("V_ID", voucherId);
        return m;
    }

    /** The subjects on the other side of the voucher. */
    private String contra(Voucher v, Line line) {
        StringBuilder sb = new StringBuilder();
        for (Line l : v.lines) {
            if (l != line && (l.debit != 0) != (line.debit != 0)) {
                if (sb.length() > 0) sb.append(",");
                sb.append(fullName(l.code));
            }
        }
        return sb.toString();
    }

    // ---- vouchers

    private synchronized Object vouchers(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        Book b = currentBook(user);
        int code = intParam(call, "SubjectCode", 0);
        List<Object> found = new ArrayList<>();
        if (b != null && chart.containsKey(code)) {
            int[] r = range(b, call, "PStart", "PEnd");
            for (Voucher v : b.vouchers) {
                if (v.period < r[0] || v.period > r[1]) continue;
                for (Line l : v.lines) {
                    if (under(l.code, code)) {
                        found.add(voucherJson(v));
                        break;
                    }
                }
            }
        }
        Map<String, Object> pageOf = page(found, intParam(call, "PageNumber", 1), intParam(call, "PageSize", 1000));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vouchertotal", String.valueOf(found.size()));
        m.put("vouchers", pageOf.get("rows"));
        return m;
    }

    private Map<String, Object> voucherJson(Voucher v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("P_ID", String.valueOf(v.period));
        m.put("V_ID", String.valueOf(v.id));
        m.put("VG_ID", 1);
        m.put("VG_NAME", "记");
        m.put("V_NUM", String.valueOf(v.num));
        m.put("V_DATE", v.date + " 0:00:00");
        m.put("V_TYPE", "0");
        m.put("ATTACHMENTS", String.valueOf(v.attachments));
        m.put("PREPARED_BY", v.preparedBy);
        m.put("PREPARED_DATE", v.preparedAt.format(TIME));
        m.put("APPROVED_BY", "");
        m.put("APPROVED_DATE", "");
        m.put("APPROVE_STATUS", "0");
        m.put("NOTE", "");
        m.put("STATUS", "0");
        m.put("FA_STATUS", "0");
        m.put("FaAsubContained", false);
        List<Object> lines = new ArrayList<>();
        for (Line l : v.lines) {
            Map<String, Object> lm = new LinkedHashMap<>();
            lm.put("VE_ID", String.valueOf(l.id));
            lm.put("V_ID", String.valueOf(v.id));
            lm.put("AA_CODE", "");
            lm.put("DESCRIPTION", l.desc);
            lm.put("QUANTITYACCOUNTING", "0");
            lm.put("QUANTITY", 0.0);
            lm.put("PRICE", 0.0);
            lm.put("DEBIT", yuan(l.debit));
            lm.put("CREDIT", yuan(l.credit));
            lm.put("MEASUREUNIT", "");
            lm.put("ASSISTSETTING", "0");
            lm.put("ASSISTINGACCOUNTING", "0");
            lm.put("FOREIGNCURRENCY", "0");
            lm.put("FC_ID", "1");
            lm.put("FC_CODE", "RMB");
            lm.put("FC_AMOUNT", String.valueOf(yuan(l.debit + l.credit)));
            lm.put("FC_RATE", "1");
            lm.put("ASUB_NAME", fullName(l.code));
            lm.put("ASUB_ID", String.valueOf(l.code));
            lm.put("ASUB_CODE", String.valueOf(l.code));
            lm.put("ASUB_AANAME", l.code + " " + fullName(l.code));
            lm.put("aaDetail", new ArrayList<>());
            lines.add(lm);
        }
        m.put("voucherline", lines);
        return m;
    }

    // ---- home figures

    /** Cash and bank balance, then the newest period's income, expenses and profit. */
    private synchronized Object homeFigures(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        List<Object> value = new ArrayList<>();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("value", value);
        Book b = currentBook(user);
        if (b == null) return m;
        List<Integer> all = periods(b);
        int p = all.get(all.size() - 1);
        long cashOpening = 0, cash = 0, income = 0, expense = 0;
        for (Subject s : chart.values()) {
            if (s.level != 1) continue;
            if (s.code >= 1001 && s.code <= 1012) {
                long[] before = sums(b, s.code, Integer.MIN_VALUE, previous(p));
                long[] now = sums(b, s.code, p, p);
                cashOpening += before[0] - before[1];
                cash += before[0] - before[1] + now[0] - now[1];
            } else if (s.code / 1000 == 6) {
                long[] now = sums(b, s.code, p, p);
                if (s.debitSide) expense += now[0] - now[1];
                else income += now[1] - now[0];
            }
        }
        int base = b.standard * 10000000 + 70000;
        int[] ids = b.standard == 3 ? new int[]{base, base + 10, base + 20, base + 30}
                : new int[]{base, base + 20, base + 30, base + 40};
        String[] names = {"货币资金", "本月收入", "本月费用", b.standard == 3 ? "本月净资产变动额" : "本月利润"};
        long[] amounts = {cash, income, expense, income - expense};
        for (int i = 0; i < 4; i++) {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("ASID", b.asId);
            line.put("LineID", ids[i]);
            line.put("LineName", names[i]);
            line.put("LineNumber", i + 1);
            line.put("Amount", yuan(amounts[i]));
            line.put("InitalAmount", yuan(i == 0 ? cashOpening : 0));
            value.add(line);
        }
        return m;
    }

    /** The preparer page the drawer opens: who prepares vouchers in the current account set. */
    private synchronized Object preparedBy(StandInServer.Call call) {
        Store.User user = call.user();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>制单人</title></head><body>");
        Book b = user == null ? null : currentBook(user);
        if (user == null) {
            html.append("<p>请先登录</p>");
        } else if (b == null) {
            html.append("<p>未创建账套</p>");
        } else {
            html.append("<h3>").append(escape(b.name)).append("</h3><p>当前制单人：").append(escape(user.nickName))
                    .append("</p><table><tr><th>制单人</th><th>凭证数</th></tr>");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Voucher v : b.vouchers) counts.merge(v.preparedBy, 1, Integer::sum);
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                html.append("<tr><td>").append(escape(e.getKey())).append("</td><td>").append(e.getValue()).append("</td></tr>");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        StandInServer.Reply r = StandInServer.Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        return user == null ? statusOf(r, 401) : r;
    }

    private static StandInServer.Reply statusOf(StandInServer.Reply r, int status) {
        r.status = status;
        return r;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- report files

    /** The trial balance of the asked range as a file: handtype print = PDF, export = spreadsheet. */
    private synchronized Object share(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return StandInServer.Reply.status(401, DENIED);
        Book b = currentBook(user);
        if (b == null) return StandInServer.Reply.status(404, "{\"Message\":\"未创建账套\"}");
        String type = String.valueOf(call.param("handtype"));
        if (!type.equals("print") && !type.equals("export")) {
            return StandInServer.Reply.status(400, "{\"Message\":\"handtype must be print or export\"}");
        }
        int[] r = range(b, call, "PeriodStart", "PeriodEnd");
        List<Map<String, Object>> rows = balanceRows(b, r[0], r[1], intParam(call, "SbjLevalStart", 1), intParam(call, "SbjLevalEnd", 4));
        String title = "科目余额表 " + b.name + " " + r[0] / 100 + "年" + r[0] % 100 + "期—" + r[1] / 100 + "年" + r[1] % 100 + "期";
        String[] head = {"科目编码", "科目名称", "期初借方", "期初贷方", "本期借方", "本期贷方", "本年累计借方", "本年累计贷方", "期末借方", "期末贷方"};
        String[] keys = {"INITIAL_DEBIT", "INITIAL_CREDIT", "DEBIT", "CREDIT", "YEAR_DEBIT", "YEAR_CREDIT", "TOTAL_DEBIT", "TOTAL_CREDIT"};
        List<String[]> table = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String[] cells = new String[10];
            int code = (Integer) row.get("ASUB_ID");
            cells[0] = code == 0 ? "" : String.valueOf(code);
            cells[1] = (String) row.get("ASUB_NAME");
            for (int i = 0; i < keys.length; i++) cells[i + 2] = String.format("%.2f", (Double) row.get(keys[i]));
            table.add(cells);
        }
        String file = "ABS-" + r[0] + "-" + r[1];
        if (type.equals("export")) {
            List<String[]> sheet = new ArrayList<>();
            sheet.add(new String[]{title});
            sheet.add(head);
            sheet.addAll(table);
            return StandInServer.Reply.bytes("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx(sheet))
                    .header("Content-Disposition", "attachment; filename=\"" + file + ".xlsx\"");
        }
        List<String> lines = new ArrayList<>();
        lines.add(title);
        lines.add(String.join("  ", head));
        for (String[] cells : table) lines.add(String.join("  ", cells));
        return StandInServer.Reply.bytes("application/pdf", pdf(lines))
                .header("Content-Disposition", "attachment; filename=\"" + file + ".pdf\"");
    }

    /** A one-sheet workbook (.xlsx); cells that read as numbers are numbers, the others text. */
    private static byte[] xlsx(List<String[]> rows) {
        StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><worksheet"
                + " xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
        for (String[] row : rows) {
            sheet.append("<row>");
            for (String cell : row) {
                if (cell.matches("-?\\d+(\\.\\d+)?")) sheet.append("<c><v>").append(cell).append("</v></c>");
                else sheet.append("<c t=\"inlineStr\"><is><t>").append(escape(cell)).append("</t></is></c>");
            }
            sheet.append("</row>");
        }
        sheet.append("</sheetData></worksheet>");
        String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        String[][] parts = {
                {"[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                        + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>"},
                {"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + rel + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>"},
                {"xl/workbook.xml", "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"" + rel + "\">"
                        + "<sheets><sheet name=\"科目余额表\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>"},
                {"xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + rel + "/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>"},
                {"xl/worksheets/sheet1.xml", sheet.toString()}
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(part[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-page A4 PDF (landscape) with the lines in the Chinese base font STSong-Light. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 9 Tf 36 560 Td 13 TL\n");
        for (String line : lines) {
            content.append('<');
            for (byte x : line.getBytes(StandardCharsets.UTF_16BE)) content.append(String.format("%02X", x));
            content.append("> Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                        + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) tail.append(String.format("%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, tail.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
