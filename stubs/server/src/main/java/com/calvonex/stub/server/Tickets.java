// Part of the stand-in for the museum's API server: the TICKET domain (calendar with stock, ticket
// types, orders, cancel and refund). An order of free tickets is booked at once (status 1); one with a
// price waits for a payment (status 2) that the app never makes, and can be cancelled. Each ticket's
// code is served as a QR picture (zxing) under /files/.
package com.calvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.calvonex.stub.server.Store.filter;
import static com.calvonex.stub.server.Store.find;
import static com.calvonex.stub.server.Store.i;
import static com.calvonex.stub.server.Store.s;

class Tickets {
    static final String[] STATUS = {"", "已预约", "待支付", "已取消", "已退票"};

    static void register(StubServer sv) {
        Store st = sv.store;
        JsonObject t = st.obj("ticket");
        sv.on(r -> {
            JsonObject o = new JsonObject();
            JsonArray days = new JsonArray();
            LocalDate d = LocalDate.now();
            for (int k = 0; k < 14; k++, d = d.plusDays(1)) {
                // Closed weekdays ("1" Monday .. "7" Sunday) can't be booked.
                if (t.getAsJsonArray("closed_pre_week").contains(new com.google.gson.JsonPrimitive(String.valueOf(d.getDayOfWeek().getValue())))) continue;
                int td = Integer.parseInt(d.toString().replace("-", ""));
                JsonObject day = new JsonObject();
                day.addProperty("td_id", td); day.addProperty("t_date", d.toString());
                JsonArray tps = new JsonArray();
                int sum = 0;
                for (JsonElement tp : t.getAsJsonArray("tps")) {
                    JsonObject x = new JsonObject();
                    int id = td * 10 + i(tp, "tp_id"), left = stock(st, id, i(tp, "stock"));
                    x.addProperty("td_tp_id", id); x.addProperty("tp_last_stock", left); x.addProperty("tp_id", i(tp, "tp_id"));
                    tps.add(x);
                    sum += left;
                }
                day.addProperty("tp_last_stock_sum", sum);
                day.add("tp", tps);
                days.add(day);
            }
            o.add("yy_date", days);
            o.add("tps", t.getAsJsonArray("tps"));
            o.add("closed_pre_week", t.getAsJsonArray("closed_pre_week"));
            o.add("closed_date", new JsonArray());
            o.add("opened_date", new JsonArray());
            return o;
        }, "ticket/calendar");
        sv.on(r -> t.getAsJsonObject("text_tip"), "ticket/text_tip");
        sv.on(r -> {
            int id = r.num("td_tp_id", 0);
            JsonObject o = new JsonObject();
            o.addProperty("isIs_night_show", false);
            JsonArray pts = t.getAsJsonArray("pt_data").deepCopy();
            for (JsonElement pt : pts) for (JsonElement x : pt.getAsJsonObject().getAsJsonArray("pt_tickets")) x.getAsJsonObject().addProperty("td_tp_id", id);
            o.add("pt_data", pts);
            o.add("cardtype", t.getAsJsonArray("cardtype"));
            return o;
        }, "ticket/detail");
        sv.on(r -> order(st, t, r, r.num("td_tp_id", 0), r.all("pt_id[]"), r.all("toi_username[]"), r.all("toi_cardtype_id[]"), r.all("toi_card_num[]"), r.all("td_tp_ids[]")), "ticketorder");
        sv.on(r -> {
            r.login();
            JsonObject o = new JsonObject();
            o.addProperty("order_key", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("_time", String.valueOf(System.currentTimeMillis() / 1000));
            return o;
        }, "ticketorder/prepare");
        sv.on(r -> {
            // The body is a TicketOrderEn: td_tp_id and a list of visitors.
            JsonObject en = new JsonParser().parse(r.str("list", "").isEmpty() ? r.body : "{\"td_tp_id\":\"" + r.str("td_tp_id", "0") + "\",\"list\":" + r.str("list", "[]") + "}").getAsJsonObject();
            List<String> pt = new ArrayList<>(), name = new ArrayList<>(), card = new ArrayList<>(), num = new ArrayList<>(), tks = new ArrayList<>();
            for (JsonElement v : en.getAsJsonArray("list")) {
                pt.add(s(v, "pt_id")); name.add(s(v, "toi_username")); card.add(s(v, "toi_cardtype_id")); num.add(s(v, "toi_card_num"));
                List<String> ids = new ArrayList<>();
                for (JsonElement x : v.getAsJsonObject().getAsJsonArray("td_tp_ids")) ids.add(x.getAsString());
                tks.add(String.join(",", ids));
            }
            return order(st, t, r, i(en, "td_tp_id"), pt, name, card, num, tks);
        }, "ticketorder/excute");
        sv.on(r -> {
            Store.User u = r.login();
            JsonArray a = new JsonArray();
            synchronized (st) {
                for (JsonElement o : filter(st.orders, x -> i(x, "uid") == u.uid)) {
                    JsonObject m = o.getAsJsonObject().deepCopy();
                    m.addProperty("people", m.getAsJsonArray("item").size());
                    m.remove("item");
                    a.add(m);
                }
            }
            return Users.newest(a);
        }, "my/ticketorder");
        sv.on(r -> { synchronized (st) { return own(st, r); } }, "my/ticketorder/detail");
        sv.on(r -> {
            synchronized (st) {
                JsonObject o = own(st, r);
                if (i(o, "order_status") != 1 && i(o, "order_status") != 2) throw new StubServer.ApiError(400, "订单不能取消");
                for (JsonElement v : o.getAsJsonArray("item"))
                    for (JsonElement k : v.getAsJsonObject().getAsJsonArray("tickets")) { k.getAsJsonObject().addProperty("can_refund", true); refund(st, o, k.getAsJsonObject()); }
                status(o, 3);
                return new JsonArray();
            }
        }, "ticketorder/cancel");
        sv.on(r -> {
            Store.User u = r.login();
            List<String> ids = List.of(r.need("titem_ids").split(","));
            int n = 0;
            synchronized (st) {
                for (JsonElement o : filter(st.orders, x -> i(x, "uid") == u.uid)) {
                    for (JsonElement v : o.getAsJsonObject().getAsJsonArray("item"))
                        for (JsonElement k : v.getAsJsonObject().getAsJsonArray("tickets"))
                            if (ids.contains(s(k, "titem_id")) && k.getAsJsonObject().get("can_refund").getAsBoolean()) { refund(st, o.getAsJsonObject(), k.getAsJsonObject()); n++; }
                    boolean any = false;
                    for (JsonElement v : o.getAsJsonObject().getAsJsonArray("item"))
                        for (JsonElement k : v.getAsJsonObject().getAsJsonArray("tickets")) any |= k.getAsJsonObject().get("can_refund").getAsBoolean();
                    o.getAsJsonObject().addProperty("can_refund", any);
                    if (!any && i(o, "order_status") == 1) status(o.getAsJsonObject(), 4);
                }
            }
            if (n == 0) throw new StubServer.ApiError(400, "没有可退的票");
            return new JsonArray();
        }, "ticketorder/refund");
    }

    static int stock(Store st, int tdTp, int full) {
        synchronized (st) { return st.stock.computeIfAbsent(tdTp, x -> full); }
    }

    static void status(JsonObject o, int s) {
        o.addProperty("order_status", s);
        o.addProperty("order_status_show", STATUS[s]);
        if (s > 2) o.addProperty("can_refund", false);
    }

    /** A visitor whose tickets are all refunded gives the place back to the stock. */
    static void refund(Store st, JsonObject order, JsonObject k) {
        if (!k.get("can_refund").getAsBoolean()) return;
        k.addProperty("can_refund", false); k.addProperty("toi_status", 2); k.addProperty("toi_status_show", "已退票"); k.addProperty("jp_qrcode", "");
        int gone = 0;
        for (JsonElement v : order.getAsJsonArray("item")) {
            boolean left = false;
            for (JsonElement x : v.getAsJsonObject().getAsJsonArray("tickets")) left |= x.getAsJsonObject().get("can_refund").getAsBoolean();
            if (!left) gone++;
        }
        st.stock.merge(i(order, "td_tp_id"), gone - i(order, "returned"), Integer::sum);
        order.addProperty("returned", gone);
    }

    static JsonObject own(Store st, Req r) {
        Store.User u = r.login();
        JsonObject o = find(st.orders, "torder_id", r.num("torder_id", 0));
        if (i(o, "uid") != u.uid) throw new StubServer.ApiError(404, "no order");
        return o;
    }

    /** The ticket's code drawn as a QR picture under /files/; its URL is what the app loads. */
    static String qr(Store st, String code) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return "@" + st.saveUpload(out.toByteArray());
    }

