// Stands in for the museum's API server, which can't be had: plain HTTP on 127.0.0.1 that serves the
// app's /api/ paths (both the app domain and the TICKET domain), /files/ and /thumbimg/.
package com.calvonex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    interface Handler { Object handle(Req r) throws Exception; }

    /** An answer with a status other than 200. */
    static class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String msg) { super(msg); this.status = status; }
    }

    /** An answer that is not the JSON envelope (HTML pages). */
    static class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
        static Raw html(String s) { return new Raw("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    final Map<String, Handler> routes = new HashMap<>();
    final Store store;
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        store = new Store(data);
        Content.register(this);
        Users.register(this);
        Tickets.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** The last SMS code issued for a phone, or null. */
    public String lastCode(String phone) { return store.lastCode(phone); }

    /** The splash ad home/loading serves from now on: a key of "loadings", or none for any other. */
    public void loadingAd(String key) {
        JsonObject a = store.obj("loadings").getAsJsonObject(key), none = new JsonObject();
        for (String k : new String[]{"resource_url", "resource_type", "update_time", "jump_type", "jump_content"}) none.addProperty(k, "");
        synchronized (store) { store.data.add("loading", a != null ? a : none); }
    }

    /** Publishes a new app version: the latest and the oldest still allowed without a forced update. */
    public void release(String versionNo, String minVersionNo) {
        synchronized (store) {
            store.obj("version").addProperty("version_no", versionNo);
            store.obj("version").addProperty("min_version_no", minVersionNo);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + s.baseUrl());
    }

    void on(Handler h, String... paths) { for (String p : paths) routes.put(p, h); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // A path that starts "//" (host + "/" + "/files/..") parses as an authority, so the raw target is read.
            String path = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]+", "").replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
            if (path.startsWith("/files/")) file(ex, path.substring(7));
            else if (path.startsWith("/thumbimg/")) thumb(ex, path);
            else if (path.startsWith("/api/")) api(ex, path.substring(5).replaceAll("/$", ""));
            else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Req r = new Req(ex, store, path);
        JsonObject env = new JsonObject();
        try {
            Handler h = routes.get(path);
            if (h == null && path.startsWith("text/")) h = routes.get("text/*");
            if (h == null) throw new ApiError(404, "no such api: " + path);
            Object data = h.handle(r);
            if (data instanceof Raw) {
                Raw raw = (Raw) data;
                send(ex, 200, raw.type, raw.body);
                return;
            }
            env.addProperty("status", 200);
            env.addProperty("message", "ok");
            env.add("data", urls(data instanceof JsonElement ? ((JsonElement) data).deepCopy() : GSON.toJsonTree(data), r.base));
        } catch (ApiError e) {
            env.addProperty("status", e.status);
            env.addProperty("message", e.getMessage());
            env.add("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** Strings in the data that start with "@/" are full URLs on this server. */
    static JsonElement urls(JsonElement e, String base) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(urls(m.getValue(), base));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, urls(a.get(i), base)); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@/"))
            return new JsonPrimitive(base + e.getAsString().substring(2));
        return e;
    }

    private void file(HttpExchange ex, String name) throws IOException {
        if (name.contains("..")) { send(ex, 404, "text/plain", new byte[0]); return; }
        byte[] b = store.upload("/files/" + name);
        if (b == null) {
            InputStream in = StubServer.class.getResourceAsStream("/files/" + name);
            // Map tiles and the map picture all show the one placeholder.
            if (in == null && name.startsWith("map")) in = StubServer.class.getResourceAsStream("/files/map.png");
            if (in == null) { send(ex, 404, "text/plain", "no file".getBytes()); return; }
            try (InputStream i = in) { b = i.readAllBytes(); }
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, b);
    }

    /** /thumbimg/a/b/w/h/type/BASE64(src).auto.png: the picture named by src, unscaled. */
    private void thumb(HttpExchange ex, String path) throws IOException {
        String last = path.substring(path.lastIndexOf('/') + 1).replace(".auto.png", "");
        String src;
        try { src = new String(Base64.getMimeDecoder().decode(last), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { send(ex, 404, "text/plain", new byte[0]); return; }
        int f = src.indexOf("/files/");
        if (f < 0) { send(ex, 404, "text/plain", new byte[0]); return; }
        file(ex, src.substring(f + 7));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
