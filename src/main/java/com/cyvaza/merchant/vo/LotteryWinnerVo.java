/*
 * Serializable record of one lottery entry: id, own_id, lottery_no, the user's nickname, and the
 * exchange time and status. Every field is a String, flags and times included, so callers parse or
 * compare text themselves.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class LotteryWinnerVo implements Serializable {
    private String id;
    private String own_id;
    private String lottery_no;
    private String exchange_time;
    private String user_nickname;
    /**
     * A string rather than a boolean, so checks must compare exact text; null means it was never
     * set.
     */
    private String has_exchange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwn_id() {
        return own_id;
    }

    public void setOwn_id(String own_id) {
        this.own_id = own_id;
    }

    public String getLottery_no() {
        return lottery_no;
    }

    public void setLottery_no(String lottery_no) {
        this.lottery_no = lottery_no;
    }

    public String getExchange_time() {
        return exchange_time;
    }

    public void setExchange_time(String exchange_time) {
        this.exchange_time = exchange_time;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getHas_exchange() {
        return has_exchange;
    }

    public void setHas_exchange(String has_exchange) {
        this.has_exchange = has_exchange;
    }
}
