// Part of the stand-in for the museum's API server: the shipped content (data.json) and what the app
// posts, kept in memory while the server runs.
package com.calvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class Store {
    static class User {
        int uid; String phone, password, nickname, avatar = "@/files/avatar.png", birthday = "", jtoken, apiToken;
        int sex, isAdmin;
        final List<String[]> favs = new ArrayList<>();          // {item_type, item_id}
        final Map<String, String> binds = new HashMap<>();      // b_from -> openid
    }

    final JsonObject data;
    final Rsa rsa = new Rsa();
    final Map<String, User> users = new HashMap<>();            // phone -> user
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, Map<String, String>> codes = new HashMap<>(); // phone -> action -> code
    final Map<String, String> last = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final JsonArray comments, trips = new JsonArray(), routes = new JsonArray(), lostfound, orders = new JsonArray(), feedback = new JsonArray();
    final Map<Integer, Integer> stock = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int ids = 1000;

    Store(JsonObject data) {
        this.data = data;
        comments = list("comments").deepCopy();
        lostfound = list("lostfound").deepCopy();
    }

    synchronized int id() { return ++ids; }

    JsonArray list(String name) { return data.getAsJsonArray(name); }

    JsonObject obj(String name) { return data.getAsJsonObject(name); }

    static int i(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray filter(JsonArray a, Predicate<JsonObject> p) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) r.add(e);
        return r;
    }

    JsonObject find(String list, String key, int id) { return find(list(list), key, id); }

    static JsonObject find(JsonArray a, String key, int id) {
        for (JsonElement e : a) if (i(e, key) == id) return e.getAsJsonObject();
        throw new StubServer.ApiError(404, "no " + key + " " + id);
    }

    /** One page of a list, with the counts every list bean reads. */
    static JsonObject page(JsonArray a, Req r) {
        int limit = r.num("limit", 0), page = Math.max(1, r.num("page", 1));
        if (limit <= 0) limit = Math.max(1, a.size());
        JsonArray l = new JsonArray();
        for (int k = (page - 1) * limit; k < Math.min(a.size(), page * limit); k++) l.add(a.get(k));
        JsonObject o = new JsonObject();
        o.addProperty("count", a.size());
        o.addProperty("page", page);
        o.addProperty("per_page", limit);
        o.addProperty("page_count", (a.size() + limit - 1) / limit);
        o.add("list", l);
        return o;
    }

    synchronized User byToken(String t) { return t == null || t.isEmpty() ? null : tokens.get(t); }

    synchronized User newUser(String phone, String password) {
        User u = new User();
        u.uid = id(); u.phone = phone; u.password = password;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        for (JsonElement a : list("admins")) if (a.getAsString().equals(phone)) u.isAdmin = 1;
        users.put(phone, u);
        return u;
    }

    synchronized void issueTokens(User u) {
        tokens.remove(u.jtoken); tokens.remove(u.apiToken);
        u.jtoken = UUID.randomUUID().toString().replace("-", "");
        u.apiToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.jtoken, u); tokens.put(u.apiToken, u);
    }

    synchronized void logout(User u) { tokens.remove(u.jtoken); tokens.remove(u.apiToken); }

    synchronized String sendCode(String phone, String action) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.computeIfAbsent(phone, x -> new HashMap<>()).put(action, code);
        last.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    synchronized String lastCode(String phone) { return last.get(phone); }

    /** Any code issued to the phone and not yet used passes once. */
    synchronized void useCode(String phone, String code) {
        Map<String, String> m = codes.get(phone);
        if (m == null || code.isEmpty() || !m.containsValue(code)) throw new StubServer.ApiError(400, "验证码错误");
        m.values().remove(code);
    }

    synchronized String saveUpload(byte[] b) {
        String p = "/files/up/" + id() + ".png";
        uploads.put(p, b);
        return p;
    }

    synchronized byte[] upload(String p) { return uploads.get(p); }

    /** RSA with the private key of the app's request_rsa_public_key.pem; 128-byte blocks. */
    static class Rsa {
        final PrivateKey key;

        Rsa() {
            try (InputStream in = Rsa.class.getResourceAsStream("/request_rsa_private_key.pem")) {
                String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
                key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            } catch (Exception e) { throw new IllegalStateException(e); }
        }

        String decrypt(String b64) {
            try {
                byte[] en = Base64.getMimeDecoder().decode(b64.trim());
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int k = 0; k < en.length; k += 128) {
                    c.init(Cipher.DECRYPT_MODE, key);
                    out.write(c.doFinal(en, k, Math.min(128, en.length - k)));
                }
                return out.toString(StandardCharsets.UTF_8);
            } catch (Exception e) { throw new StubServer.ApiError(400, "endata 无法解密"); }
        }
    }
}
