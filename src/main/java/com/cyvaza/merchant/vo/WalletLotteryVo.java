/*
 * Wallet lottery totals: sum and count kept as unparsed text.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class WalletLotteryVo implements Serializable {
    private String sum;
    private String count;

    public String getSum() {
        return sum;
    }

    public String getCount() {
        return count;
    }
}
