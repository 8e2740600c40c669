/*
 * Holds count_money, rate and discount as strings with getters only, so any arithmetic needs
 * parsing first.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class DiscountVo implements Serializable {
    private String count_money;
    private String rate;
    private String discount;

    public String getCount_money() {
        return count_money;
    }

    public String getRate() {
        return rate;
    }

    public String getDiscount() {
        return discount;
    }
}
