/*
 * Shop server stand-in: the merchant's wallet, orders, gifts and parties.
 *
 * Start data it reads (records name their merchant by phone in "merchant"):
 * - "consumers": {id, nickname, img_url}: the people the records below name by id.
 * - "orders": {id, merchant, num, user, customer_manager (consumer ids), contact_phone, total, time,
 *   come_time, seat, desc, count, state (1 unpaid, 2 paid, 3 consumed, 4 refunded), voucher,
 *   deal_user_name, goods: [{goods_name, goods_img_url, goods_price, goods_num, desc}]}.
 * - "entity_gifts": {id, merchant, sift (1 received, 2 given), user (the other side), want_say, time,
 *   commer: {name, img}, customer_manager_name, voucher ("1" used)}.
 * - "virtual_gifts": {id, merchant, sift, user, want_say, time, v_g: {name, img_url, price}}.
 * - "lottery_tickets": {id, merchant, price}: lottery tickets sold.
 * - "settlements": {id, merchant, total, num, time}: the system's settlements.
 * - "parties": {id, merchant (the venue), user (the consumer who started it), title, desc,
 *   start_time, max_people, regime (1 AA制, 2 我请, 3 你请), members (consumer ids),
 *   merchants (phones of merchants who joined)}.
 * The wallet's figures are sums of these: order funds of consumed orders, lottery funds of sold
 * tickets, red-packet funds of virtual gifts received. Bound accounts are the merchant's profile
 * fields bank_card, zhifubao and bind_wx ("1" bound). A party the merchant starts is held at the
 * registered merchant whose id it names (the sign-up end it sends is kept, unused). "我参与的" lists the
 * parties held at the merchant's venue and those it joined; "我发起的" those it started.
 */
package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Merchant;
import stubs.shop.ShopServer.Req;

class WalletApi {

    private static final String[] REGIMES = {"", "AA制", "我请", "你请"};

    private final ShopServer server;
    private final List<JsonObject> parties = new ArrayList<JsonObject>();

