/*
 * Summary of one order. It holds its number, times, totals, seat and voucher as Strings, plus the
 * two people involved, each as a ClubPeopleVo. It is filled only by reflection, so every field
 * name must match its source key.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class MyOrderVo implements Serializable {
    private String id;
    private String num;
    private String time;
    private String contact_phone;
    private String total;
    private String come_time;
    private String seat;
    private String desc;
    private String deal_user_name;
    private String count;
    private String voucher;
    /**
     * The buyer, and below it the handling manager, share the type ClubPeopleVo. Either stays null
     * if the source omits it.
     */
    private ClubPeopleVo user;
    private ClubPeopleVo customer_manager;

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getTotal() {
        return total;
    }

    public String getCome_time() {
        return come_time;
    }

    public String getSeat() {
        return seat;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeal_user_name() {
        return deal_user_name;
    }

    public String getCount() {
        return count;
    }

    public String getVoucher() {
        return voucher;
    }

    public ClubPeopleVo getUser() {
        return user;
    }

    public ClubPeopleVo getCustomer_manager() {
        return customer_manager;
    }
}
