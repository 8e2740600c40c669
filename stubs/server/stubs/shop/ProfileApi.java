/*
 * Shop server stand-in: the merchant's shop profile, its pictures, payout accounts and VIP, the
 * city / profession / car lists and the purchase channels.
 *
 * Start data read: "cities", "professions", "cars" {id, name}; "purchase_channels" {id, title,
 * img_url, link_url}.
 * The profile lives in Merchant.profile: name, contact_mobile, register_phone, legal_person_name,
 * desc, img_logo_url, img_publicity_url, img_license_url, is_approve, commer_type, business_hours
 * {begin_time, end_time} with time_str, location {longitude, latitude, local_city}; payout accounts
 * as zhifubao / bank_card / bind_wx = "1" with <that>_no and <that>_name; is_vip and
 * vip_expiration_time (seconds).
 */
package stubs.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;

import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Merchant;
import stubs.shop.ShopServer.Upload;

class ProfileApi {
    private static final String[] TYPES = {"酒吧", "迪吧", "演艺吧", "夜总会", "KTV", "其他"};
    private static final String[] IMAGES = {"img_logo_url", "img_publicity_url", "img_license_url"};
    private static final String[] ACCOUNTS = {"zhifubao", "bank_card", "bind_wx"};

    ProfileApi(final ShopServer server) {
        server.api("User/user_particulars", req -> {
            Merchant m = req.merchant;
            JsonObject vo = m.profile.deepCopy();
            if (!vo.has("register_phone")) {
                vo.addProperty("register_phone", m.phone);
            }
            if (!vo.has("is_approve")) {
                vo.addProperty("is_approve", "0");
            }
            if (!vo.has("location")) {
                vo.add("location", new JsonObject());
            }
            long type = parseLong(text(vo, "commer_type"));
            vo.addProperty("commer_type_name", type >= 1 && type <= TYPES.length ? TYPES[(int) type - 1] : "");
            return vo;
        });
        server.api("User/modify_for_android", req -> {
            JsonObject p = req.merchant.profile;
            for (String key : new String[]{"name", "contact_mobile", "register_phone", "legal_person_name", "desc", "commer_type"}) {
                if (req.params.containsKey(key)) {
                    p.addProperty(key, req.get(key).trim());
                }
            }
            if (req.params.containsKey("business_hours")) {
                JsonObject hours = json(req.get("business_hours"));
                p.add("business_hours", hours);
                p.addProperty("time_str", text(hours, "begin_time") + "-" + text(hours, "end_time"));
            }
            if (req.params.containsKey("location")) {
                p.add("location", json(req.get("location")));
            }
            return null;
        });
        server.api("User/modify_info_img", req -> {
            int type = req.getInt("img_type", 0);
            if (type < 1 || type > IMAGES.length) {
                throw new Fail("图片类型错误");
            }
            if (!req.files.containsKey("img[]")) {
                throw new Fail("请选择图片");
            }
            Upload img = req.files.get("img[]").get(0);
            req.merchant.profile.addProperty(IMAGES[type - 1], server.store(img));
            return null;
        });
        server.api("User/modify_info_bind", req -> {
            int type = req.getInt("bind_type", 0);
            if (type < 1 || type > ACCOUNTS.length) {
                throw new Fail("绑定类型错误");
            }
            String no = req.need("card_no", "请填写账号");
            String name = req.need("card_name", "请填写姓名");
            server.useCode(req.merchant.phone, req.get("code").trim());
            JsonObject p = req.merchant.profile;
            p.addProperty(ACCOUNTS[type - 1], "1");
            p.addProperty(ACCOUNTS[type - 1] + "_no", no);
            p.addProperty(ACCOUNTS[type - 1] + "_name", name);
            return null;
        });
        server.api("User/prolong_vip", req -> {
            int months = req.getInt("mouth", 0);
            if (months <= 0) {
                throw new Fail("请选择开通时长");
            }
            Merchant m = req.merchant;
            if (!m.paid) {
                throw new Fail("支付未完成，开通失败");
            }
            long now = System.currentTimeMillis() / 1000;
            long until = Math.max(now, m.profile.has("vip_expiration_time")
                    ? parseLong(m.profile.get("vip_expiration_time").getAsString()) : 0);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(until * 1000);
            cal.add(Calendar.MONTH, months);
            m.profile.addProperty("is_vip", "1");
            m.profile.addProperty("vip_expiration_time", String.valueOf(cal.getTimeInMillis() / 1000));
            return null;
        });
        server.openApi("Info/city", req -> server.seed("cities"));
        server.openApi("Info/profession", req -> server.seed("professions"));
        server.openApi("Info/car", req -> server.seed("cars"));
        server.openApi("My/purchase_way", req -> server.seed("purchase_channels"));
    }

    private static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        throw new Fail("参数错误");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
