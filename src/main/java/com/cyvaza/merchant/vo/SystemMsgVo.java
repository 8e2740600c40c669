/*
 * One system message. msg_type is an int, so a missing value reads as 0, while verify_msg and the
 * other fields stay null.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class SystemMsgVo implements Serializable {
    private String id;
    private String title;
    private String content;
    private String img_url;
    private String time;
    private int msg_type;
    private String verify_msg;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTime() {
        return time;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getVerify_msg() {
        return verify_msg;
    }
}
