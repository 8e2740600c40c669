/*
 * One channel entry, with a title, an image URL and a link URL.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class ShopChannelVo implements Serializable {
    private String title;
    private String img_url;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
