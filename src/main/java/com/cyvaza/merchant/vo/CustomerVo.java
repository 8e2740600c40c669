/*
 * Read-only customer row with image URL, nickname, last_time and count_money, all kept as strings,
 * so callers parse before comparing or summing.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class CustomerVo implements Serializable {
    private String img_url;
    private String nickname;
    private String last_time;
    private String count_money;

    public String getImg_url() {
        return img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getCount_money() {
        return count_money;
    }
}
