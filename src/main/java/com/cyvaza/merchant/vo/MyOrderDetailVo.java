/*
 * One goods line inside an order. Price and count stay Strings, so a line total needs parsing
 * first: for example "12.5" and "2" give 25.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class MyOrderDetailVo implements Serializable {
    private String goods_name;
    private String goods_img_url;
    private String goods_price;
    private String goods_num;
    private String desc;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img_url() {
        return goods_img_url;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getDesc() {
        return desc;
    }
}
