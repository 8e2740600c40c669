/*
 * Shop server stand-in: accounts (codes, register, login, passwords) and the pages they link to.
 */
package stubs.shop;

import com.google.gson.JsonObject;

import stubs.shop.ShopServer.Fail;
import stubs.shop.ShopServer.Merchant;

class AccountApi {

    AccountApi(final ShopServer server) {
        server.openApi("User/send_code", req -> {
            String phone = req.need("phone", "请输入手机号");
            boolean registered = server.merchant(phone) != null;
            if ("4".equals(req.get("send_type")) && registered) {
                throw new Fail("该手机号已注册");
            }
            if ("5".equals(req.get("send_type")) && !registered) {
                throw new Fail("该手机号未注册");
            }
            server.sendCode(phone);
            return null;
        });
        server.openApi("User/user_register", req -> {
            String phone = req.need("phone", "请输入手机号");
            if (server.merchant(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            server.useCode(phone, req.get("code"));
            Merchant m = server.addMerchant(phone, req.need("pwd", "请输入密码"));
            for (String key : new String[]{"name", "img_logo_url", "desc", "hx_group_id", "vip_expiration_time"}) {
                m.profile.addProperty(key, "");
            }
            m.profile.addProperty("is_vip", "0");
            m.profile.addProperty("commer_type", req.get("commer_type"));
            m.profile.addProperty("invite_code", req.get("invite_code"));
            return userInfo(server, m);
        });
        server.openApi("User/user_login", req -> {
            Merchant m = server.merchant(req.get("phone"));
            if (m == null || !m.pwd.equals(req.get("pwd"))) {
                throw new Fail("手机号或密码错误");
            }
            return userInfo(server, m);
        });
        server.openApi("User/forget_pwd", req -> {
            String phone = req.need("phone", "请输入手机号");
            Merchant m = server.merchant(phone);
            if (m == null) {
                throw new Fail("该手机号未注册");
            }
            server.useCode(phone, req.get("code"));
            m.pwd = req.need("pwd", "请输入密码");
            return null;
        });
        server.api("User/modify_pwd", req -> {
            if (!req.merchant.pwd.equals(req.get("old_pwd"))) {
                throw new Fail("原密码错误");
            }
            req.merchant.pwd = req.need("new_pwd", "请输入新密码");
            return null;
        });
        server.page("Company/reg_rules", "<html><body><h3>用户协议</h3><p>注册即表示同意遵守平台规则。</p></body></html>");
        server.page("Index/about_yeah", "<html><body><h3>关于</h3><p>夜场商家管理。</p></body></html>");
    }

    /** The login reply: the merchant's profile with a new token. */
    private static JsonObject userInfo(ShopServer server, Merchant m) {
        JsonObject info = m.profile.deepCopy();
        info.addProperty("id", m.id);
        info.addProperty("register_phone", m.phone);
        info.addProperty("token", server.newToken(m));
        return info;
    }
}
