package com.oblarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Invoices: a VAT invoice QR text ("01,<type>,<code>,<number>,<amount>,<yyyyMMdd>,<check code>,
 * <crc>") is checked against the invoices the tax office knows (seed-invoice.json "known"; an
 * unknown but well-formed invoice gets generic names) and kept in the user's list; the list and
 * deletion. Answers are {"state":..,"msg":..} as InvoiceScanActivity reads them.
 */
class InvoiceApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter QR_DATE = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final String[][] TYPES = {
            {"01", "增值税专用发票"}, {"04", "增值税普通发票"}, {"10", "增值税电子普通发票"},
            {"11", "增值税普通发票（卷票）"}, {"14", "增值税电子普通发票（通行费）"}};
    private static final String[][] REGIONS = {
            {"1100", "北京"}, {"3100", "上海"}, {"3200", "江苏"}, {"3300", "浙江"}, {"4400", "广东"}, {"4403", "深圳"}};

    private final Map<String, JsonObject> known = new LinkedHashMap<>();
    /** Each user's recorded invoices (as answered), by user id. */
    private final Map<Integer, List<Map<String, Object>>> records = new LinkedHashMap<>();

    static InvoiceApi register(StandInServer server) throws IOException {
        InvoiceApi api = new InvoiceApi();
        JsonObject seed = StandInServer.seed("seed-invoice.json");
        for (JsonElement e : seed.getAsJsonArray("known")) {
            JsonObject o = e.getAsJsonObject();
            api.known.put(o.get("fpdm").getAsString() + "|" + o.get("fphm").getAsString(), o);
        }
        for (JsonElement e : seed.getAsJsonArray("records")) {
            JsonObject o = e.getAsJsonObject();
            Store.User user = server.store.usersByPhone.get(o.get("phone").getAsString());
            JsonObject inv = api.known.get(o.get("fpdm").getAsString() + "|" + o.get("fphm").getAsString());
            api.recordsOf(user).add(api.fromKnown(inv, o.get("utcdate").getAsString()));
        }
        server.on("PUT /api/Invoice", api::list);
        server.on("PUT /api/Invoice/Delete", api::delete);
        server.on("GET /api/Invoice/Text", api::text);
        return api;
    }

    private List<Map<String, Object>> recordsOf(Store.User user) {
        return records.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private static Map<String, Object> answer(int state, Object msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> error(int state, String reason) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("cuowuxinxi", reason);
        return answer(state, msg);
    }

    private static StandInServer.Reply denied() {
        return StandInServer.Reply.status(401, StandInServer.GSON.toJson(error(401, "登录已失效，请重新登录")));
    }

    /** The user's invoices under "msg", the last recorded first. */
    private synchronized Object list(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return denied();
        List<Map<String, Object>> list = new ArrayList<>(recordsOf(user));
        list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("utcdate")).reversed());
        return answer(1, list);
    }

    /** Deletes the invoice named by data = "fpdm|fphm". */
    private synchronized Object delete(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return denied();
        String data = call.param("data");
        if (data == null || !data.contains("|")) return error(205, "参数格式错误");
        String[] key = data.split("\\|", 2);
        boolean removed = recordsOf(user).removeIf(m -> key[0].equals(m.get("fpdm")) && key[1].equals(m.get("fphm")));
        return removed ? answer(1, "删除成功") : error(201, "发票不存在");
    }

    /** Checks the QR text, answers the invoice and records it for the user. */
    private synchronized Object text(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return denied();
        String text = call.param("text") == null ? "" : call.param("text").trim();
        String[] f = text.split(",", -1);
        // "01,type,code,number,amount,date,check" plus the crc and/or a trailing comma
        if (f.length < 7 || f.length > 9 || !f[0].equals("01")) return error(205, "查询码格式错误");
        String type = f[1].trim(), fpdm = f[2].trim(), fphm = f[3].trim(), amount = f[4].trim(), check = f[6].trim();
        if (typeName(type) == null) return error(205, "不支持的发票种类");
        if (!fpdm.matches("\\d{10}|\\d{12}")) return error(205, "发票代码应为10位或12位数字");
        if (!fphm.matches("\\d{8}")) return error(205, "发票号码应为8位数字");
        LocalDate date;
        try {
            date = LocalDate.parse(f[5].trim(), QR_DATE);
        } catch (DateTimeParseException e) {
            return error(205, "开票日期格式错误");
        }
        BigDecimal money = null;
        if (!amount.isEmpty()) {
            if (!amount.matches("\\d+(\\.\\d{1,2})?")) return error(205, "金额格式错误");
            money = new BigDecimal(amount).setScale(2, RoundingMode.UNNECESSARY);
        }
        if (type.equals("01") && money == null) return error(205, "专用发票须有不含税金额");
        if (!type.equals("01") && !check.matches("\\d{6,20}")) return error(205, "普通发票须有校验码（至少后6位）");
        if (date.isAfter(LocalDate.now())) return error(201, "查无此票");
        String now = LocalDateTime.now().format(TIME);
        JsonObject inv = known.get(fpdm + "|" + fphm);
        Map<String, Object> invoice;
        if (inv != null) {
            invoice = fromKnown(inv, now);
            boolean sameDate = date.toString().equals(inv.get("kprq").getAsString());
            boolean sameAmount = money == null || money.compareTo(BigDecimal.valueOf((Double) invoice.get("totallAmmount"))) == 0;
            String stored = inv.get("check").getAsString();
            boolean sameCheck = type.equals("01") || stored.endsWith(check.substring(check.length() - 6));
            if (!sameDate || !sameAmount || !sameCheck) return error(201, "查无此票");
        } else {
            if (money == null) return error(215, "发票存在，但无法查询到具体信息");
            invoice = generic(type, fpdm, fphm, date, money, now);
        }
        for (Map<String, Object> m : recordsOf(user)) {
            if (fpdm.equals(m.get("fpdm")) && fphm.equals(m.get("fphm"))) return error(202, "该发票已录入，请勿重复录入");
        }
        recordsOf(user).add(invoice);
        return answer(1, invoice);
    }

    private static String typeName(String type) {
        for (String[] t : TYPES) {
            if (t[0].equals(type)) return t[1];
        }
        return null;
    }

    /** The region of an invoice code: digits 1-4 of a 10-digit code, 2-5 of a 12-digit one. */
    private static String region(String fpdm) {
        String r = fpdm.length() == 12 ? fpdm.substring(1, 5) : fpdm.substring(0, 4);
        for (String[] x : REGIONS) {
            if (x[0].equals(r)) return x[1];
        }
        for (String[] x : REGIONS) {
            if (x[0].substring(0, 2).equals(r.substring(0, 2)) && x[0].endsWith("00")) return x[1];
        }
        return "";
    }

    private Map<String, Object> fromKnown(JsonObject o, String utcdate) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            lines.add(line(lines.size() + 1, l.get("content").getAsString(), l.get("xinghao").getAsString(),
                    l.get("danwei").getAsString(), l.get("mount").getAsBigDecimal(), l.get("price").getAsBigDecimal(),
                    l.get("amount").getAsBigDecimal(), l.get("taxRate").getAsBigDecimal()));
        }
        String type = o.get("type").getAsString();
        return invoice(o.get("fpdm").getAsString(), o.get("fphm").getAsString(), o.get("kprq").getAsString(),
                o.get("voidMark").getAsInt(), typeName(type), o.get("buyer").getAsString(), o.get("b_num").getAsString(),
                o.get("b_address").getAsString(), o.get("seller").getAsString(), o.get("s_num").getAsString(),
                o.get("s_address").getAsString(), lines, utcdate);
    }

    /** An invoice the tax office table does not hold: its QR figures and generic names. */
    private Map<String, Object> generic(String type, String fpdm, String fphm, LocalDate date, BigDecimal amount, String utcdate) {
        List<Map<String, Object>> lines = new ArrayList<>();
        lines.add(line(1, "货物或应税劳务、服务", "", "", BigDecimal.ONE, amount, amount, null));
        return invoice(fpdm, fphm, date.toString(), 0, typeName(type), "未登记购买方", "", null,
                "未登记销售方", "", null, lines, utcdate);
    }

    /** A goods line; a null tax rate (not known) shows as "—" with no tax. */
    private static Map<String, Object> line(int order, String content, String xinghao, String danwei, BigDecimal mount,
                                            BigDecimal price, BigDecimal amount, BigDecimal rate) {
        BigDecimal tax = rate == null ? BigDecimal.ZERO : amount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order", order);
        m.put("content", content);
        m.put("xinghao", xinghao);
        m.put("danwei", danwei);
        m.put("mount", mount.doubleValue());
        m.put("mountShow", mount.stripTrailingZeros().toPlainString());
        m.put("priceShow", new DecimalFormat("#,##0.00######").format(price));
        m.put("price", price.doubleValue());
        m.put("amountShow", money(amount));
        m.put("amount", amount.doubleValue());
        m.put("taxRateShow", rate == null ? "—" : rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%");
        m.put("taxRate", rate == null ? 0.0 : rate.doubleValue());
        m.put("taxMountShow", money(tax));
        m.put("taxMount", tax.doubleValue());
        return m;
    }

    /** totall = amount with tax (价税合计), totalTax = tax, totallAmmount = amount without tax. */
    private static Map<String, Object> invoice(String fpdm, String fphm, String kprq, int voidMark, String typeName,
                                               String buyer, String bNum, String bAddress, String seller, String sNum,
                                               String sAddress, List<Map<String, Object>> lines, String utcdate) {
        BigDecimal amount = BigDecimal.ZERO.setScale(2), tax = BigDecimal.ZERO.setScale(2);
        for (Map<String, Object> l : lines) {
            amount = amount.add(BigDecimal.valueOf((Double) l.get("amount")));
            tax = tax.add(BigDecimal.valueOf((Double) l.get("taxMount")));
        }
        BigDecimal total = amount.add(tax).setScale(2, RoundingMode.HALF_UP);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fpdm", fpdm);
        m.put("fphm", fphm);
        m.put("kprq", kprq);
        m.put("voidMark", voidMark);
        m.put("goumaimingcheng", buyer);
        m.put("xiaoshoufangmingcheng", seller);
        m.put("totallShow", "¥" + money(total));
        m.put("totall", total.doubleValue());
        m.put("totalTaxShow", "¥" + money(tax));
        m.put("totalTax", tax.doubleValue());
        m.put("totallAmmountShow", "¥" + money(amount));
        m.put("totallAmmount", amount.setScale(2, RoundingMode.HALF_UP).doubleValue());
        m.put("typename", typeName);
        m.put("fapiaoxinxi", region(fpdm) + typeName);
        m.put("utcdate", utcdate);
        m.put("b_num", bNum);
        m.put("b_address", bAddress);
        m.put("s_num", sNum);
        m.put("s_address", sAddress);
        m.put("dlist", lines);
        return m;
    }

    private static String money(BigDecimal v) {
        return new DecimalFormat("#,##0.00").format(v);
    }
}
