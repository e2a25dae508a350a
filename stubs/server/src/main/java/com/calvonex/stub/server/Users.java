// Part of the stand-in for the museum's API server: accounts, SMS codes, tokens, profile, and what a
// user posts (favourites, comments, feedback, trips, lost-and-found).
package com.calvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.calvonex.stub.server.Store.filter;
import static com.calvonex.stub.server.Store.find;
import static com.calvonex.stub.server.Store.i;
import static com.calvonex.stub.server.Store.page;
import static com.calvonex.stub.server.Store.s;

class Users {
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static void register(StubServer sv) {
        Store st = sv.store;
        sv.on(r -> {
            r.decrypt();
            String phone = r.need("phone");
            st.sendCode(phone, r.str("action", "login"));
            return new JsonArray();
        }, "sms");
        sv.on(r -> { st.sendCode(r.need("username"), "sms"); return "ok"; }, "send_sms");
        sv.on(r -> {
            r.decrypt();
            Store.User u;
            synchronized (st) { u = st.users.get(r.need("phone")); }
            if (u == null || !u.password.equals(r.need("password"))) throw new StubServer.ApiError(400, "手机号或密码错误");
            return profile(st, u);
        }, "users/login");
        sv.on(r -> {
            String phone = r.need("phone");
            st.useCode(phone, r.need("smscode"));
            Store.User u;
            synchronized (st) { u = st.users.get(phone); }
            return profile(st, u != null ? u : st.newUser(phone, ""));
        }, "users/login_by_sms");
        sv.on(r -> {
            r.decrypt();
            String phone = r.need("phone"), pw = r.need("password");
            synchronized (st) { if (st.users.containsKey(phone)) throw new StubServer.ApiError(400, "手机号已注册"); }
            st.useCode(phone, r.need("smscode"));
            Store.User u = st.newUser(phone, pw);
            st.issueTokens(u);
            JsonObject o = new JsonObject();
            o.addProperty("phone", phone); o.addProperty("nickname", u.nickname); o.addProperty("jtoken", u.jtoken);
            return o;
        }, "users/register");
        sv.on(r -> {
            r.decrypt();
            String phone = r.need("phone"), pw = r.need("password");
            if (!pw.equals(r.str("password_confirmation", pw))) throw new StubServer.ApiError(400, "两次密码不一致");
            Store.User u;
            synchronized (st) { u = st.users.get(phone); }
            if (u == null) throw new StubServer.ApiError(400, "手机号未注册");
            st.useCode(phone, r.need("smscode"));
            u.password = pw;
            return new JsonArray();
        }, "users/password_reset");
        sv.on(r -> {
            Store.User u = st.byToken(r.need("jtoken"));
            if (u == null) throw new StubServer.ApiError(405, "登录已失效");
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(u.uid)); o.addProperty("username", u.phone); o.addProperty("api_token", u.apiToken);
            return o;
        }, "users/login_by_jwt");
        sv.on(r -> { st.logout(r.login()); return new JsonArray(); }, "users/logout");
        sv.on(r -> info(r.login()), "users/info");
        sv.on(r -> { r.login().nickname = r.need("nickname"); return new JsonArray(); }, "users/nickname");
        sv.on(r -> { r.login().sex = r.num("sex", 0); return new JsonArray(); }, "users/sex");
        sv.on(r -> { r.login().birthday = r.need("birthday"); return new JsonArray(); }, "users/birthday");
        sv.on(r -> {
            Store.User u = r.login();
            byte[] img = r.files.get("avatar");
            if (img == null) throw new StubServer.ApiError(400, "missing avatar");
            u.avatar = "@" + st.saveUpload(img);
            return u.avatar;
        }, "users/avatar");
        sv.on(r -> {
            Store.User u = r.login();
            String pw = r.need("password");
            if (!r.str("old_password", "").isEmpty() && !r.str("old_password", "").equals(u.password)) throw new StubServer.ApiError(400, "原密码错误");
            if (!pw.equals(r.str("password_confirmation", pw))) throw new StubServer.ApiError(400, "两次密码不一致");
            u.password = pw;
            st.issueTokens(u);
            JsonObject o = new JsonObject();
            o.addProperty("jtoken", u.jtoken); o.addProperty("username", u.phone); o.addProperty("api_token", u.apiToken);
            return o;
        }, "users/password");
        sv.on(r -> {
            Store.User u = r.login();
            String phone = r.need(r.str("username", "").isEmpty() ? "phone" : "username");
            if (!r.str("old_phone", u.phone).equals(u.phone)) throw new StubServer.ApiError(400, "原手机号错误");
            st.useCode(phone, r.need("smscode"));
            synchronized (st) {
                if (st.users.containsKey(phone)) throw new StubServer.ApiError(400, "手机号已注册");
                st.users.remove(u.phone);
                u.phone = phone;
                st.users.put(phone, u);
            }
            return "手机号修改成功";
        }, "users/phone", "users/changeusername");
        sv.on(r -> {
            Store.User u = r.login();
            st.useCode(u.phone, r.need("smscode"));
            return new JsonArray();
        }, "users/udestory_sms");
        sv.on(r -> {
            Store.User u = r.login();
            synchronized (st) { st.users.remove(u.phone); st.logout(u); }
            return new JsonArray();
        }, "users/udestory");
        sv.on(r -> {
            String openid = r.need("openid"), from = r.need("b_from");
            synchronized (st) {
                for (Store.User u : st.users.values()) if (openid.equals(u.binds.get(from))) return profile(st, u);
            }
            throw new StubServer.ApiError(9001, "请绑定手机号");
        }, "usersbind/login");
        sv.on(r -> {
            String phone = r.need("phone");
            st.useCode(phone, r.need("smscode"));
            Store.User u;
            synchronized (st) { u = st.users.get(phone); }
            if (u == null) {
                u = st.newUser(phone, "");
                if (!r.str("b_nickname", "").isEmpty()) u.nickname = r.str("b_nickname", "");
            }
            u.binds.put(r.need("b_from"), r.need("openid"));
            st.issueTokens(u);
            return info(u);
        }, "usersbind/register");
        sv.on(r -> { r.login().binds.put(r.need("b_from"), r.need("openid")); return new JsonArray(); }, "usersbind/bind");
        sv.on(r -> {
            Store.User u = r.login();
            JsonArray a = new JsonArray();
            for (String from : u.binds.keySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("bind_uid", from.hashCode() & 0xffff); o.addProperty("b_from", from);
                a.add(o);
            }
            return a;
        }, "usersbind/list");
        sv.on(r -> {
            int id = r.num("bind_uid", -1);
            r.login().binds.keySet().removeIf(f -> (f.hashCode() & 0xffff) == id);
            return new JsonArray();
        }, "usersbind/remove");
        sv.on(r -> {
            String uuid = r.need("device_uuid");
            String code = st.sendCode("captcha:" + uuid, "captcha");
            JsonObject o = new JsonObject();
            o.addProperty("device_uuid", uuid); o.addProperty("img", "@/files/icon.png"); o.addProperty("length", code.length());
            return o;
        }, "cpt/show");
        sv.on(r -> { st.useCode("captcha:" + r.need("device_uuid"), r.need("code")); return "ok"; }, "cpt/check");

