/*
 * Read-only holder for a title and a content URL string, with getters only.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class ClubCultureListVo implements Serializable {
    private String title;
    private String content_url;

    public String getTitle() {
        return title;
    }

    public String getContent_url() {
        return content_url;
    }
}
