/*
 * Twelve string fields with getters only. Nothing here sets them, so values arrive by filling
 * fields directly, for example through reflection-based JSON parsing.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

/**
 * A goods item of the merchant's shop.
 */
public class GoodsVo implements Serializable {
    private String id;
    private String name;
    /**
     * Price, stock and sales are held as text, so any arithmetic needs parsing and handling of
     * null or non-numeric values.
     */
    private String price;
    private String unit;
    private String stock;
    private String sales;
    private String type;
    private String desc;
    private String img_url;
    /**
     * is_seckill and status are raw strings, not booleans, so callers compare their text.
     */
    private String is_seckill;
    private String status;
    private String time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getStock() {
        return stock;
    }

    public String getSales() {
        return sales;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIs_seckill() {
        return is_seckill;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