        sv.on(r -> {
            Store.User u = r.login();
            String t = r.need("item_type"), id = r.need("item_id");
            synchronized (st) {
                if (!u.favs.removeIf(f -> f[0].equals(t) && f[1].equals(id))) u.favs.add(new String[]{t, id});
            }
            return new JsonArray();
        }, "favorites");
        sv.on(r -> {
            Store.User u = r.login();
            String t = r.str("item_type", "");
            JsonArray a = new JsonArray();
            int[] n = new int[4];
            synchronized (st) {
                for (String[] f : u.favs) {
                    n[Math.min(3, Integer.parseInt(f[0]))]++;
                    if (!t.isEmpty() && !t.equals("0") && !t.equals(f[0])) continue;
                    a.add(collection(st, f[0], Integer.parseInt(f[1])));
                }
            }
            JsonObject o = page(a, r);
            o.addProperty("f_exhibition_count", n[1]); o.addProperty("f_exhibit_count", n[2]); o.addProperty("f_exhibit_c_count", n[3]);
            return o;
        }, "favorites/list");

        sv.on(r -> {
            Store.User u = r.login();
            int type = r.num("com_type", 1), item = r.num("com_itemid", 0);
            JsonObject src = collection(st, String.valueOf(type == 1 ? 1 : 3), item);
            JsonObject c = new JsonObject();
            c.addProperty("uid", u.uid); c.addProperty("nickname", u.nickname); c.addProperty("avatar", u.avatar);
            c.addProperty("com_title", r.str("com_title", "")); c.addProperty("com_content", r.need("com_content"));
            c.addProperty("created_at", now()); c.addProperty("com_type", type); c.addProperty("com_itemid", item);
            c.addProperty("obj_name", s(src, "obj_name")); c.addProperty("obj_img", s(src, "obj_img"));
            c.addProperty("status", 2); c.addProperty("com_status", 1); c.addProperty("com_status_show", "已发布");
            c.addProperty("if_hot", 0); c.addProperty("if_home", 0); c.addProperty("review_mark", "");
            synchronized (st) { st.comments.add(c); }
            return new JsonArray();
        }, "comments/save");
        sv.on(r -> {
            int type = r.num("com_type", 0), item = r.num("com_itemid", 0);
            synchronized (st) { return page(newest(filter(st.comments, c -> i(c, "com_type") == type && i(c, "com_itemid") == item && i(c, "status") == 2)), r); }
        }, "comments/list");
        sv.on(r -> {
            Store.User u = r.login();
            synchronized (st) { return page(newest(filter(st.comments, c -> i(c, "uid") == u.uid)), r); }
        }, "comments/mylist");
        sv.on(r -> {
            Store.User u = r.user();
            JsonObject f = new JsonObject();
            f.addProperty("fb_content", r.need("fb_content"));
            f.addProperty("fb_object", r.str("fb_object ", r.str("fb_object", "")));
            f.addProperty("uid", u == null ? 0 : u.uid);
            f.addProperty("created_at", now());
            synchronized (st) { st.feedback.add(f); }
            return new JsonArray();
        }, "feedback");

