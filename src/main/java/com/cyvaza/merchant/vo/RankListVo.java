/*
 * One ranking row, with id, image, title and a count kept as text.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class RankListVo implements Serializable {
    private String id;
    private String img;
    private String title;
    private String count;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }
}
