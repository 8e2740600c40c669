/*
 * Read-only record for one lottery, and every field is a String, so numeric values such as price,
 * total, sale_nums and end_time must be parsed by the caller. There are no setters or constructor,
 * so values arrive only through reflection-based deserialization such as Gson in RespVo.getData.
 * Each field name has to match its source key exactly.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

/**
 * A lottery: its tickets, end time (seconds) and state.
 */
public class LotteryVo implements Serializable {
    private String id;
    private String title;
    private String price;
    private String total;
    private String limit_buy;
    private String end_time;
    private String desc;
    private String sale_nums;
    private String final_winners;
    private String lottery_status;
    private String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public String getLimit_buy() {
        return limit_buy;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getSale_nums() {
        return sale_nums;
    }

    public String getFinal_winners() {
        return final_winners;
    }

    public String getLottery_status() {
        return lottery_status;
    }

    public String getStatus() {
        return status;
    }
}
