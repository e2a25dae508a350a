// Part of the stand-in for the museum's API server: the indoor guide (floors, halls, service points)
// and the tour routes, recommended ones from data.json and the users' own kept in memory.
package com.calvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.calvonex.stub.server.Store.filter;
import static com.calvonex.stub.server.Store.find;
import static com.calvonex.stub.server.Store.i;
import static com.calvonex.stub.server.Store.page;
import static com.calvonex.stub.server.Store.s;

class Guide {
    static void register(StubServer sv) {
        Store st = sv.store;
        sv.on(r -> {
            JsonObject o = new JsonObject();
            o.add("map_list", st.list("maps"));
            JsonArray ex = new JsonArray();
            for (JsonElement h : st.list("halls")) ex.add(hallBean(st, h.getAsJsonObject()));
            o.add("exhibition_list", ex);
            o.add("show_type_list", st.list("services"));
            return o;
        }, "guidance/show_type_list");
        sv.on(r -> {
            // display_id is an exhibition's id: the halls it is shown in, and every map (the app keeps the floors they are on).
            JsonObject eg = find(st.list("exhibitions"), "eg_id", r.num("display_id", 0));
            JsonArray a = new JsonArray();
            for (JsonElement h : filter(st.list("halls"), x -> i(x, "eg_id") == i(eg, "eg_id"))) {
                JsonObject b = new JsonObject();
                for (String k : new String[]{"map_id", "x", "y", "eg_id"}) b.add(k, h.getAsJsonObject().get(k));
                b.addProperty("eg_name", s(eg, "eg_name")); b.addProperty("img", "@" + s(eg, "ext_group_image"));
                a.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("map_list", st.list("maps"));
            o.add("display_list", a);
            return o;
        }, "guidance/display_position");
        sv.on(r -> {
            JsonObject e = find(st.list("exhibits"), "exhibit_id", r.num("exhibit_id", 0));
            JsonObject o = find(st.list("maps"), "map_id", i(e, "map_id")).deepCopy();
            for (String k : new String[]{"exhibit_id", "exhibit_name", "x", "y"}) o.add(k, e.get(k));
            o.addProperty("icon_img", "@" + s(e, "icon_img")); o.addProperty("detail_img", "@" + s(e, "list_img"));
            return o;
        }, "guidance/exhibit_position");
        sv.on(r -> {
            JsonObject svc = find(st.list("services"), "show_type_id", r.num("type", 0));
            JsonObject o = new JsonObject();
            o.add("map_list", st.list("maps"));
            o.add("service_info", svc);
            return o;
        }, "guidance/service_position");
        sv.on(r -> {
            int id = r.num("point_id", 0);
            for (JsonElement svc : st.list("services"))
                for (JsonElement p : svc.getAsJsonObject().getAsJsonArray("point_list"))
                    if (i(p, "point_id") == id) {
                        JsonObject o = new JsonObject();
                        o.add("map_info", find(st.list("maps"), "map_id", i(p, "map_id")));
                        o.add("point_info", p);
                        return o;
                    }
            throw new StubServer.ApiError(404, "no point " + id);
        }, "guidance/service_point_info");
        sv.on(r -> st.obj("guidance_explain"), "guidance/guidance_explain");
        sv.on(r -> {
            int t = r.num("type", 0);
            return filter(st.list("routes"), e -> t == 0 || i(e, "type") == t);
        }, "guidance/guide_route_list");
        sv.on(r -> {
            JsonObject route = find(st.list("routes"), "route_id", r.num("route_id", 0));
            JsonObject o = detail(st, route.getAsJsonArray("halls"), s(route, "visit_time"));
            o.add("route_list", filter(st.list("routes"), e -> i(e, "type") == i(route, "type")));
            return o;
        }, "guidance/guide_route_info");
        sv.on(r -> {
            JsonObject route = st.list("routes").get(0).getAsJsonObject();
            return detail(st, route.getAsJsonArray("halls"), s(route, "visit_time"));
        }, "guidance/recommend_route_info");
        sv.on(r -> {
            Store.User u = r.login();
            JsonArray a = new JsonArray();
            synchronized (st) {
                for (JsonElement e : filter(st.routes, x -> i(x, "uid") == u.uid)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    JsonArray ids = o.getAsJsonArray("dispaly_id_arr");
                    int n = 0;
                    for (JsonElement d : hallsOf(st, ids)) n += exhibitsOf(st, d.getAsInt()).size();
                    o.addProperty("dispaly_num", String.valueOf(ids.size()));
                    o.addProperty("exhibit_num", n);
                    o.addProperty("visit_time", hours(ids.size()));
                    o.addProperty("list_img", ids.size() > 0 ? s(find(st.list("exhibitions"), "eg_id", ids.get(0).getAsInt()), "ext_group_image") : "");
                    a.add(o);
                }
            }
            return a;
        }, "guidance/user_route_list");
        sv.on(r -> {
            JsonObject route = ownRoute(st, r);
            JsonArray ids = route.getAsJsonArray("dispaly_id_arr");
            return detail(st, hallsOf(st, ids), hours(ids.size()));
        }, "guidance/user_route_info");
        sv.on(r -> {
            Store.User u = r.login();
            JsonArray ids = new JsonArray();
            // The ids are the exhibitions picked (eg_id), each shown in a hall.
            for (String d : r.all("display_id_arr[]")) { find(st.list("halls"), "eg_id", Integer.parseInt(d)); ids.add(Integer.parseInt(d)); }
            if (ids.size() == 0) throw new StubServer.ApiError(400, "请选择展厅");
            JsonObject route;
            synchronized (st) {
                if (r.num("route_id", 0) > 0) route = ownRoute(st, r);
                else {
                    route = new JsonObject();
                    route.addProperty("route_id", st.id());
                    route.addProperty("uid", u.uid);
                    st.routes.add(route);
                }
                route.add("dispaly_id_arr", ids);
            }
            JsonObject o = new JsonObject();
            o.addProperty("route_id", i(route, "route_id"));
            return o;
        }, "guidance/edit_user_route");
        sv.on(r -> {
            JsonObject route = ownRoute(st, r);
            synchronized (st) { st.routes.remove(route); }
            return new JsonArray();
        }, "guidance/del_user_route");
        sv.on(r -> {
            JsonObject h = find(st.list("halls"), "exhibition_id", r.num("exhibition_id", 0));
            JsonObject o = find(st.list("maps"), "map_id", i(h, "map_id")).deepCopy();
            o.addProperty("exhibition_id", i(h, "exhibition_id"));
            o.addProperty("title", s(h, "exhibition_name"));
            o.addProperty("route_img", "@/files/route.png");
            JsonArray ex = new JsonArray();
            int eg = r.num("eg_id", 0);
            for (JsonElement e : exhibitsOf(st, i(h, "exhibition_id"))) {
                if (eg != 0 && i(e, "eg_id") != eg) continue;
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("audio", s(e, "audio").isEmpty() ? "" : "@" + s(e, "audio"));
                m.addProperty("icon_img", "@" + s(e, "icon_img"));
                m.addProperty("list_img", "@" + s(e, "list_img"));
                ex.add(m);
            }
            o.add("exhibit_list", ex);
            JsonArray shows = new JsonArray();
            for (JsonElement x : st.list("halls")) {
                if (i(x, "map_id") != i(h, "map_id")) continue;
                JsonObject d = new JsonObject();
                d.addProperty("eg_id", i(x, "eg_id")); d.addProperty("exhibition_id", i(x, "exhibition_id")); d.addProperty("title", s(x, "exhibition_name"));
                shows.add(d);
            }
            o.add("display_exhibition_list", shows);
            return o;
        }, "guidance/exhibition_info");
        sv.on(r -> {
            int t = r.num("egt_id", 0);
            JsonArray a = new JsonArray();
            for (JsonElement e : filter(st.list("exhibitions"), x -> i(x, "status") == 2 && (t == 0 || i(x, "egt_id") == t))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"eg_id", "eg_name", "ext_group_image", "ext_group_place", "egt_id"}) o.add(k, e.getAsJsonObject().get(k));
                JsonArray ex = new JsonArray();
                for (JsonElement x : filter(st.list("exhibits"), x -> i(x, "eg_id") == i(e, "eg_id"))) ex.add(small(x));
                JsonObject son = new JsonObject();
                son.add("exhibit", ex); son.addProperty("count", ex.size());
                o.add("son", son);
                a.add(o);
            }
            JsonObject p = page(a, r);
            p.remove("page");
            return p;
        }, "exhibition/get_cuexhibition");
    }

    static JsonObject ownRoute(Store st, Req r) {
        Store.User u = r.login();
        int id = r.num("route_id", 0);
        synchronized (st) {
            JsonObject route = find(st.routes, "route_id", id);
            if (i(route, "uid") != u.uid) throw new StubServer.ApiError(404, "no route_id " + id);
            return route;
        }
    }

    /** The halls of a user's route: the first hall of each of its exhibitions. */
    static JsonArray hallsOf(Store st, JsonArray egs) {
        JsonArray a = new JsonArray();
        for (JsonElement e : egs) a.add(i(find(st.list("halls"), "eg_id", e.getAsInt()), "exhibition_id"));
        return a;
    }

    /** Half an hour for each exhibition, in hours (the app appends 小时). */
    static String hours(int n) { return n % 2 == 0 ? String.valueOf(n / 2) : n / 2 + ".5"; }

    static JsonArray exhibitsOf(Store st, int hall) { return filter(st.list("exhibits"), e -> i(e, "display_id") == hall); }

    static JsonObject small(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("exhibit_id", e.getAsJsonObject().get("exhibit_id")); o.add("exhibit_name", e.getAsJsonObject().get("exhibit_name"));
        return o;
    }

    static JsonObject hallBean(Store st, JsonObject h) {
        JsonObject eg = find(st.list("exhibitions"), "eg_id", i(h, "eg_id"));
        JsonObject o = h.deepCopy();
        o.addProperty("audios", "@/files/audio.wav");
        o.addProperty("audios_time", "60");
        o.addProperty("img", "@" + s(eg, "ext_group_image"));
        o.addProperty("poiImg", "@/files/icon.png");
        o.addProperty("eg_name", s(eg, "eg_name"));
        o.addProperty("totalNum", exhibitsOf(st, i(h, "exhibition_id")).size());
        o.addProperty("eg_type", s(find(st.list("exhibition_types"), "egt_id", i(eg, "egt_id")), "type_name"));
        o.addProperty("eg_des", s(eg, "content"));
        o.addProperty("go_exhibition", "1");
        o.addProperty("content_url", s(eg, "content_url"));
        return o;
    }

    /** Route details through the given halls, in order. */
    static JsonObject detail(Store st, JsonArray halls, String time) {
        JsonArray list = new JsonArray(), egs = new JsonArray(), mapIds = new JsonArray(), roads = new JsonArray();
        for (JsonElement id : halls) {
            JsonObject h = find(st.list("halls"), "exhibition_id", id.getAsInt());
            JsonObject eg = find(st.list("exhibitions"), "eg_id", i(h, "eg_id"));
            JsonArray ex = new JsonArray();
            for (JsonElement e : exhibitsOf(st, id.getAsInt())) ex.add(small(e));
            JsonObject b = new JsonObject();
            b.addProperty("exhibition_id", String.valueOf(i(h, "exhibition_id")));
            for (String k : new String[]{"exhibition_name", "map_id", "x", "y", "eg_id"}) b.add(k, h.get(k));
            b.addProperty("eg_name", s(eg, "eg_name")); b.addProperty("img", "@" + s(eg, "ext_group_image"));
            b.addProperty("exhibit_total_num", String.valueOf(ex.size()));
            b.add("exhibit_list", ex);
            list.add(b);
            JsonObject g = new JsonObject();
            g.addProperty("eg_id", String.valueOf(i(eg, "eg_id"))); g.addProperty("eg_name", s(eg, "eg_name")); g.addProperty("img", "@" + s(eg, "ext_group_image"));
            g.add("exhibit_list", ex);
            JsonObject hl = new JsonObject();
            hl.addProperty("exhibition_id", String.valueOf(i(h, "exhibition_id"))); hl.addProperty("exhibition_name", s(h, "exhibition_name"));
            hl.addProperty("num", String.valueOf(ex.size())); hl.addProperty("go_exhibition", "1");
            JsonArray hls = new JsonArray(); hls.add(hl);
            g.add("exhibition_list", hls);
            egs.add(g);
            JsonObject road = null;
            for (JsonElement x : roads) if (i(x, "map_id") == i(h, "map_id")) road = x.getAsJsonObject();
            if (road == null) {
                road = new JsonObject();
                road.addProperty("map_id", i(h, "map_id"));
                JsonArray info = new JsonArray(); info.add(new JsonArray());
                road.add("road_info", info);
                roads.add(road);
                mapIds.add(i(h, "map_id"));
            }
            JsonObject c = new JsonObject();
            c.add("x", h.get("x")); c.add("y", h.get("y"));
            road.getAsJsonArray("road_info").get(0).getAsJsonArray().add(c);
        }
        JsonObject o = new JsonObject();
        o.add("map_list", filter(st.list("maps"), m -> mapIds.contains(m.get("map_id"))));
        // The app shows it as "N个展厅".
        o.addProperty("exhibition_total_num", String.valueOf(list.size()));
        o.addProperty("visit_time", time);
        o.add("exhibition_list", list);
        o.add("road_data", roads);
        o.add("eg_list", egs);
        return o;
    }
}
