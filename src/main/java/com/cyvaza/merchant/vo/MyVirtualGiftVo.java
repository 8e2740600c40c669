/*
 * Serializable record of a virtual gift: its id, the want_say message, resoult_user and a nested
 * GiftsVo in v_g. Serializing it also serializes v_g, so GiftsVo must be Serializable too.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class MyVirtualGiftVo implements Serializable{
    private String id;
    private String want_say;
    private String resoult_user;
    private GiftsVo v_g;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWant_say() {
        return want_say;
    }

    public void setWant_say(String want_say) {
        this.want_say = want_say;
    }

    public String getResoult_user() {
        return resoult_user;
    }

    public void setResoult_user(String resoult_user) {
        this.resoult_user = resoult_user;
    }

    public GiftsVo getV_g() {
        return v_g;
    }

    public void setV_g(GiftsVo v_g) {
        this.v_g = v_g;
    }
}
