/*
 * Shop server stand-in: the merchant's goods (ShopGoods/*) and lotteries (Lottery/*).
 *
 * Start data it reads:
 * - "lotteries": lotteries made before the start {id, merchant (phone), title, price, total, winner_nums,
 *   limit_buy, end_time (seconds), desc, published ("1" published, "0" not)}; new ones join them.
 * - "lottery_tickets": tickets consumers bought {id, lottery (a lottery id), user (a consumer id),
 *   lottery_no, winner ("1" drawn, "0" not; absent until the draw), has_exchange ("1" redeemed), exchange_time}.
 * - "consumers": {id, nickname} for the winners' names.
 * A lottery is unpublished (2) until published, then running (1) until its end time, then ended (3);
 * when it has ended the server draws winner_nums of its sold tickets, once; a winning ticket is redeemed once.
 */
package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Req;
import stubs.shop.ShopServer.Upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class GoodsApi {
    private final ShopServer server;
    private final List<JsonObject> goods = new ArrayList<JsonObject>();
    private final List<JsonObject> lotteries = new ArrayList<JsonObject>();
    private final Random random = new Random();

    GoodsApi(final ShopServer server) {
        this.server = server;
        for (JsonElement e : server.seed("lotteries")) {
            lotteries.add(e.getAsJsonObject());
        }

        server.api("ShopGoods/goods_list", req -> {
            String type = req.get("goods_type");
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject g : mine(goods, req)) {
                if (str(g, "status").equals(req.get("goods_status")) && (type.isEmpty() || type.equals("0") || type.equals(str(g, "type")))) {
                    out.add(g);
                }
            }
            return ShopServer.page(out, req);
        });
        server.api("ShopGoods/add_goods", req -> {
            JsonObject g;
            if (req.get("goods_id").isEmpty()) {
                g = new JsonObject();
                g.addProperty("id", server.newId());
                g.addProperty("merchant", req.merchant.phone);
                g.addProperty("sales", "0");
                g.addProperty("status", "2");
                g.addProperty("time", now());
                goods.add(0, g);
            } else {
                g = find(goods, req, "goods_id", "商品不存在");
            }
            for (String key : new String[]{"name", "price", "unit", "stock", "desc", "is_seckill"}) {
                g.addProperty(key, req.get(key));
            }
            g.addProperty("type", req.get("goods_type"));
            List<Upload> img = req.files.get("img[]");
            if (img != null) {
                g.addProperty("img_url", server.store(img.get(0)));
            }
            return g;
        });
        server.api("ShopGoods/view_goods_info", req -> find(goods, req, "goods_id", "商品不存在"));
        server.api("ShopGoods/change_goods_status", req -> {
            JsonObject g = find(goods, req, "goods_id", "商品不存在");
            // handle_type is the action: 1 takes the goods off sale, 2 puts it on sale
            if (req.get("handle_type").equals("2")) {
                g.addProperty("status", "1");
                g.addProperty("time", now());
            } else if (req.get("handle_type").equals("1")) {
                g.addProperty("status", "2");
            } else {
                throw new Fail("操作类型错误");
            }
            return null;
        });
        server.api("ShopGoods/delete_goods", req -> {
            goods.remove(find(goods, req, "goods_id", "商品不存在"));
            return null;
        });

        server.api("Lottery/lottery_list", req -> {
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject l : mine(lotteries, req)) {
                JsonObject v = view(l);
                if (str(v, "lottery_status").equals(req.get("lottery_type"))) {
                    out.add(v);
                }
            }
            return ShopServer.page(out, req);
        });
        server.api("Lottery/add_lottery", req -> {
            JsonObject l = new JsonObject();
            l.addProperty("id", server.newId());
            l.addProperty("merchant", req.merchant.phone);
            l.addProperty("published", req.get("status").equals("1") ? "1" : "0");
            l.addProperty("winner_nums", req.get("winner_nums"));
            edit(l, req);
            lotteries.add(0, l);
            return view(l);
        });
        server.api("Lottery/view_lottery_info", req -> view(find(lotteries, req, "lottery_id", "奖券不存在")));
        server.api("Lottery/modify_lottery", req -> {
            JsonObject l = unpublished(req);
            edit(l, req);
            return view(l);
        });
        server.api("Lottery/publish_lottery", req -> {
            unpublished(req).addProperty("published", "1");
            return null;
        });
        server.api("Lottery/delete_lottery", req -> {
            lotteries.remove(unpublished(req));
            return null;
        });
        server.api("Lottery/view_winner_ticket", req -> {
            JsonObject l = find(lotteries, req, "lottery_id", "奖券不存在");
            JsonArray out = new JsonArray();
            if (view(l).get("lottery_status").getAsString().equals("3")) {
                for (JsonObject t : tickets(l)) {
                    if (str(t, "winner").equals("1")) {
                        JsonObject w = new JsonObject();
                        w.addProperty("id", str(t, "id"));
                        w.addProperty("own_id", str(t, "user"));
                        w.addProperty("lottery_no", str(t, "lottery_no"));
                        w.addProperty("has_exchange", str(t, "has_exchange"));
                        w.addProperty("exchange_time", str(t, "exchange_time"));
                        w.addProperty("user_nickname", nickname(str(t, "user")));
                        out.add(w);
                    }
                }
            }
            return out;
        });
        server.api("Lottery/sure_exchange_ticket", req -> {
            JsonObject l = find(lotteries, req, "lottery_id", "奖券不存在");
            view(l);
            for (JsonObject t : tickets(l)) {
                if (str(t, "winner").equals("1") && str(t, "lottery_no").equals(req.get("lottery_no"))) {
                    if (str(t, "has_exchange").equals("1")) {
                        throw new Fail("该奖券已兑奖");
                    }
                    t.addProperty("has_exchange", "1");
                    t.addProperty("exchange_time", now());
                    return null;
                }
            }
            throw new Fail("该奖券未中奖");
        });
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> mine(List<JsonObject> all, Req req) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : all) {
            if (str(o, "merchant").equals(req.merchant.phone)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> all, Req req, String idKey, String missing) {
        for (JsonObject o : mine(all, req)) {
            if (str(o, "id").equals(req.get(idKey))) {
                return o;
            }
        }
        throw new Fail(missing);
    }

    private JsonObject unpublished(Req req) {
        JsonObject l = find(lotteries, req, "lottery_id", "奖券不存在");
        if (str(l, "published").equals("1")) {
            throw new Fail("奖券已发布");
        }
        return l;
    }

    private static void edit(JsonObject l, Req req) {
        l.addProperty("title", req.need("title", "请填写正确的名称"));
        for (String key : new String[]{"price", "total", "limit_buy", "end_time", "desc"}) {
            l.addProperty(key, req.get(key));
        }
    }

    private List<JsonObject> tickets(JsonObject l) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : server.seed("lottery_tickets")) {
            if (str(e.getAsJsonObject(), "lottery").equals(str(l, "id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** What the app reads of a lottery: its fields with its state, sold tickets and winners. */
    private JsonObject view(JsonObject l) {
        JsonObject v = l.deepCopy();
        String status = !str(l, "published").equals("1") ? "2"
                : Long.parseLong(str(l, "end_time")) > System.currentTimeMillis() / 1000 ? "1" : "3";
        List<JsonObject> sold = tickets(l);
        if (status.equals("3") && !sold.isEmpty() && !sold.get(0).has("winner")) {
            Collections.shuffle(sold, random);
            for (int i = 0; i < sold.size(); i++) {
                sold.get(i).addProperty("winner", i < Integer.parseInt(str(l, "winner_nums")) ? "1" : "0");
            }
        }
        int winners = 0;
        for (JsonObject t : sold) {
            winners += str(t, "winner").equals("1") ? 1 : 0;
        }
        v.addProperty("lottery_status", status);
        v.addProperty("status", status);
        v.addProperty("sale_nums", String.valueOf(sold.size()));
        v.addProperty("final_winners", String.valueOf(winners));
        return v;
    }

    private String nickname(String user) {
        for (JsonElement e : server.seed("consumers")) {
            if (str(e.getAsJsonObject(), "id").equals(user)) {
                return str(e.getAsJsonObject(), "nickname");
            }
        }
        return "";
    }
}
