package com.oblarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The stand-in server's users and access tokens, seeded from seed.json's "users". */
public class Store {

    public static class User {
        public int id;
        public String userSn;
        public String phone;
        public String password;
        public String nickName;
    }

    public final JsonObject seed;
    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> tokens = new LinkedHashMap<>();
    private final Map<String, User> refreshTokens = new LinkedHashMap<>();
    private int nextUserId = 1;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            addUser(u.get("phone").getAsString(), u.get("password").getAsString(), u.get("nickName").getAsString());
        }
    }

    public synchronized User addUser(String phone, String password, String nickName) {
        User u = new User();
        u.id = nextUserId++;
        u.userSn = String.format("%032x", u.id);
        u.phone = phone;
        u.password = password;
        u.nickName = nickName;
        usersByPhone.put(phone, u);
        return u;
    }

    /** A client token (user null) or a user's token, with its refresh token. */
    public synchronized Map<String, Object> issueToken(User user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, user);
        if (user != null) refreshTokens.put(refresh, user);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", access);
        m.put("token_type", "bearer");
        m.put("expires_in", 7200);
        m.put("refresh_token", refresh);
        return m;
    }

    public synchronized User userOfToken(String access) {
        return tokens.get(access);
    }

    public synchronized User takeRefreshToken(String refresh) {
        return refreshTokens.remove(refresh);
    }
}