    WalletApi(final ShopServer server) {
        this.server = server;
        for (JsonElement e : server.seed("parties")) {
            JsonObject p = e.getAsJsonObject();
            for (String key : new String[]{"members", "merchants"}) {
                if (!p.has(key)) {
                    p.add(key, new JsonArray());
                }
            }
            parties.add(p);
        }
        server.api("Wallet/my_wallet_info", req -> {
            Merchant m = req.merchant;
            BigDecimal order = sum(orders(m, "3"), "total");
            BigDecimal lottery = sum(mine(m, "lottery_tickets"), "price");
            BigDecimal red = BigDecimal.ZERO;
            for (JsonObject gift : gifts(m, "virtual_gifts", "1")) {
                red = red.add(new BigDecimal(str(gift.getAsJsonObject("v_g"), "price", "0")));
            }
            JsonObject info = new JsonObject();
            info.addProperty("wallet_total", order.add(lottery).add(red).toPlainString());
            info.addProperty("order_capital", order.toPlainString());
            info.addProperty("lottery_capital", lottery.toPlainString());
            info.addProperty("red_capital", red.toPlainString());
            for (String key : new String[]{"bank_card", "zhifubao", "bind_wx"}) {
                info.addProperty(key, str(m.profile, key, "0"));
            }
            return info;
        });
        server.api("Wallet/lottery_capital", req -> {
            List<JsonObject> tickets = mine(req.merchant, "lottery_tickets");
            JsonObject out = new JsonObject();
            out.addProperty("sum", sum(tickets, "price").toPlainString());
            out.addProperty("count", String.valueOf(tickets.size()));
            return out;
        });
        server.api("Wallet/order_capital_list", req -> ShopServer.page(orderReplies(orders(req.merchant, "3")), req));
        server.api("Wallet/settlement_record", req -> array(mine(req.merchant, "settlements")));
        server.api("Order/commer_order", req -> ShopServer.page(orderReplies(orders(req.merchant, req.get("order_type"))), req));
        server.api("Order/view_order", req -> order(req).get("goods"));
        server.api("Order/sure_voucher", req -> {
            JsonObject order = order(req);
            if (!str(order, "voucher", "").equals(req.get("voucher"))) {
                throw new Fail("消费凭证错误");
            }
            if (!"2".equals(str(order, "state", ""))) {
                throw new Fail("该订单不是待消费订单");
            }
            order.addProperty("state", "3");
            String name = str(req.merchant.profile, "name", "");
            order.addProperty("deal_user_name", name.isEmpty() ? req.merchant.phone : name);
            return null;
        });
        server.api("User/my_entity_gift", req -> giftReplies(gifts(req.merchant, "entity_gifts", req.get("type"))));
        server.api("User/my_virtual_gift", req -> giftReplies(gifts(req.merchant, "virtual_gifts", req.get("type"))));
        server.api("Sponsor/my_user_sponsor", req -> {
            String phone = req.merchant.phone;
            JsonArray out = new JsonArray();
            for (JsonObject p : parties) {
                boolean started = phone.equals(str(p, "sponsor", ""));
                boolean involved = !started && (phone.equals(str(p, "merchant", "")) || p.getAsJsonArray("merchants").contains(json(phone)));
                if ("1".equals(req.get("sponsor_type")) ? started : involved) {
                    out.add(partyReply(p, phone));
                }
            }
            return out;
        });
        server.api("Sponsor/create_new_sponsor", req -> {
            String title = req.need("title", "请输入主题");
            Merchant venue = null;
            for (Merchant m : server.merchantsByPhone.values()) {
                venue = m.id.equals(req.get("commer_id")) ? m : venue;
            }
            if (venue == null) {
                throw new Fail("请选择地点");
            }
            if (req.getInt("max_people", 0) <= 0) {
                throw new Fail("请设置人数上限");
            }
            if (req.getInt("regime", 0) < 1 || req.getInt("regime", 0) > 3) {
                throw new Fail("请选择消费方式");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", "p" + server.newId());
            p.addProperty("merchant", venue.phone);
            p.addProperty("sponsor", req.merchant.phone);
            p.addProperty("title", title);
            p.addProperty("desc", req.get("desc"));
            p.addProperty("start_time", req.need("start_time", "请选择时间"));
            p.addProperty("end_sign", req.get("end_sign"));
            p.addProperty("max_people", String.valueOf(req.getInt("max_people", 0)));
            p.addProperty("regime", req.get("regime"));
            p.add("members", new JsonArray());
            p.add("merchants", new JsonArray());
            parties.add(p);
            return partyReply(p, req.merchant.phone);
        });
        server.api("Sponsor/user_handle_sponsor", req -> {
            String phone = req.merchant.phone;
            JsonObject p = null;
            for (JsonObject each : parties) {
                p = each.get("id").getAsString().equals(req.get("sponsor_id")) ? each : p;
            }
            if (p == null) {
                throw new Fail("派对不存在");
            }
            JsonArray joined = p.getAsJsonArray("merchants");
            String handle = req.get("handle_type");
            if ("1".equals(handle)) {
                if (!"1".equals(partyReply(p, phone).get("handle_type").getAsString())) {
                    throw new Fail("无法加入该派对");
                }
                if (p.getAsJsonArray("members").size() + joined.size() >= Integer.parseInt(str(p, "max_people", "0"))) {
                    throw new Fail("人数已满");
                }
                joined.add(phone);
            } else if ("2".equals(handle)) {
                if (!joined.remove(json(phone))) {
                    throw new Fail("你还未加入该派对");
                }
            } else if (!"3".equals(handle)) {
                throw new Fail("操作类型错误");
            } else if (phone.equals(str(p, "sponsor", ""))) {
                parties.remove(p);
            } else {
                throw new Fail("只有发起人可以解散派对");
            }
            return null;
        });
    }

    private static JsonPrimitive json(String s) {
        return new JsonPrimitive(s);
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static BigDecimal sum(List<JsonObject> records, String key) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject r : records) {
            total = total.add(new BigDecimal(str(r, key, "0")));
        }
        return total;
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) {
            out.add(r);
        }
        return out;
    }

    /** The records of a kind that belong to this merchant. */
    private List<JsonObject> mine(Merchant m, String kind) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : server.seed(kind)) {
            if (m.phone.equals(str(e.getAsJsonObject(), "merchant", ""))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private List<JsonObject> orders(Merchant m, String state) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : mine(m, "orders")) {
            if (state.equals(str(o, "state", ""))) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject order(Req req) {
        for (JsonObject o : mine(req.merchant, "orders")) {
            if (str(o, "id", "").equals(req.get("order_id"))) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    private List<JsonObject> gifts(Merchant m, String kind, String sift) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : mine(m, kind)) {
            if (sift.equals(str(g, "sift", ""))) {
                out.add(g);
            }
        }
        return out;
    }

    /** A consumer as the app shows one: {nickname, img_url}. */
    private JsonObject consumer(String id) {
        JsonObject out = new JsonObject();
        for (JsonElement e : server.seed("consumers")) {
            if (str(e.getAsJsonObject(), "id", "").equals(id)) {
                out.addProperty("nickname", str(e.getAsJsonObject(), "nickname", ""));
                out.addProperty("img_url", str(e.getAsJsonObject(), "img_url", ""));
            }
        }
        return out;
    }

    private List<JsonElement> orderReplies(List<JsonObject> orders) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonObject o : orders) {
            JsonObject r = o.deepCopy();
            r.remove("goods");
            r.add("user", consumer(str(o, "user", "")));
            r.add("customer_manager", consumer(str(o, "customer_manager", "")));
            out.add(r);
        }
        return out;
    }

    private JsonArray giftReplies(List<JsonObject> gifts) {
        JsonArray out = new JsonArray();
        for (JsonObject g : gifts) {
            JsonObject r = g.deepCopy();
            r.addProperty("resoult_user", str(consumer(str(g, "user", "")), "nickname", ""));
            out.add(r);
        }
        return out;
    }

    /** A party as the caller sees it: what it may do with it, and whether it is over. */
    private JsonObject partyReply(JsonObject p, String phone) {
        boolean over = Long.parseLong(str(p, "start_time", "0")) + 24 * 3600 < System.currentTimeMillis() / 1000;
        JsonObject r = new JsonObject();
        for (String key : new String[]{"id", "title", "desc", "start_time", "max_people"}) {
            r.addProperty(key, str(p, key, ""));
        }
        r.addProperty("regime", REGIMES[Integer.parseInt(str(p, "regime", "0"))]);
        r.addProperty("jioned_user", String.valueOf(p.getAsJsonArray("members").size() + p.getAsJsonArray("merchants").size()));
        // the app greys a party out when is_overdue is "0"
        r.addProperty("is_overdue", over ? "0" : "1");
        String handle = phone.equals(str(p, "sponsor", "")) ? "3"
                : p.getAsJsonArray("merchants").contains(json(phone)) ? "2" : over ? "0" : "1";
        r.addProperty("handle_type", handle);
        Merchant venue = server.merchant(str(p, "merchant", ""));
        JsonObject commer = new JsonObject();
        commer.addProperty("name", venue == null ? "" : str(venue.profile, "name", ""));
        commer.addProperty("desc", venue == null ? "" : str(venue.profile, "desc", ""));
        r.add("commer_info", commer);
        Merchant sponsor = server.merchant(str(p, "sponsor", ""));
        JsonObject user = sponsor == null ? consumer(str(p, "user", "")) : new JsonObject();
        if (sponsor != null) {
            user.addProperty("nickname", str(sponsor.profile, "name", sponsor.phone));
            user.addProperty("img_url", str(sponsor.profile, "img_logo_url", ""));
        }
        r.add("user_info", user);
        return r;
    }
}
