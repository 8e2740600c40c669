/*
 * A store reduced to its id and name.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class StoreVo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
