package com.oblarel.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: a small HTTP server on a loopback port with in-memory state,
 * seeded from seed.json beside this file. Each *Api class registers the endpoints of one part of
 * the app (paths as tools.Config names them) and does the real work of each.
 */
public class StandInServer {

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final List<HttpServer> extraServers = new ArrayList<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    public StandInServer(int port) throws IOException {
        store = new Store(seed("seed.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        HomeApi.register(this);
        InfoApi.register(this);
        BooksApi.register(this);
        InvoiceApi.register(this);
        ContentApi.register(this);
        OrdersApi.register(this);
        RedPacketApi.register(this);
        MessagesApi.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port());
    }

    /**
     * Answers on another loopback port too: the app's literal placeholder hosts (port 80), which a
     * JVM hosts file points at this machine.
     */
    public void listenAlso(int port) throws IOException {
        HttpServer extra = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        extra.createContext("/", this::serve);
        extra.start();
        extraServers.add(extra);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        for (HttpServer extra : extraServers) extra.stop(0);
    }

    /** Registers a handler for "METHOD /path" or, without a method, for every method. */
    public void on(String route, Handler handler) {
        routes.put(route, handler);
    }

    /** Registers a handler for every path that starts with the given one ("/api/Share/12"). */
    public void onPrefix(String pathPrefix, Handler handler) {
        prefixes.put(pathPrefix, handler);
    }

    /** A seed file beside this class (on the class path, or in the source tree when run from it). */
    public static JsonObject seed(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            in = new java.io.FileInputStream("stubs/server/com/oblarel/standin/" + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private Handler find(String method, String path) {
        Handler h = routes.get(method + " " + path);
        if (h == null) h = routes.get(path);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
            if (path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(this, ex);
            Handler h = find(call.method, call.path);
            Object result = h == null ? Reply.status(404, "{\"error\":\"not_found\"}") : h.handle(call);
            reply = result instanceof Reply ? (Reply) result : Reply.json(result);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "{\"error\":\"" + e + "\"}");
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: method, path, query and form parameters, JSON body, the signed-in user. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        public final HttpExchange exchange;
        private final StandInServer server;

        Call(StandInServer server, HttpExchange ex) throws IOException {
            this.server = server;
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery(), params);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) parse(body, params);
        }

        private static void parse(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    into.put(key, value);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The parameter, matched without regard to case (callers spell some names both ways). */
        public String paramAnyCase(String name) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        public JsonObject json() {
            JsonElement e = new JsonParser().parse(body.isEmpty() ? "{}" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String cookie(String name) {
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies == null) return null;
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            }
            return null;
        }

        /** The user whose access token is in the Authorization header, or null. */
        public Store.User user() {
            String auth = header("Authorization");
            if (auth == null) return null;
            String token = auth.contains(" ") ? auth.substring(auth.lastIndexOf(' ') + 1) : auth;
            return server.store.userOfToken(token);
        }
    }

    /** An answer: a status, a content type and a body. */
    public static class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply json(Object value) {
            Reply r = new Reply();
            String text = value instanceof String ? (String) value
                    : value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Reply status(int status, String json) {
            Reply r = json(json);
            r.status = status;
            return r;
        }

        public static Reply bytes(String contentType, byte[] body) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** {"code":code,"data":data} and {"code":code,"msg":msg}: the envelope most endpoints use. */
    public static Map<String, Object> code(int code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("data", data);
        return m;
    }

    public static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }
}
