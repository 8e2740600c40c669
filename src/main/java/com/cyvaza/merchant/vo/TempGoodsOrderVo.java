/*
 * Order data for one goods order. It is the only value object here with setters, so the app fills
 * it itself before passing it on. Every field, including cost and is_give, is a String. Callers
 * must therefore format numbers and flags as text.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class TempGoodsOrderVo implements Serializable {
    private String clubid;
    private String order_num;
    private String cost;
    private String is_give;
    private String phone;

    public String getClubid() {
        return clubid;
    }

    public void setClubid(String clubid) {
        this.clubid = clubid;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getIs_give() {
        return is_give;
    }

    public void setIs_give(String is_give) {
        this.is_give = is_give;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
