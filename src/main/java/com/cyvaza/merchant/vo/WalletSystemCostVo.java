/*
 * One system cost entry in the wallet: total, number and time, all as text.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class WalletSystemCostVo implements Serializable {
    private String total;
    private String num;
    private String time;

    public String getTotal() {
        return total;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }
}
