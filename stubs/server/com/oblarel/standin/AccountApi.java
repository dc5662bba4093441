package com.oblarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Sign-in and the account: the OAuth-style token endpoint (Config.LoginUrl), registration, SMS
 * codes, the third-party account link, password/nickname/mobile changes, the user's details and
 * avatar, the Mine tab's menu and the push token upload. SMS codes reach nobody: a test reads the
 * last one sent to a phone with AccountApi.of(server).smsCode(phone).
 */
public class AccountApi {

    private static final Map<StandInServer, AccountApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;
    private static final int SMS_MAX_TRIES = 5;
    private static final String PHONE = "1\\d{10}";

    /** One-time codes for the authorization_code grant, handed out by the account-link service. */
    final Map<String, Store.User> authCodes = new LinkedHashMap<>();
    private final StandInServer server;
    private final Set<String> clientTokens = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> registerTokens = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Sms> smsByPhone = new LinkedHashMap<>();
    private final List<Link> links = new ArrayList<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final JsonArray meMenus;
    private final SecureRandom random = new SecureRandom();

    /** The last SMS sent to a phone: what for, the code, the stamp that pairs it with the send. */
    private static class Sms {
        String purpose;
        String code;
        String stamp;
        long sentAt;
        int tries;
    }

    /** A third-party account (QQ "1030", WeChat "1020") linked to a user. */
    private static class Link {
        String appId;
        String unionId;
        String appUserSn;
        String userName;
        Store.User user;
    }

    AccountApi(StandInServer server) throws IOException {
        this.server = server;
        JsonObject seed = StandInServer.seed("seed-account.json");
        meMenus = seed.getAsJsonArray("meMenus");
        for (JsonElement e : seed.getAsJsonArray("links")) {
            JsonObject o = e.getAsJsonObject();
            Store.User user = server.store.usersByPhone.get(o.get("phone").getAsString());
            if (user != null) {
                link(o.get("appId").getAsString(), o.get("unionId").getAsString(),
                        o.get("appUserSn").getAsString(), o.get("userName").getAsString(), user);
            }
        }
    }

    /** The account part of a running server (for tests: smsCode, pushTokens). */
    public static AccountApi of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    static AccountApi register(StandInServer server) throws IOException {
        AccountApi api = new AccountApi(server);
        BY_SERVER.put(server, api);
        server.on("POST /oauth/token", api::token);
        server.on("/api/ThirdPartyLogin", api::thirdPartyLogin);
        server.on("/api/RegisterNew", api::registerNew);
        server.on("GET /api/Register", api::registerOld);
        server.on("POST /", api::registerCookie);
        server.on("POST /api/SendSMS", api::sendSms);
        server.on("POST /api/ConfirmCode", api::confirmCode);
        server.on("GET /api/ChangePwd", api::changePwd);
        server.on("POST /api/SubmitPassword", api::submitPassword);
        server.on("POST /api/ChangeNickName", api::changeNickName);
        server.on("POST /api/ChangeMobile", api::changeMobile);
        server.on("/api/UserDetail", api::userDetail);
        server.on("/api/HeaderImage", api::headerImage);
        server.on("GET /api/MeMenu", api::meMenu);
        server.onPrefix("/api/MeMenu/Icon/", api::meMenuIcon);
        server.on("POST /api/UploadImei", api::uploadImei);
        return api;
    }

    // ---- what tests read