    static JsonObject order(Store st, JsonObject t, Req r, int tdTp, List<String> pt, List<String> name, List<String> card, List<String> num, List<String> tks) throws Exception {
        Store.User u = r.login();
        int tpId = tdTp % 10;
        JsonObject tp = find(t.getAsJsonArray("tps"), "tp_id", tpId);
        if (name.isEmpty()) throw new StubServer.ApiError(400, "请添加参观人");
        if (name.size() > 5) throw new StubServer.ApiError(400, "每单最多5人");
        if (num.size() != name.size() || card.size() != name.size()) throw new StubServer.ApiError(400, "参观人信息不完整");
        JsonObject o = new JsonObject();
        synchronized (st) {
            int left = stock(st, tdTp, i(tp, "stock"));
            if (left < name.size()) throw new StubServer.ApiError(400, "余票不足");
            st.stock.put(tdTp, left - name.size());
            int id = st.id();
            String date = String.valueOf(tdTp / 10);
            o.addProperty("torder_id", id); o.addProperty("uid", u.uid); o.addProperty("td_tp_id", tdTp);
            o.addProperty("order_sn", "T" + date + id); o.addProperty("add_time", Users.now());
            o.addProperty("t_date", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
            o.addProperty("time_period", s(tp, "time_period_show")); o.addProperty("order_create_type", "APP");
            double amount = 0;
            JsonArray items = new JsonArray();
            for (int k = 0; k < name.size(); k++) {
                JsonObject v = new JsonObject();
                v.addProperty("toi_username", name.get(k)); v.addProperty("toi_card_num", num.get(k));
                v.addProperty("card_type", s(find(t.getAsJsonArray("cardtype"), "cardtype_id", Integer.parseInt(card.get(k))), "card_type"));
                JsonObject ptd = find(t.getAsJsonArray("pt_data"), "pt_id", k < pt.size() ? Integer.parseInt(pt.get(k)) : 1);
                JsonArray tickets = new JsonArray();
                for (JsonElement tk : ptd.getAsJsonArray("pt_tickets")) {
                    if (k < tks.size() && !tks.get(k).isEmpty() && !List.of(tks.get(k).split(",")).contains(s(tk, "ticket_id"))) continue;
                    JsonObject x = new JsonObject();
                    x.addProperty("titem_id", String.valueOf(st.id())); x.addProperty("pt_name", s(ptd, "pt_name"));
                    x.addProperty("ticket_id", i(tk, "ticket_id")); x.addProperty("ticket_name", s(tk, "ticket_name"));
                    // Whole yuan: the app reads it with toInt().
                    x.addProperty("discount_price", String.format("%.0f", tk.getAsJsonObject().get("ticket_price").getAsDouble())); x.addProperty("can_refund", true); x.addProperty("toi_status", 1);
                    amount += tk.getAsJsonObject().get("ticket_price").getAsDouble();
                    x.addProperty("jp_qrcode", qr(st, "JP" + x.get("titem_id").getAsString())); x.addProperty("toi_status_show", "已预约");
                    tickets.add(x);
                }
                v.add("tickets", tickets);
                items.add(v);
            }
            o.add("item", items);
            o.addProperty("order_amount", String.format("%.2f", amount)); o.addProperty("last_pay_second", amount > 0 ? 900 : 0);
            status(o, amount > 0 ? 2 : 1);
            o.addProperty("can_refund", amount == 0);
            // Unpaid tickets can't be refunded.
            for (JsonElement v : items) for (JsonElement x : v.getAsJsonObject().getAsJsonArray("tickets")) x.getAsJsonObject().addProperty("can_refund", amount == 0);
            st.orders.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("torder_id", o.get("torder_id")); res.add("order_sn", o.get("order_sn"));
        res.add("order_status", o.get("order_status")); res.addProperty("order_msg", "预约成功");
        return res;
    }
}
