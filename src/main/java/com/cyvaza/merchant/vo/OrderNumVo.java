/*
 * Holds just one order number string.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class OrderNumVo implements Serializable {
    private String num;

    public String getNum() {
        return num;
    }
}
