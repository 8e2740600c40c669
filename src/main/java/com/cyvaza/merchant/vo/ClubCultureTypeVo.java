/*
 * Read-only holder for an id, a name and an image URL, all strings with getters and no setters.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class ClubCultureTypeVo implements Serializable {
    private String id;
    private String name;
    private String img_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }
}
