/*
 * Shop server stand-in: venues (clubs) with their people, lotteries and shop, goods orders at a
 * venue, consumers ("guys") with their profiles, media and dynamics, and virtual gifts.
 *
 * Start data read (records other programs create):
 * - "venues": {id, name, phone, commer_type, activity, publicity_url, logo_url, hot_mark, longitude,
 *   latitude, status, is_approve, local_city, business_hours, desc, discount (e.g. "0.85"),
 *   want_come [consumer ids], goods [{id, name, price, img_url, is_seckill, goods_type}],
 *   lotteries [{id, title, end_time (seconds)}]}
 * - "consumers": {id, nickname, img_url, header_img, phone, sex, age, yeah_code, signature,
 *   city_name, profession_name, wallet, pay_pwd, longitude, latitude, last_time (seconds),
 *   is_star_user, user_type, sponsor (a party title), car {car_name, car_img_url, is_approve},
 *   photos [urls], videos [{thumb_img_url, video_url}], dynamics [{id, title, content, img_url}],
 *   gifts [urls]}
 * - "staff": {merchant (a venue's phone), user (consumer id), jobs_id, jobs_name, is_working ("1" on shift)}
 * - "virtual_gifts": {id, name, price, img_url}
 * Kept here: goods orders; a gift given (paid) is added to its receiver's gifts.
 * Commer/people_workering groups a venue's staff on shift by jobs_id; Commer/commer_info carries no
 * is_fans, as it is called without a token; the guys list gives a consumer's photos in rows of two.
 */
package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Req;

class ClubsApi {

    private final ShopServer server;
    /**
     * Goods orders: {num, merchant, commer_id, shop_list, cost, time (seconds), status ("0" unpaid,
     * "1" paid), and once paid come_time (seconds, not before the minute of the order), phone, ...}.
     */
    private final List<JsonObject> orders = new ArrayList<JsonObject>();

