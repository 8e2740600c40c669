/*
 * One entry of a message summary. Being ints, type and count read as 0 when absent, and count
 * alone can be changed locally through setCount.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class MsgMainVo implements Serializable {
    private int type;
    private String name;
    private String title;
    private int count;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
