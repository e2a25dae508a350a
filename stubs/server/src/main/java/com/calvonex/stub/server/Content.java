// Part of the stand-in for the museum's API server: the museum content endpoints (home, exhibitions,
// exhibits, audio, search, guide maps and routes, courses, goods, notices, text pages).
package com.calvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.calvonex.stub.server.Store.filter;
import static com.calvonex.stub.server.Store.find;
import static com.calvonex.stub.server.Store.i;
import static com.calvonex.stub.server.Store.page;
import static com.calvonex.stub.server.Store.s;

class Content {
    static void register(StubServer sv) {
        Store st = sv.store;
        sv.on(r -> st.obj("loading"), "home/loading");
        sv.on(r -> version(st, r.str("version_no", "")), "version");
        sv.on(r -> {
            JsonObject v = st.obj("version");
            JsonObject o = new JsonObject();
            o.addProperty("version_id", s(v, "version_id"));
            o.addProperty("version_no", s(v, "version_no"));
            o.addProperty("version_url", s(v, "url"));
            o.addProperty("version_info", s(v, "des"));
            o.addProperty("install", "1");
            o.addProperty("created_at", s(v, "update_time"));
            o.addProperty("is_new", r.num("version_id", 0) >= i(v, "version_id") ? 1 : 0);
            return o;
        }, "system/check_version");
        sv.on(r -> {
            JsonObject o = st.obj("home").deepCopy();
            o.add("carousel", st.list("carousel"));
            o.add("exhibit_list", filter(st.list("exhibits"), e -> i(e, "is_home") == 1));
            o.add("exhibition_list", withType(st, filter(st.list("exhibitions"), e -> i(e, "if_home") == 1)));
            return o;
        }, "home");
        sv.on(r -> {
            JsonObject a = st.obj("adslot").getAsJsonObject(r.str("dr_position", ""));
            if (a != null) return a;
            JsonObject o = new JsonObject();
            o.addProperty("resource_url", ""); o.addProperty("resource_type", ""); o.addProperty("jump_type", 0); o.addProperty("jump_content", "");
            return o;
        }, "home/adslot");
        sv.on(r -> {
            int t = r.num("egt_id", 0), th = r.num("egth_id", 0), status = r.num("status", 0), home = r.num("if_home", 0);
            List<JsonElement> l = new ArrayList<>();
            filter(st.list("exhibitions"), e -> (t == 0 || i(e, "egt_id") == t) && (th == 0 || i(e, "egth_id") == th)
                    && (status == 0 || i(e, "status") == status) && (home != 1 || i(e, "if_home") == 1)).forEach(l::add);
            Comparator<JsonElement> c = Comparator.comparing(e -> s(e, "start_time"));
            l.sort("asc".equals(r.str("sort", "desc")) ? c : c.reversed());
            JsonArray a = new JsonArray();
            l.forEach(a::add);
            return page(withType(st, a), r);
        }, "exhibition/list");
        sv.on(r -> st.list("exhibition_types"), "exhibition/list_type");
        sv.on(r -> exhibition(st, r, r.num("eg_id", 0)), "exhibition/getone", "exhibition/get_explain");
        sv.on(r -> all(0, filter(st.list("exhibit_cates"), e -> i(e, "parent_id") == 0)), "exhibit_cate_list");
        sv.on(r -> all(0, filter(st.list("exhibit_cates"), e -> i(e, "parent_id") == 0 && i(e, "is_jp") == 1)), "exhibit_cate_list_jp");
        sv.on(r -> {
            int p = r.num("parent_id", 0), home = r.num("is_home", 0);
            return all(p, filter(st.list("exhibit_cates"), e -> p != 0 && i(e, "parent_id") == p && (home != 1 || i(e, "is_home") == 1)));
        }, "exhibit_son_cate_list");
        sv.on(r -> {
            int c = r.num("cate_id", 0), sc = r.num("son_cate_id", 0), home = r.num("is_home", 0), d = r.num("display_id", 0);
            return page(filter(st.list("exhibits"), e -> (c == 0 || i(e, "cate_id") == c) && (sc == 0 || i(e, "son_cate_id") == sc)
                    && (home != 1 || i(e, "is_home") == 1) && (d == 0 || i(e, "display_id") == d)), r);
        }, "exhibit_list", "display_exhibit_list");
        sv.on(r -> page(st.list("exhibits"), r), "exhibit_search_list");
        sv.on(r -> exhibit(st, r, find(st.list("exhibits"), "exhibit_id", r.num("exhibit_id", 0))), "exhibit/detail");
        sv.on(r -> exhibit(st, r, one(filter(st.list("exhibits"), e -> s(e, "exhibit_num").equals(r.str("exhibit_num", ""))))), "exhibit/detail_by_num");
        sv.on(r -> {
            JsonObject e = one(filter(st.list("exhibits"), x -> s(x, "bluenum").equals(r.str("bluenum", ""))));
            JsonObject o = new JsonObject();
            o.addProperty("exhibit_id", i(e, "exhibit_id")); o.addProperty("exhibition_id", i(e, "display_id"));
            return o;
        }, "exhibit/detail_by_bluenum");
        sv.on(r -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", st.list("virtual").size());
            o.add("data", page(st.list("virtual"), r).get("list"));
            return o;
        }, "home/get_gw_content");
        sv.on(r -> {
            int eg = r.num("eg_id", 0);
            return filter(st.list("exhibits"), e -> i(e, "eg_id") == eg && !s(e, "audio").isEmpty());
        }, "exhibition/get_audios");
        sv.on(r -> {
            int d = r.num("display_id", 0);
            return page(filter(st.list("exhibits"), e -> (d == 0 || i(e, "display_id") == d) && !s(e, "audio").isEmpty()), r);
        }, "exhibit/get_audios");
        sv.on(r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st.list("exhibitions")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                int eg = i(e, "eg_id");
                o.addProperty("audio_num", filter(st.list("exhibits"), x -> i(x, "eg_id") == eg && !s(x, "audio").isEmpty()).size());
                a.add(o);
            }
            return page(a, r);
        }, "exhibition/get_explain_list");
        sv.on(r -> { listen(st, "exhibits", "exhibit_id", r.num("ega_id", 0)); return new JsonArray(); }, "exhibition/audio_point");
        sv.on(r -> { listen(st, "exhibits", "exhibit_id", r.num("exhibit_id", 0)); return new JsonArray(); }, "exhibit/audio_point");
        sv.on(r -> st.list("search_hot"), "search/hot");
        sv.on(r -> {
            String k = r.str("keywords", "");
            JsonObject o = new JsonObject();
            o.add("exhibition", hits(filter(st.list("exhibitions"), e -> s(e, "eg_name").contains(k)), 1, "eg_id", "eg_name", "ext_group_image"));
            JsonArray ex = filter(st.list("exhibits"), e -> s(e, "exhibit_name").contains(k));
            o.add("exhibit", hits(ex, 2, "exhibit_id", "exhibit_name", "list_img"));
            o.add("collection", hits(filter(ex, e -> i(e, "is_collect") == 1), 3, "exhibit_id", "exhibit_name", "list_img"));
            return o;
        }, "search/get_result");
        sv.on(r -> {
            JsonObject o = new JsonObject();
            o.addProperty("bg_url", "/files/share.png");
            o.addProperty("img_url", s(find(st.list("exhibitions"), "eg_id", r.num("eg_id", 0)), "ext_group_image"));
            return o;
        }, "exhibition/share");
        sv.on(r -> {
            JsonObject o = new JsonObject();
            o.addProperty("share_url", "/files/share.png");
            o.addProperty("img_url", s(find(st.list("exhibits"), "exhibit_id", r.num("exhibit_id", 0)), "list_img"));
            return o;
        }, "exhibit/share_img");
        sv.on(r -> htmlPage(html(st, "exhibit", find(st.list("exhibits"), "exhibit_id", r.num("exhibit_id", 0)), "exhibit_name")), "exhibit/share_link", "exhibit/content_html");
        sv.on(r -> htmlPage(html(st, "exhibition", find(st.list("exhibitions"), "eg_id", r.num("eg_id", 0)), "eg_name")), "exhibition/share_link", "exhibition/content_html");
        sv.on(r -> {
            String key = r.path.substring(r.path.lastIndexOf('/') + 1);
            JsonObject t = st.obj("texts").getAsJsonObject(key);
            if (t == null) throw new StubServer.ApiError(404, "no text " + key);
            boolean app = !r.str("device", "").isEmpty() || !r.str("version_id", "").isEmpty();
            if (!app) return StubServer.Raw.html(s(t, "content"));
            return key.equals("cgxz") ? t.getAsJsonArray("items") : t;
        }, "text/*", "course_intro", "classroom_intro", "wenchuang/wenchuang_intro");
        sv.on(r -> st.list("coordinates"), "coordinate_list");
        sv.on(r -> st.obj("ticketinfo"), "home/ticketinfo");
        sv.on(r -> page(st.list("courses"), r), "course_list");
        sv.on(r -> page(st.list("lectures"), r), "classroom_list");
        sv.on(r -> find(st.list("lectures"), "c_id", r.num("c_id", 0)), "classroom_detail");
        sv.on(r -> filter(st.list("wenchuang"), e -> i(e, "is_recommend") == 1), "home/wcinfo");
        sv.on(r -> {
            int rec = r.num("is_recommend", 0), t = r.num("wc_type", 0);
            return page(filter(st.list("wenchuang"), e -> (rec == 0 || i(e, "is_recommend") == rec) && (t == 0 || i(e, "wc_type") == t)), r);
        }, "wenchuang/list");
        sv.on(r -> find(st.list("wenchuang"), "wc_id", r.num("wc_id", 0)), "wenchuang/detail");
        sv.on(r -> htmlPage(html(st, "wenchuang", find(st.list("wenchuang"), "wc_id", r.num("wc_id", 0)), "wc_name")), "wenchuang/desc_html");
        sv.on(r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : st.list("wenchuang")) a.add(s(e, "img"));
            return a;
        }, "wenchuang/wenchuang_imgs");
        sv.on(r -> st.obj("canyin"), "home_canyin");
        sv.on(r -> page(st.list("notices"), r), "notice/list");
        sv.on(r -> find(st.list("notices"), "not_id", r.num("not_id", 0)), "notice/detail");
        Guide.register(sv);
    }

    static JsonElement version(Store st, String asked) {
        JsonObject v = st.obj("version").deepCopy();
        // 0 up to date, 1 optional, 2 forced (below the oldest version still allowed)
        v.addProperty("update_type", compare(asked, s(v, "version_no")) >= 0 ? 0 : compare(asked, s(v, "min_version_no")) < 0 ? 2 : 1);
        return v;
    }

    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0, q = k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static JsonArray withType(Store st, JsonArray a) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("egt_name", s(find(st.list("exhibition_types"), "egt_id", i(e, "egt_id")), "type_name"));
            r.add(o);
        }
        return r;
    }

    static JsonObject one(JsonArray a) {
        if (a.size() == 0) throw new StubServer.ApiError(404, "未找到展品");
        return a.get(0).getAsJsonObject();
    }

    static synchronized void listen(Store st, String list, String key, int id) {
        JsonObject o = find(st.list(list), key, id);
        o.addProperty("listen_num", i(o, "listen_num") + 1);
    }

    static boolean fav(Req r, String type, int id) {
        Store.User u = r.user();
        if (u == null) return false;
        synchronized (r.store) {
            for (String[] f : u.favs) if (f[0].equals(type) && f[1].equals(String.valueOf(id))) return true;
        }
        return false;
    }

    static JsonObject exhibition(Store st, Req r, int id) {
        JsonObject e = find(st.list("exhibitions"), "eg_id", id).deepCopy();
        e.addProperty("type_name", s(find(st.list("exhibition_types"), "egt_id", i(e, "egt_id")), "type_name"));
        JsonArray ex = filter(st.list("exhibits"), x -> i(x, "eg_id") == id);
        JsonArray audio = filter(ex, x -> !s(x, "audio").isEmpty());
        e.add("exhibit", ex); e.addProperty("exhibit_num", ex.size());
        e.add("audio", audio); e.addProperty("audio_num", audio.size());
        e.addProperty("video_num", e.getAsJsonArray("video").size());
        e.addProperty("is_collection", fav(r, "1", id) ? 1 : 0);
        Store.User u = r.user();
        int trip = 0;
        if (u != null) synchronized (st) { trip = filter(st.trips, t -> i(t, "uid") == u.uid && i(t, "eg_id") == id).size() > 0 ? 1 : 0; }
        e.addProperty("if_trip", trip);
        return e;
    }

    static JsonObject exhibit(Store st, Req r, JsonObject x) {
        JsonObject e = x.deepCopy();
        synchronized (Content.class) { x.addProperty("visit_num", i(x, "visit_num") + 1); }
        e.addProperty("cate_name", s(find(st.list("exhibit_cates"), "cate_id", i(e, "cate_id")), "cate_name"));
        e.addProperty("is_collection", fav(r, "3", i(e, "exhibit_id")) || fav(r, "2", i(e, "exhibit_id")) ? 1 : 0);
        return e;
    }

    /** A category list headed by "全部" (cate_id 0, every item of the level above), as the app's tabs expect. */
    static JsonArray all(int parent, JsonArray cates) {
        JsonObject a = new JsonObject();
        a.addProperty("cate_id", 0); a.addProperty("parent_id", parent); a.addProperty("cate_name", "全部");
        JsonArray l = new JsonArray();
        l.add(a);
        l.addAll(cates);
        return l;
    }

    static JsonArray hits(JsonArray a, int type, String id, String name, String img) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a) {
            JsonObject h = new JsonObject();
            h.addProperty("sname", s(e, name)); h.addProperty("type", type); h.addProperty("item_id", i(e, id));
            h.addProperty("search_id", i(e, id)); h.addProperty("img_src", s(e, img)); h.addProperty("content_url", s(e, "content_url"));
            r.add(h);
        }
        return r;
    }

    static String[] html(Store st, String kind, JsonObject o, String name) {
        return new String[]{s(o, name), "<p>" + s(o, kind.equals("wenchuang") ? "wc_desc" : "content") + "</p>"};
    }

    static StubServer.Raw htmlPage(String[] t) { return htmlPage(t[0], t[1]); }

    static StubServer.Raw htmlPage(String title, String body) {
        return StubServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
    }
}