    ClubsApi(final ShopServer server) {
        this.server = server;
        server.openApi("Commer/commer_list", req -> {
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonElement e : server.seed("venues")) {
                JsonObject v = e.getAsJsonObject();
                if (req.getInt("commer_type", 0) == 0 || req.get("commer_type").equals(str(v, "commer_type"))) {
                    JsonObject row = pick(v, "id", "name", "activity", "publicity_url", "logo_url", "hot_mark");
                    row.addProperty("distance", distance(req, v));
                    out.add(row);
                }
            }
            out.sort(Comparator.comparingDouble(r -> r.getAsJsonObject().get("distance").getAsDouble()));
            return ShopServer.page(out, req);
        });
        server.openApi("Commer/commer_info", req -> {
            JsonObject v = venue(req);
            JsonObject info = pick(v, "id", "name", "activity", "logo_url", "hot_mark", "status", "is_approve",
                    "local_city", "business_hours", "desc");
            info.addProperty("register_phone", str(v, "phone"));
            return info;
        });
        server.openApi("Commer/commer_people_list", req -> {
            JsonObject v = venue(req);
            JsonObject out = new JsonObject();
            out.add("want_come", wantCome(v));
            JsonArray working = new JsonArray();
            for (JsonObject s : onShift(v)) {
                working.add(person(s.get("user").getAsString()));
            }
            out.add("people_workering", working);
            return out;
        });
        server.openApi("Commer/people_want_come", req -> wantCome(venue(req)));
        server.openApi("Commer/people_workering", req -> {
            JsonObject groups = new JsonObject();
            for (JsonObject s : onShift(venue(req))) {
                String jobs = str(s, "jobs_id");
                if (!groups.has(jobs)) {
                    JsonObject group = new JsonObject();
                    group.addProperty("position_name", str(s, "jobs_name"));
                    group.add("user_list", new JsonArray());
                    groups.add(jobs, group);
                }
                groups.getAsJsonObject(jobs).getAsJsonArray("user_list").add(person(s.get("user").getAsString()));
            }
            return groups;
        });
        server.openApi("Commer/commer_lotterying", req -> lotteries(venue(req), true));
        server.openApi("Commer/commer_history_lottery", req -> lotteries(venue(req), false));
        server.openApi("Shop/shop_list", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : array(venue(req), "goods")) {
                if (req.get("goods_type").equals(str(g.getAsJsonObject(), "goods_type"))) {
                    out.add(g);
                }
            }
            return out;
        });
        server.api("Shop/creat_goods_order", req -> {
            JsonObject v = venue(req);
            JsonObject cart;
            try {
                cart = JsonParser.parseString(req.get("shop_list")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail("请先购买商品");
            }
            if (cart.size() == 0) {
                throw new Fail("请先购买商品");
            }
            double cost = 0;
            for (Map.Entry<String, JsonElement> item : cart.entrySet()) {
                JsonObject goods = byId(array(v, "goods"), item.getKey());
                if (goods == null || item.getValue().getAsInt() <= 0) {
                    throw new Fail("商品不存在");
                }
                cost += item.getValue().getAsInt() * Double.parseDouble(str(goods, "price"));
            }
            JsonObject order = new JsonObject();
            order.addProperty("num", "GO" + server.newId());
            order.addProperty("merchant", req.merchant.phone);
            order.addProperty("commer_id", str(v, "id"));
            order.add("shop_list", cart);
            order.addProperty("cost", String.format("%.2f", cost));
            order.addProperty("status", "0");
            order.addProperty("time", System.currentTimeMillis() / 1000);
            orders.add(order);
            JsonObject out = new JsonObject();
            out.addProperty("num", str(order, "num"));
            return out;
        });
        server.api("Shop/get_discount", req -> {
            JsonObject v = byId(server.seed("venues"), req.get("commer_id"));
            return v == null || !v.has("discount") ? new JsonObject() : pick(v, "discount");
        });
        server.api("Shop/finish_goods_order", req -> {
            JsonObject order = null;
            for (JsonObject o : orders) {
                if (str(o, "num").equals(req.get("order_num")) && str(o, "merchant").equals(req.merchant.phone)) {
                    order = o;
                }
            }
            if (order == null) {
                throw new Fail("订单不存在");
            }
            if ("1".equals(str(order, "status"))) {
                throw new Fail("订单已支付");
            }
            if (num(req.get("come_time")) < order.get("time").getAsLong() / 60 * 60) {
                throw new Fail("到店时间不能早于下单时间");
            }
            if (!req.merchant.paid) {
                throw new Fail("未支付");
            }
            order.addProperty("status", "1");
            for (String key : new String[]{"come_time", "phone", "customer_manager_id", "is_give"}) {
                order.addProperty(key, req.get(key));
            }
            return null;
        });
        server.openApi("User/yeah_user_list", req -> {
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonElement e : server.seed("consumers")) {
                JsonObject c = e.getAsJsonObject();
                if (req.getInt("user_type", 0) == 0 || req.get("user_type").equals(str(c, "user_type"))) {
                    out.add(guy(c, distance(req, c)));
                }
            }
            out.sort(Comparator.comparingDouble(r -> Double.parseDouble(r.getAsJsonObject().get("distance").getAsString())));
            return ShopServer.page(out, req);
        });
        server.openApi("Consumer/view_user_info", req -> {
            JsonObject c = consumer(req.get("consumer_id"));
            JsonObject info = pick(c, "id", "nickname", "phone", "header_img", "sex", "age", "wallet", "pay_pwd",
                    "yeah_code", "signature", "city_name", "profession_name");
            info.add("dynamic", urls(array(c, "dynamics"), "img_url", "img_url"));
            info.add("gifts", urls(array(c, "gifts"), null, "img_url"));
            if (c.has("sponsor")) {
                JsonObject sponsor = new JsonObject();
                sponsor.addProperty("title", str(c, "sponsor"));
                info.add("sponsor", sponsor);
            }
            if (c.has("car")) {
                info.add("car", c.get("car"));
            }
            return info;
        });
        server.api("User/my_user_other_imgs", req -> req.get("user_id").isEmpty() ? new JsonArray()
                : urls(array(consumer(req.get("user_id")), "photos"), null, "thumb_img_url"));
        server.api("User/my_user_videos", req -> req.get("user_id").isEmpty() ? new JsonArray()
                : array(consumer(req.get("user_id")), "videos"));
        server.api("Dynamic/view_user_dynamics", req ->
                ShopServer.page(ShopServer.list(array(consumer(req.get("user_id")), "dynamics")), req));
        server.openApi("Gift/virtual_gift_list", req -> server.seed("virtual_gifts"));
        server.api("Gift/give_virtual_gift", req -> {
            JsonObject gift = byId(server.seed("virtual_gifts"), req.get("virtual_gift_id"));
            if (gift == null) {
                throw new Fail("礼物不存在");
            }
            JsonObject c = consumer(req.get("user_id"));
            if (!req.merchant.paid) {
                throw new Fail("未支付");
            }
            if (!c.has("gifts")) {
                c.add("gifts", new JsonArray());
            }
            c.getAsJsonArray("gifts").add(str(gift, "img_url"));
            return null;
        });
    }

    private JsonObject venue(Req req) {
        JsonObject v = byId(server.seed("venues"), req.get("commer_id"));
        if (v == null) {
            throw new Fail("商家不存在");
        }
        return v;
    }

    private JsonObject consumer(String id) {
        JsonObject c = byId(server.seed("consumers"), id);
        if (c == null) {
            throw new Fail("用户不存在");
        }
        return c;
    }

    private JsonArray wantCome(JsonObject venue) {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(venue, "want_come")) {
            out.add(person(id.getAsString()));
        }
        return out;
    }

    private List<JsonObject> onShift(JsonObject venue) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : server.seed("staff")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "merchant").equals(str(venue, "phone")) && "1".equals(str(s, "is_working"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** A consumer as the people lists show one. */
    private JsonObject person(String consumerId) {
        return pick(consumer(consumerId), "id", "img_url", "nickname");
    }

    /** Running lotteries (end time to come, status "1") or ended ones (status "2"). */
    private static JsonArray lotteries(JsonObject venue, boolean running) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonElement e : array(venue, "lotteries")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            boolean on = Long.parseLong(str(l, "end_time")) > now;
            if (on == running) {
                l.addProperty("status", on ? "1" : "2");
                out.add(l);
            }
        }
        return out;
    }

    /** A consumer as the guys list shows one: its pictures come in rows of two, at most four. */
    private static JsonObject guy(JsonObject c, double distance) {
        JsonObject g = pick(c, "id", "nickname", "sex", "last_time");
        g.addProperty("distance", String.valueOf(Math.round(distance)));
        JsonObject header = new JsonObject();
        header.addProperty("thumb_img_url", str(c, "header_img"));
        g.add("header_img", header);
        JsonArray photos = urls(array(c, "photos"), null, "thumb_img_url");
        JsonArray shown = new JsonArray();
        for (int i = 0; i < Math.min(4, photos.size() / 2 * 2); i++) {
            shown.add(photos.get(i));
        }
        g.add("other_imgs", shown);
        JsonObject info = new JsonObject();
        info.addProperty("ages", str(c, "age"));
        info.addProperty("is_star_user", str(c, "is_star_user"));
        info.addProperty("car_info", c.has("car") ? str(c.getAsJsonObject("car"), "car_name") : "");
        info.addProperty("near_sponsor", str(c, "sponsor"));
        g.add("info", info);
        return g;
    }

    /** Metres from the caller's longitude/latitude to a record's. */
    private static double distance(Req req, JsonObject o) {
        double lat1 = Math.toRadians(num(req.get("latitude"))), lat2 = Math.toRadians(num(str(o, "latitude")));
        double dLon = Math.toRadians(num(str(o, "longitude")) - num(req.get("longitude")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {key: url} objects from plain urls (field null) or from the urls in records' field. */
    private static JsonArray urls(JsonArray items, String field, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = new JsonObject();
            o.addProperty(key, field == null ? e.getAsString() : str(e.getAsJsonObject(), field));
            out.add(o);
        }
        return out;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                out.add(key, from.get(key));
            }
        }
        return out;
    }

    private static JsonObject byId(JsonArray records, String id) {
        for (JsonElement e : records) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
