/*
 * Shop server stand-in: the venue's status, its staff and their join requests, customers,
 * discount tiers, fans and publicity, and the list of venues.
 *
 * Start data read (a record names its merchant by phone in "merchant"):
 * - "consumers" {id, nickname, img_url, sex ("1" male, "2" female), yeah_code}: staff, fans and
 *   customers are consumers, named by id in "user".
 * - "staff" {merchant, user, jobs_name, is_working}: a join request approved here adds one, a
 *   dismissal removes it.
 * - "system_msgs" {id, merchant, msg_type, user, jobs_name}: a staff request (msg_type 2) is
 *   removed once handled.
 * - "fans" {merchant, user}.
 * - "customers" {merchant, user, count_money, last_time (seconds)}.
 * - "fan_msgs" (written): a publicity sent to a fan {merchant, user, publicity_id, title,
 *   content}, what the fans' app reads; kept when the start data has this kind.
 * The venues are the registered merchants that have a name.
 */
package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Merchant;

class StaffApi {
    private final ShopServer server;
    private final Map<String, String> status = new HashMap<String, String>();
    private final Map<String, JsonArray> discounts = new HashMap<String, JsonArray>();
    private final Map<String, List<JsonElement>> publicity = new HashMap<String, List<JsonElement>>();

    StaffApi(final ShopServer server) {
        this.server = server;
        server.api("User/user_status", req -> {
            JsonObject info = new JsonObject();
            info.addProperty("commer_name", str(req.merchant.profile, "name"));
            info.addProperty("status", status(req.merchant));
            return info;
        });
        server.api("My/set_commer_status", req -> {
            String s = req.get("commer_status");
            if (!Arrays.asList("1", "2", "3").contains(s)) {
                throw new Fail("状态错误");
            }
            status.put(req.merchant.phone, s);
            return null;
        });
        server.api("My/worker_list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : mine("staff", req.merchant)) {
                JsonObject w = consumer(str(s, "user"));
                w.addProperty("jobs_name", str(s, "jobs_name"));
                w.addProperty("is_working", str(s, "is_working"));
                out.add(w);
            }
            return out;
        });
        server.api("My/delete_worker", req -> {
            if (!remove("staff", req.merchant, "user", req.get("user_id"))) {
                throw new Fail("该员工不存在");
            }
            return null;
        });
        server.api("My/deal_worker_approve", req -> {
            JsonObject msg = null;
            for (JsonObject m : mine("system_msgs", req.merchant)) {
                if (str(m, "id").equals(req.get("approve_id")) && "2".equals(str(m, "msg_type"))) {
                    msg = m;
                }
            }
            if (msg == null) {
                throw new Fail("该申请不存在");
            }
            String type = req.get("handle_type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new Fail("处理方式错误");
            }
            if ("2".equals(type)) {
                remove("staff", req.merchant, "user", str(msg, "user"));
                JsonObject staff = new JsonObject();
                staff.addProperty("merchant", req.merchant.phone);
                staff.addProperty("user", str(msg, "user"));
                staff.addProperty("jobs_name", str(msg, "jobs_name"));
                staff.addProperty("is_working", "2");
                server.seed("staff").add(staff);
            }
            server.seed("system_msgs").remove(msg);
            return null;
        });
        server.openApi("Info/a_simple_commer_list", req -> {
            JsonArray out = new JsonArray();
            for (Merchant m : server.merchantsByPhone.values()) {
                if (!str(m.profile, "name").isEmpty()) {
                    JsonObject store = new JsonObject();
                    store.addProperty("id", m.id);
                    store.addProperty("name", str(m.profile, "name"));
                    out.add(store);
                }
            }
            return out;
        });
        server.api("My/my_customer", req -> {
            final String key = "2".equals(req.get("customer_type")) ? "last_time" : "count_money";
            List<JsonElement> all = new ArrayList<JsonElement>();
            for (JsonObject c : mine("customers", req.merchant)) {
                JsonObject row = consumer(str(c, "user"));
                row.addProperty("count_money", str(c, "count_money"));
                row.addProperty("last_time", str(c, "last_time"));
                all.add(row);
            }
            all.sort((a, b) -> Double.compare(num(b, key), num(a, key)));
            return listed("customers", ShopServer.page(all, req), req.merchant);
        });
        server.api("My/my_discount", req -> discounts.getOrDefault(req.merchant.phone, new JsonArray()));
        server.api("My/set_discount", req -> {
            JsonArray tiers = new JsonArray();
            try {
                for (JsonElement e : JsonParser.parseString(req.get("rate")).getAsJsonArray()) {
                    JsonObject tier = new JsonObject();
                    tier.addProperty("count_money", str(e.getAsJsonObject(), "count_money"));
                    tier.addProperty("rate", str(e.getAsJsonObject(), "rate"));
                    tiers.add(tier);
                }
            } catch (RuntimeException e) {
                throw new Fail("折率格式错误");
            }
            discounts.put(req.merchant.phone, tiers);
            return null;
        });
        server.api("My/my_fans", req -> {
            List<JsonElement> all = new ArrayList<JsonElement>();
            for (JsonObject f : mine("fans", req.merchant)) {
                all.add(consumer(str(f, "user")));
            }
            return listed("fans", ShopServer.page(all, req), req.merchant);
        });
        server.api("My/publicity_list", req -> ShopServer.page(publicity(req.merchant), req));
        server.api("My/add_pulicity", req -> {
            JsonObject p = new JsonObject();
            p.addProperty("id", server.newId());
            p.addProperty("title", req.need("title", "请输入标题"));
            p.addProperty("content", req.need("content", "请输入内容"));
            publicity(req.merchant).add(0, p);
            return p;
        });
        server.api("My/delete_pulicity", req -> {
            if (!publicity(req.merchant).remove(publicity(req.merchant, req.get("publicity_id")))) {
                throw new Fail("该宣传信息不存在");
            }
            return null;
        });
        server.api("My/send_publicity", req -> {
            JsonObject p = publicity(req.merchant, req.get("publicity_id"));
            if (p == null) {
                throw new Fail("该宣传信息不存在");
            }
            List<String> fans = new ArrayList<String>();
            for (JsonObject f : mine("fans", req.merchant)) {
                fans.add(str(f, "user"));
            }
            List<String> to = "1".equals(req.get("send_type")) ? fans
                    : Arrays.asList(req.need("fans_ids", "请选择粉丝").split(","));
            if (!fans.containsAll(to)) {
                throw new Fail("只能发送给自己的粉丝");
            }
            for (String user : to) {
                JsonObject msg = new JsonObject();
                msg.addProperty("merchant", req.merchant.phone);
                msg.addProperty("user", user);
                msg.addProperty("publicity_id", str(p, "id"));
                msg.addProperty("title", str(p, "title"));
                msg.addProperty("content", str(p, "content"));
                server.seed("fan_msgs").add(msg);
            }
            return null;
        });
    }

    private String status(Merchant m) {
        String s = status.get(m.phone);
        return s == null ? "1" : s;
    }

    private List<JsonElement> publicity(Merchant m) {
        if (!publicity.containsKey(m.phone)) {
            publicity.put(m.phone, new ArrayList<JsonElement>());
        }
        return publicity.get(m.phone);
    }

    private JsonObject publicity(Merchant m, String id) {
        for (JsonElement p : publicity(m)) {
            if (str(p.getAsJsonObject(), "id").equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The records of a kind that belong to this merchant. */
    private List<JsonObject> mine(String kind, Merchant m) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : server.seed(kind)) {
            if (m.phone.equals(str(e.getAsJsonObject(), "merchant"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Removes this merchant's records of a kind whose field has this value; false if none. */
    private boolean remove(String kind, Merchant m, String field, String value) {
        boolean found = false;
        for (JsonObject r : mine(kind, m)) {
            if (str(r, field).equals(value)) {
                server.seed(kind).remove(r);
                found = true;
            }
        }
        return found;
    }

    /** A consumer as the app's lists show one. */
    private JsonObject consumer(String id) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        for (JsonElement e : server.seed("consumers")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(id)) {
                for (String key : new String[]{"nickname", "img_url", "sex", "yeah_code"}) {
                    if (c.has(key)) {
                        out.add(key, c.get(key));
                    }
                }
            }
        }
        return out;
    }

    /** Marks the consumers of a page as listed by the merchant. */
    private static JsonArray listed(String kind, JsonArray page, Merchant merchant) {
        for (JsonElement row : page) {
            merchant.listed.add(kind + "/" + str(row.getAsJsonObject(), "id"));
        }
        return page;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonElement o, String key) {
        try {
            return Double.parseDouble(str(o.getAsJsonObject(), key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