    /** The code of the last SMS "sent" to this phone, or null. */
    public String smsCode(String phone) {
        synchronized (smsByPhone) {
            Sms sms = smsByPhone.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** Push tokens uploaded so far, with the user SN they were uploaded for (null: a device). */
    public Map<String, String> pushTokens() {
        synchronized (pushTokens) {
            return new LinkedHashMap<>(pushTokens);
        }
    }

    // ---- token endpoint

    private Object token(StandInServer.Call call) {
        Store store = server.store;
        String grant = String.valueOf(call.param("grant_type"));
        Store.User user;
        switch (grant) {
            case "password":
                user = store.usersByPhone.get(call.param("username"));
                if (user == null || user.password == null || !user.password.equals(call.param("password"))) {
                    return invalidGrant();
                }
                return store.issueToken(user);
            case "client_credentials":
                if (call.param("client_id") == null) return invalidGrant();
                Map<String, Object> token = store.issueToken(null);
                clientTokens.add((String) token.get("access_token"));
                return token;
            case "authorization_code":
                synchronized (authCodes) {
                    user = authCodes.remove(String.valueOf(call.param("code")));
                }
                return user == null ? invalidGrant() : store.issueToken(user);
            case "refresh_token":
                user = store.takeRefreshToken(String.valueOf(call.param("refresh_token")));
                return user == null ? invalidGrant() : store.issueToken(user);
            default:
                return StandInServer.Reply.status(400, "{\"error\":\"unsupported_grant_type\"}");
        }
    }

    private static StandInServer.Reply invalidGrant() {
        return StandInServer.Reply.status(400, "{\"error\":\"invalid_grant\"}");
    }

    /** A client token (client_credentials) or a user's token in the Authorization header. */
    private boolean authorized(StandInServer.Call call) {
        if (call.user() != null) return true;
        String auth = call.header("Authorization");
        if (auth == null) return false;
        return clientTokens.contains(auth.substring(auth.lastIndexOf(' ') + 1));
    }

    private static StandInServer.Reply denied() {
        return StandInServer.Reply.status(401, "{\"Message\":\"Authorization has been denied for this request.\"}");
    }

    private String issueAuthCode(Store.User user) {
        String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (authCodes) {
            authCodes.put(code, user);
        }
        return code;
    }

    // ---- SMS codes

    private Sms sendSmsCode(String phone, String purpose) {
        Sms sms = new Sms();
        sms.purpose = purpose;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.stamp = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sms.sentAt = System.currentTimeMillis();
        synchronized (smsByPhone) {
            smsByPhone.put(phone, sms);
        }
        System.out.println("stand-in SMS to " + phone + " (" + purpose + "): " + sms.code);
        return sms;
    }

    /** Checks the code (and the stamp, when the app sends one); a used code is gone when consumed. */
    private boolean checkSmsCode(String phone, String purpose, String code, String stamp, boolean consume) {
        synchronized (smsByPhone) {
            Sms sms = phone == null ? null : smsByPhone.get(phone);
            if (sms == null || !sms.purpose.equals(purpose)) return false;
            if (System.currentTimeMillis() - sms.sentAt > SMS_VALID_MS || sms.tries >= SMS_MAX_TRIES) {
                smsByPhone.remove(phone);
                return false;
            }
            if (!sms.code.equals(code) || (stamp != null && !stamp.equals(sms.stamp))) {
                sms.tries++;
                return false;
            }
            if (consume) smsByPhone.remove(phone);
            return true;
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches(PHONE);
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    // ---- third-party account link (Config.ApiLoginUrl)

    private Object thirdPartyLogin(StandInServer.Call call) {
        if (!authorized(call)) return denied();
        switch (call.method) {
            case "GET": {
                Link link = findLink(call.paramAnyCase("appid"), call.paramAnyCase("openUserSn"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("AuthCode", link == null ? "" : issueAuthCode(link.user));
                m.put("Msg", link == null ? "该账号尚未绑定手机号" : "");
                return m;
            }
            case "POST": {
                String phone = call.paramAnyCase("Mobile");
                Map<String, Object> m = new LinkedHashMap<>();
                if (!isPhone(phone) || call.paramAnyCase("appId") == null) {
                    m.put("Result", false);
                    m.put("Stamp", "");
                    m.put("Msg", "手机号码有误");
                    return m;
                }
                m.put("Result", true);
                m.put("Stamp", sendSmsCode(phone, "bind").stamp);
                m.put("Msg", "验证码已发送");
                return m;
            }
            case "PUT":
                return bind(call.json());
            default:
                return StandInServer.Reply.status(405, "{\"Message\":\"method not allowed\"}");
        }
    }

    private Object bind(JsonObject body) {
        String phone = str(body, "Mobile");
        JsonObject info = body.has("OpenUserInfo") && body.get("OpenUserInfo").isJsonObject()
                ? body.getAsJsonObject("OpenUserInfo") : new JsonObject();
        String appId = str(info, "AppId");
        String unionId = blankToNull(str(info, "UnionId"));
        String appUserSn = blankToNull(str(info, "AppUserSn"));
        if (appId == null || (unionId == null && appUserSn == null)) return bindAnswer("", "缺少第三方账号信息");
        if (!isPhone(phone)) return bindAnswer("", "手机号码有误");
        if (!checkSmsCode(phone, "bind", str(body, "VerifyCode"), str(body, "Stamp"), true)) {
            return bindAnswer("", "验证码错误或已过期");
        }
        Store.User user;
        synchronized (server.store) {
            user = server.store.usersByPhone.get(phone);
            if (user == null) {
                String nick = blankToNull(str(info, "UserName"));
                user = server.store.addUser(phone, null, nick != null ? nick : defaultNick(phone));
            }
        }
        synchronized (links) {
            Link linked = findLink(appId, unionId != null ? unionId : appUserSn);
            if (linked != null && linked.user != user) return bindAnswer("", "该账号已绑定其他手机号");
            if (linked == null) link(appId, unionId, appUserSn, str(info, "UserName"), user);
        }
        return bindAnswer(issueAuthCode(user), "绑定成功");
    }

    private static Map<String, Object> bindAnswer(String authCode, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("AuthCode", authCode);
        m.put("Msg", msg);
        return m;
    }

    private void link(String appId, String unionId, String appUserSn, String userName, Store.User user) {
        Link link = new Link();
        link.appId = appId;
        link.unionId = unionId;
        link.appUserSn = appUserSn;
        link.userName = userName;
        link.user = user;
        synchronized (links) {
            links.add(link);
        }
    }

    private Link findLink(String appId, String openUserSn) {
        if (appId == null || openUserSn == null || openUserSn.isEmpty()) return null;
        synchronized (links) {
            for (Link l : links) {
                if (l.appId.equals(appId) && (openUserSn.equals(l.unionId) || openUserSn.equals(l.appUserSn))) return l;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String defaultNick(String phone) {
        return "用户" + phone.substring(phone.length() - 4);
    }

    // ---- registration

    /** POST sends the registration SMS; PUT checks the code and creates the user (no password). */
    private Object registerNew(StandInServer.Call call) {
        if (!authorized(call)) return denied();
        String phone = call.paramAnyCase("Mobile");
        Map<String, Object> m = new LinkedHashMap<>();
        if ("POST".equals(call.method)) {
            String refusal = !isPhone(phone) ? "手机号码有误"
                    : server.store.usersByPhone.containsKey(phone) ? "该手机号已注册，请直接登录" : null;
            m.put("Result", refusal == null);
            m.put("Msg", refusal == null ? "验证码已发送" : refusal);
            if (refusal == null) {
                Sms sms = sendSmsCode(phone, "register");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("Stamp", sms.stamp);
                data.put("TimeStamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(sms.sentAt)));
                m.put("Data", data);
            }
            return m;
        }
        if (!"PUT".equals(call.method)) return StandInServer.Reply.status(405, "{\"Message\":\"method not allowed\"}");
        String refusal = null;
        Store.User user = null;
        if (!checkSmsCode(phone, "register", call.paramAnyCase("VerifyCode"), call.paramAnyCase("Stamp"), true)) {
            refusal = "验证码错误或已过期";
        } else {
            synchronized (server.store) {
                if (server.store.usersByPhone.containsKey(phone)) {
                    refusal = "该手机号已注册，请直接登录";
                } else {
                    user = server.store.addUser(phone, null, defaultNick(phone));
                }
            }
        }
        m.put("Result", refusal == null);
        m.put("AuthCode", user == null ? "" : issueAuthCode(user));
        m.put("Message", refusal == null ? "注册成功" : refusal);
        m.put("Msg", refusal == null ? "注册成功" : refusal);
        return m;
    }

    /** The older form (RegisterActivity): phone, password and the code from SendSMS stype 1. */
    private Object registerOld(StandInServer.Call call) {
        String phone = call.paramAnyCase("Phone");
        String password = call.paramAnyCase("Password");
        String refusal = null;
        if (!isPhone(phone)) {
            refusal = "手机号码有误";
        } else if (password == null || password.length() < 6) {
            refusal = "密码不得少于6位";
        } else if (!checkSmsCode(phone, "register", call.paramAnyCase("MsgCode"), null, true)) {
            refusal = "验证码错误或已过期";
        } else {
            synchronized (server.store) {
                if (server.store.usersByPhone.containsKey(phone)) {
                    refusal = "该手机号已注册";
                } else {
                    server.store.addUser(phone, password, defaultNick(phone));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", refusal == null ? 1 : 0);
        m.put("msg", refusal == null ? "注册成功" : refusal);
        return m;
    }

    /**
     * The page the SMS screens post to first (http://www.register-portal.example,
     * http://www.app-host.example, http://www.example, all "/"): it sets the registerToken
     * cookie that SendSMS takes as "auth".
     */
    private Object registerCookie(StandInServer.Call call) {
        String token = UUID.randomUUID().toString().replace("-", "");
        registerTokens.add(token);
        return StandInServer.Reply.json("{\"result\":true}").header("Set-Cookie", "registerToken=" + token + "; Path=/");
    }

    /** stype 1: registration (phone must be new), 2: forgotten password (phone must exist), 3: new mobile. */
    private Object sendSms(StandInServer.Call call) {
        String phone = call.paramAnyCase("Phone");
        String stype = call.paramAnyCase("stype");
        String auth = call.paramAnyCase("auth");
        boolean known = phone != null && server.store.usersByPhone.containsKey(phone);
        String refusal = null;
        String purpose = null;
        if (auth == null || !registerTokens.contains(auth)) {
            refusal = "请求已失效，请重新获取";
        } else if (!isPhone(phone)) {
            refusal = "手机号码有误";
        } else if ("1".equals(stype)) {
            purpose = "register";
            if (known) refusal = "该手机号已注册";
        } else if ("2".equals(stype)) {
            purpose = "forget";
            if (!known) refusal = "该手机号未注册";
        } else if ("3".equals(stype)) {
            purpose = "mobile";
            if (known) refusal = "该手机号已被使用";
        } else {
            refusal = "未知的短信类型";
        }
        if (refusal == null) sendSmsCode(phone, purpose);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", refusal == null);
        m.put("msg", refusal == null ? "验证码已发送" : refusal);
        return m;
    }

    // ---- forgotten password

    /** Checks the forgotten-password code without using it up (ChangePwd uses it). */
    private Object confirmCode(StandInServer.Call call) {
        String phone = call.paramAnyCase("mobile");
        boolean ok = phone != null && server.store.usersByPhone.containsKey(phone)
                && checkSmsCode(phone, "forget", call.paramAnyCase("confirmCode"), null, false);
        return succeed(ok, ok ? "验证成功" : "验证码错误或已过期");
    }

    private Object changePwd(StandInServer.Call call) {
        String phone = call.paramAnyCase("tel");
        String pwd = call.paramAnyCase("pwd");
        String refusal = null;
        Store.User user = phone == null ? null : server.store.usersByPhone.get(phone);
        if (user == null) {
            refusal = "该手机号未注册";
        } else if (pwd == null || pwd.length() < 6) {
            refusal = "密码不得少于6位";
        } else if (!checkSmsCode(phone, "forget", call.paramAnyCase("code"), null, true)) {
            refusal = "验证码错误或已过期";
        } else {
            user.password = pwd;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", refusal == null ? 1 : 0);
        m.put("msg", refusal == null ? "密码修改成功" : refusal);
        return m;
    }

    // ---- the signed-in user

    private static Map<String, Object> succeed(boolean ok, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("succeed", ok);
        m.put("msg", msg);
        return m;
    }

    private static StandInServer.Reply notSignedIn() {
        return StandInServer.Reply.status(401, "{\"succeed\":false,\"msg\":\"请先登录\"}");
    }

    private Object submitPassword(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return notSignedIn();
        String old = call.paramAnyCase("oldPassword");
        String pwd = call.paramAnyCase("password");
        if (user.password == null || !user.password.equals(old)) return succeed(false, "原密码错误");
        if (pwd == null || pwd.length() < 6) return succeed(false, "密码不得少于6位");
        user.password = pwd;
        return succeed(true, "修改成功");
    }

    private Object changeNickName(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return notSignedIn();
        String nick = blankToNull(call.paramAnyCase("nick"));
        if (nick == null) return succeed(false, "昵称不能为空");
        if (nick.length() > 20) return succeed(false, "昵称不得超过20个字");
        user.nickName = nick;
        return succeed(true, "修改成功");
    }

    private Object changeMobile(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return notSignedIn();
        String phone = call.paramAnyCase("mobile");
        if (!isPhone(phone)) return succeed(false, "请先获取验证码");
        if (!checkSmsCode(phone, "mobile", call.paramAnyCase("confirmCode"), null, true)) {
            return succeed(false, "验证码错误或已过期");
        }
        synchronized (server.store) {
            if (server.store.usersByPhone.containsKey(phone)) return succeed(false, "该手机号已被使用");
            server.store.usersByPhone.remove(user.phone);
            user.phone = phone;
            server.store.usersByPhone.put(phone, user);
        }
        return succeed(true, "修改成功");
    }

    private Object userDetail(StandInServer.Call call) {
        Store.User user = call.user();
        if (user == null) return denied();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("UserSn", user.userSn);
        m.put("UserName", user.nickName);
        m.put("NickName", user.nickName);
        m.put("Mobile", user.phone);
        return m;
    }

    /** The user's avatar: a solid square in a colour of the user's own. */
    private Object headerImage(StandInServer.Call call) throws IOException {
        Store.User user = call.user();
        if (user == null) return denied();
        int rgb = Color.HSBtoRGB((user.id * 0.37f) % 1f, 0.45f, 0.9f);
        return StandInServer.Reply.bytes("image/png", png(rgb, 96));
    }

    static byte[] png(int rgb, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- the Mine tab's menu

    /** Groups of menus; each icon list holds a small and a normal icon (the app shows the second). */
    private Object meMenu(StandInServer.Call call) {
        String iconBase = server.baseUrl() + "/api/MeMenu/Icon/";
        JsonArray groups = new JsonArray();
        for (JsonElement g : meMenus) {
            JsonArray menus = new JsonArray();
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("menus")) {
                JsonObject seed = e.getAsJsonObject();
                JsonObject menu = new JsonObject();
                menu.add("id", seed.get("id"));
                menu.add("title", seed.get("title"));
                menu.addProperty("imageBaseUrl", iconBase);
                JsonArray icons = new JsonArray();
                for (String size : new String[]{"s", "m"}) {
                    JsonObject icon = new JsonObject();
                    icon.addProperty("size", size);
                    icon.addProperty("url", seed.get("icon").getAsString() + "-" + size + ".png");
                    icons.add(icon);
                }
                menu.add("icons", icons);
                menus.add(menu);
            }
            JsonObject group = new JsonObject();
            group.add("groupName", g.getAsJsonObject().get("groupName"));
            group.add("menus", menus);
            groups.add(group);
        }
        return groups;
    }

    private Object meMenuIcon(StandInServer.Call call) throws IOException {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        for (JsonElement g : meMenus) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("menus")) {
                JsonObject seed = e.getAsJsonObject();
                String icon = seed.get("icon").getAsString();
                if (name.equals(icon + "-s.png") || name.equals(icon + "-m.png")) {
                    int rgb = Integer.parseInt(seed.get("color").getAsString().substring(1), 16);
                    return StandInServer.Reply.bytes("image/png", png(rgb, name.endsWith("-s.png") ? 48 : 96));
                }
            }
        }
        return StandInServer.Reply.status(404, "{\"error\":\"not_found\"}");
    }

    // ---- push

    /** Keeps the device's push token (for the user, when a user's token is sent). */
    private Object uploadImei(StandInServer.Call call) {
        if (!authorized(call)) return denied();
        String imei = blankToNull(call.paramAnyCase("imei"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (imei == null) {
            m.put("code", 1001);
            m.put("msg", "imei is empty");
            return m;
        }
        Store.User user = call.user();
        synchronized (pushTokens) {
            pushTokens.put(imei, user == null ? null : user.userSn);
        }
        m.put("code", 1000);
        m.put("msg", "ok");
        return m;
    }
}
