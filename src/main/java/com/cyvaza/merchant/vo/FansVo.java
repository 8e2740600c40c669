/*
 * Fan row with three read-only strings plus a checked flag.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class FansVo implements Serializable {
    private String id;
    private String img_url;
    private String nickname;
    /**
     * The only writable field, holding selection state changed through setChecked; it is false
     * until set.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
