/*
 * Serializable account record with id, name, logo URL, registration phone, token, VIP flag and
 * expiry, a description and hx_group_id, each with a getter and setter. All values are strings
 * with no checks or defaults, so any field never set stays null.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class UserInfoVo implements Serializable {
    private String id;
    private String name;
    private String img_logo_url;
    /**
     * Kept as text, so leading zeros or a plus sign stay exactly as given.
     */
    private String register_phone;
    private String token;
    private String vip_expiration_time;
    /**
     * A string flag, not a boolean; checks must compare its text, and null means unset.
     */
    private String is_vip;
    private String desc;
    private String hx_group_id;

    public String getHx_group_id() {
        return hx_group_id;
    }

    public void setHx_group_id(String hx_group_id) {
        this.hx_group_id = hx_group_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVip_expiration_time() {
        return vip_expiration_time;
    }

    public void setVip_expiration_time(String vip_expiration_time) {
        this.vip_expiration_time = vip_expiration_time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImg_logo_url() {
        return img_logo_url;
    }

    public void setImg_logo_url(String img_logo_url) {
        this.img_logo_url = img_logo_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegister_phone() {
        return register_phone;
    }

    public void setRegister_phone(String register_phone) {
        this.register_phone = register_phone;
    }
}