        sv.on(r -> {
            Store.User u = r.login();
            int eg = r.num("eg_id", 0);
            find(st.list("exhibitions"), "eg_id", eg);
            JsonObject t = new JsonObject();
            t.addProperty("etrip_id", st.id()); t.addProperty("uid", u.uid); t.addProperty("eg_id", eg);
            t.addProperty("trip_time", r.need("trip_time")); t.addProperty("if_remind", r.num("if_remind", 0));
            t.addProperty("is_clock", 0); t.addProperty("clock_num", 0);
            synchronized (st) { st.trips.add(t); }
            return new JsonArray();
        }, "exhibition/add_trip");
        sv.on(r -> {
            JsonObject t = trip(st, r);
            synchronized (st) {
                if (r.num("if_add", 1) == 0) st.trips.remove(t);
                else { t.addProperty("trip_time", r.str("trip_time", s(t, "trip_time"))); t.addProperty("if_remind", r.num("if_remind", 0)); }
            }
            return new JsonArray();
        }, "exhibition/save_trip");
        sv.on(r -> {
            Store.User u = r.login();
            int eg = r.num("eg_id", 0);
            JsonObject o = new JsonObject();
            o.addProperty("etrip_id", 0); o.addProperty("trip_time", "");
            synchronized (st) {
                for (JsonElement t : filter(st.trips, x -> i(x, "uid") == u.uid && i(x, "eg_id") == eg)) {
                    o.addProperty("etrip_id", i(t, "etrip_id")); o.addProperty("trip_time", s(t, "trip_time"));
                }
            }
            return o;
        }, "exhibition/get_trip");
        sv.on(r -> {
            Store.User u = r.login();
            JsonArray a = new JsonArray();
            synchronized (st) {
                for (JsonElement t : filter(st.trips, x -> i(x, "uid") == u.uid)) {
                    JsonObject o = t.getAsJsonObject().deepCopy();
                    JsonObject eg = find(st.list("exhibitions"), "eg_id", i(t, "eg_id"));
                    for (String k : new String[]{"eg_name", "ext_group_image", "ext_group_place", "status"}) o.add(k, eg.get(k));
                    // "已有N人打卡成功": everyone who checked in at this exhibition
                    o.addProperty("clock_num", filter(st.trips, x -> i(x, "eg_id") == i(t, "eg_id") && i(x, "is_clock") == 1).size());
                    a.add(o);
                }
            }
            return a;
        }, "exhibition/my_trip");
        sv.on(r -> { JsonObject t = trip(st, r); synchronized (st) { st.trips.remove(t); } return new JsonArray(); }, "exhibition/del_trip");
        sv.on(r -> {
            JsonObject t = trip(st, r);
            synchronized (st) { t.addProperty("is_clock", 1); }
            return new JsonArray();
        }, "exhibition/clock_trip");

