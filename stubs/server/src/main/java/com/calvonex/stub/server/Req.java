// Part of the stand-in for the museum's API server: one request, its query, form or multipart
// parameters merged, the files it uploads, and the user its token names.
package com.calvonex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {
    final String method, base, body, path;
    final Map<String, List<String>> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Store store;

    Req(HttpExchange ex, Store store, String path) throws IOException {
        this.store = store;
        this.path = path;
        method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1") + "/";
        form(ex.getRequestURI().getRawQuery());
        byte[] b = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        body = new String(b, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) multipart(b, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        else if (body.trim().startsWith("{")) json(new JsonParser().parse(body).getAsJsonObject());
        else form(body);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) add("Authorization", auth.replaceFirst("^Bearer ", ""));
    }

    private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) add(dec(p.substring(0, i)), dec(p.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private void json(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            add(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
    }

    /** Parts with a filename are files; the part name ends at the first ';' or quote. */
    private void multipart(byte[] b, String boundary) {
        String all = new String(b, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4).replaceFirst("\r\n$", "");
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6).split("[\";]")[0];
            if (head.contains("filename")) files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            else add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** Decrypted endata fields join the parameters. */
    void decrypt() {
        String en = str("endata[]", str("endata", ""));
        if (!en.isEmpty()) json(new JsonParser().parse(store.rsa.decrypt(en)).getAsJsonObject());
    }

    String str(String k, String def) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? def : v.get(v.size() - 1);
    }

    String need(String k) {
        String v = str(k, "");
        if (v.isEmpty()) throw new StubServer.ApiError(400, "missing " + k);
        return v;
    }

    int num(String k, int def) {
        try { return Integer.parseInt(str(k, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    List<String> all(String k) { return params.getOrDefault(k, List.of()); }

    /** The user named by any token the app sends, or null. */
    Store.User user() {
        for (String k : new String[]{"api_token", "user_token", "Authorization", "jtoken"})
            for (String t : all(k)) { Store.User u = store.byToken(t); if (u != null) return u; }
        return null;
    }

    Store.User login() {
        Store.User u = user();
        if (u == null) throw new StubServer.ApiError(405, "请先登录");
        return u;
    }
}
