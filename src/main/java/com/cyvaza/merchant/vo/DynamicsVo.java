/*
 * Read-only record of an id, title and content, all strings, with no setters or constructor.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class DynamicsVo implements Serializable {
    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