        sv.on(r -> {
            int t = r.num("lf_typeid", 0);
            JsonObject o;
            // Items marked received (lf_mark) are off the list.
            synchronized (st) { o = page(newest(filter(st.lostfound, x -> s(x, "lf_mark").isEmpty() && (t == 0 || i(x, "lf_typeid") == t))), r); }
            o.add("lf_types", st.list("lf_types"));
            return o;
        }, "lostfound/list");
        sv.on(r -> {
            Store.User u = r.login();
            if (u.isAdmin != 1) throw new StubServer.ApiError(403, "无权限");
            int t = r.num("lf_typeid", 0);
            JsonObject type = find(st.list("lf_types"), "lf_typeid", t);
            byte[] img = r.files.get("lf_img");
            JsonObject o = new JsonObject();
            int id = st.id();
            o.addProperty("lf_id", id); o.addProperty("lf_sn", "LF" + id); o.addProperty("lf_typeid", t);
            o.addProperty("lf_typename", s(type, "lf_typename")); o.addProperty("lf_time", r.need("lf_time"));
            o.addProperty("lf_address", r.str("lf_address", "")); o.addProperty("lf_img", img == null ? "" : st.saveUpload(img)); o.addProperty("lf_mark", "");
            synchronized (st) { st.lostfound.add(o); }
            return o;
        }, "lostfound/save");
        sv.on(r -> {
            r.login();
            synchronized (st) { find(st.lostfound, "lf_id", r.num("lf_id", 0)).addProperty("lf_mark", r.need("lf_mark")); }
            return new JsonArray();
        }, "lostfound/received");
    }

    static JsonObject trip(Store st, Req r) {
        Store.User u = r.login();
        synchronized (st) {
            JsonObject t = find(st.trips, "etrip_id", r.num("etrip_id", 0));
            if (i(t, "uid") != u.uid) throw new StubServer.ApiError(404, "no trip");
            return t;
        }
    }

    static JsonArray newest(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int k = a.size() - 1; k >= 0; k--) r.add(a.get(k));
        return r;
    }

    /** A favourite as the collection list shows it: item_type 1 is an exhibition, others an exhibit. */
    static JsonObject collection(Store st, String type, int id) {
        JsonObject o = new JsonObject();
        boolean eg = type.equals("1");
        JsonObject src = eg ? find(st.list("exhibitions"), "eg_id", id) : find(st.list("exhibits"), "exhibit_id", id);
        o.addProperty("obj_name", s(src, eg ? "eg_name" : "exhibit_name"));
        o.addProperty("obj_img", s(src, eg ? "ext_group_image" : "list_img"));
        o.addProperty("item_id", String.valueOf(id));
        o.addProperty("status", eg ? i(src, "status") : 2);
        o.addProperty("if_hot", i(src, "if_hot")); o.addProperty("if_home", eg ? i(src, "if_home") : i(src, "is_home"));
        o.addProperty("obj_img_width", eg ? "330" : s(src, "list_img_width"));
        o.addProperty("obj_img_height", eg ? "440" : s(src, "list_img_height"));
        o.addProperty("tag", s(src, "tag"));
        o.addProperty("content_url", s(src, "content_url"));
        return o;
    }

    static JsonObject info(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", u.phone); o.addProperty("nickname", u.nickname); o.addProperty("avatar", u.avatar);
        o.addProperty("birthday", u.birthday); o.addProperty("sex", u.sex); o.addProperty("is_test", 0); o.addProperty("is_admin", u.isAdmin);
        o.addProperty("jtoken", u.jtoken);
        return o;
    }

    static JsonObject profile(Store st, Store.User u) {
        st.issueTokens(u);
        JsonObject o = new JsonObject();
        o.addProperty("phone", u.phone); o.addProperty("jtoken", u.jtoken); o.addProperty("nickname", u.nickname); o.addProperty("avatar", u.avatar);
        return o;
    }
}
