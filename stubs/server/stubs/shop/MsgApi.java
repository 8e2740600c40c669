/*
 * Shop server stand-in: the message centre, system messages, the merchant's chat group, and the
 * discover screens (rankings, venue culture articles, videos).
 *
 * Start data it reads (records that consumers' apps and the operator create):
 * - "system_msgs": {id, merchant (phone), title, content, img_url, time (seconds), msg_type, verify_msg, user}
 * - "customers" {merchant, user, last_time (seconds)}, "fans" {merchant, user} (the newest last) and
 *   "consumers" {id, nickname}: the message centre's customer and fan rows. A row counts what the
 *   merchant has not yet listed.
 * - "rankings": {rank_type (1 spending, 2 popularity, 3 venues), id, img, title, count}
 * - "text_types": {id, name, img_url}
 * - "texts": {id, text_type_id, title, content (the article's HTML)}
 * - "videos": {id, video_cover, video_url, time (seconds), clicks}
 */
package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Merchant;

class MsgApi {
    private static final String TEXT_PAGE = "Discover/yeah_text_page/";
    private final ShopServer server;

    MsgApi(final ShopServer server) {
        this.server = server;
        server.api("Msg/info_list", req -> {
            List<JsonObject> msgs = systemMsgs(req.merchant);
            List<JsonObject> customers = records("customers", "merchant", req.merchant.phone);
            customers.sort(Comparator.comparingLong((JsonObject c) -> Long.parseLong(str(c, "last_time"))).reversed());
            List<JsonObject> fans = records("fans", "merchant", req.merchant.phone);
            Collections.reverse(fans);
            JsonArray out = new JsonArray();
            out.add(kind(1, "系统消息", msgs.isEmpty() ? "暂无消息" : str(msgs.get(0), "title"),
                    unlisted(req.merchant, "system_msgs", msgs, "id")));
            out.add(kind(2, "我的顾客", customers.isEmpty() ? "查看到店消费的顾客" : "最新顾客：" + nickname(customers.get(0)),
                    unlisted(req.merchant, "customers", customers, "user")));
            out.add(kind(3, "我的粉丝", fans.isEmpty() ? "向粉丝发送宣传" : "最新粉丝：" + nickname(fans.get(0)),
                    unlisted(req.merchant, "fans", fans, "user")));
            return out;
        });
        server.api("Msg/msg_list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject msg : systemMsgs(req.merchant)) {
                req.merchant.listed.add("system_msgs/" + str(msg, "id"));
                out.add(msg);
            }
            return out;
        });
        server.api("Group/add_group", req -> {
            req.merchant.profile.addProperty("hx_group_id", req.need("group_id", "群组id不能为空"));
            return null;
        });

        server.openApi("Discover/yeah_rank", req -> {
            List<JsonObject> rows = records("rankings", "rank_type", req.get("rank_type"));
            rows.sort(Comparator.comparingDouble((JsonObject r) -> r.get("count").getAsDouble()).reversed());
            return array(rows);
        });
        server.openApi("Discover/yeah_text_type", req -> server.seed("text_types"));
        server.openApi("Discover/yeah_text_list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject text : records("texts", "text_type_id", req.get("text_type_id"))) {
                JsonObject row = new JsonObject();
                row.add("id", text.get("id"));
                row.add("title", text.get("title"));
                row.addProperty("content_url", "https://203.0.113.10/shop/" + TEXT_PAGE + str(text, "id"));
                out.add(row);
            }
            return out;
        });
        for (JsonElement e : server.seed("texts")) {
            JsonObject text = e.getAsJsonObject();
            server.page(TEXT_PAGE + str(text, "id"), "<html><body><h3>" + str(text, "title") + "</h3>" + str(text, "content") + "</body></html>");
        }
        server.openApi("Discover/yeah_videos", req -> {
            List<JsonObject> videos = records("videos", null, null);
            String key = "2".equals(req.get("sort_type")) ? "clicks" : "time";
            videos.sort(Comparator.comparingLong((JsonObject v) -> v.has(key) ? v.get(key).getAsLong() : 0).reversed());
            return array(videos);
        });
        server.openApi("Discover/click_video", req -> {
            for (JsonObject video : records("videos", "id", req.get("video_id"))) {
                video.addProperty("clicks", (video.has("clicks") ? video.get("clicks").getAsLong() : 0) + 1);
                return null;
            }
            throw new Fail("视频不存在");
        });
    }

    /** The merchant's system messages, newest first. */
    private List<JsonObject> systemMsgs(Merchant merchant) {
        List<JsonObject> msgs = records("system_msgs", "merchant", merchant.phone);
        msgs.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
        return msgs;
    }

    /** How many of these records (named by their field) the merchant has not listed. */
    private static int unlisted(Merchant merchant, String kind, List<JsonObject> rows, String field) {
        int count = 0;
        for (JsonObject r : rows) {
            count += merchant.listed.contains(kind + "/" + str(r, field)) ? 0 : 1;
        }
        return count;
    }

    private String nickname(JsonObject record) {
        List<JsonObject> consumers = records("consumers", "id", str(record, "user"));
        return consumers.isEmpty() ? "" : str(consumers.get(0), "nickname");
    }

    /** The records of a kind whose field has this value (all of them when field is null). */
    private List<JsonObject> records(String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : server.seed(kind)) {
            JsonObject r = e.getAsJsonObject();
            if (field == null || value.equals(str(r, field))) {
                out.add(r);
            }
        }
        return out;
    }

    private static String str(JsonObject r, String field) {
        JsonElement e = r.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(r);
        }
        return out;
    }

    private static JsonObject kind(int type, String name, String title, int count) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("name", name);
        row.addProperty("title", title);
        row.addProperty("count", count);
        return row;
    }
}
