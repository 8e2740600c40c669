/*
 * Read-only employee row with string id, image URL, nickname, yeah_code and jobs_name, plus sex
 * and is_working.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class EmployeeVo implements Serializable {
    private String id;
    private String img_url;
    private String nickname;
    private String yeah_code;
    private String jobs_name;
    /**
     * Unlike the string fields, sex is an int, so it reads 0 when never filled; is_working stays a
     * string.
     */
    private int sex;
    private String is_working;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getYeah_code() {
        return yeah_code;
    }

    public String getJobs_name() {
        return jobs_name;
    }

    public int getSex() {
        return sex;
    }

    public String getIs_working() {
        return is_working;
    }
}
