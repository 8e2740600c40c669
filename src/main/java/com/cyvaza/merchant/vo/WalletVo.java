/*
 * Serializable wallet summary: a total, the order, lottery and red capital amounts, and the
 * zhifubao, bind_wx and bank_card entries. Every value is a String with no parsing, so amounts
 * must be converted before any arithmetic, and flags must be compared as text.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class WalletVo implements Serializable{
    private String zhifubao;
    /**
     * Nothing here ties this total to the three capital fields; any sum check is up to the caller.
     */
    private String wallet_total;
    private String order_capital;
    private String lottery_capital;
    private String red_capital;
    private String bind_wx;
    private String bank_card;

    public String getZhifubao() {
        return zhifubao;
    }

    public void setZhifubao(String zhifubao) {
        this.zhifubao = zhifubao;
    }

    public String getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(String bind_wx) {
        this.bind_wx = bind_wx;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getWallet_total() {
        return wallet_total;
    }

    public void setWallet_total(String wallet_total) {
        this.wallet_total = wallet_total;
    }

    public String getOrder_capital() {
        return order_capital;
    }

    public void setOrder_capital(String order_capital) {
        this.order_capital = order_capital;
    }

    public String getLottery_capital() {
        return lottery_capital;
    }

    public void setLottery_capital(String lottery_capital) {
        this.lottery_capital = lottery_capital;
    }

    public String getRed_capital() {
        return red_capital;
    }

    public void setRed_capital(String red_capital) {
        this.red_capital = red_capital;
    }
}
