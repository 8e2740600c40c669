/*
 * Read-only pair of an image URL and a nickname, both strings.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class ClubPeopleVo implements Serializable {
    private String img_url;
    private String nickname;

    public String getImg_url() {
        return img_url;
    }

    public String getNickname() {
        return nickname;
    }
}
