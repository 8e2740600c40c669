/*
 * Serializable, read-only details record with eleven fields and getters only. Nothing here sets
 * them, so values are filled by code outside this class, such as reflection-based JSON parsing.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class ClubDetailVo implements Serializable {
    private String name;
    private String activity;
    private String logo_url;
    /**
     * The only numeric field; as an int it reads 0 when never filled.
     */
    private int hot_mark;
    /**
     * This field, status and is_approve are kept as raw strings, so callers compare text rather
     * than booleans.
     */
    private String is_fans;
    private String status;
    private String is_approve;
    private String local_city;
    private String register_phone;
    private String business_hours;
    private String desc;

    public String getName() {
        return name;
    }

    public String getActivity() {
        return activity;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public int getHot_mark() {
        return hot_mark;
    }

    public String getIs_fans() {
        return is_fans;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_approve() {
        return is_approve;
    }

    public String getLocal_city() {
        return local_city;
    }

    public String getRegister_phone() {
        return register_phone;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public String getDesc() {
        return desc;
    }
}
