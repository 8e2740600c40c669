/*
 * Serializable profile of the current user, with text fields for nickname, yeah_code, phone, sex,
 * signature, city, profession and user_car_name. Each field has a plain getter and setter. No
 * field is validated or given a default, so any of them can be null until set.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class MyInfoVo implements Serializable {
    private String nickname;
    private String yeah_code;
    private String phone;
    /**
     * Free text; nothing limits it to a fixed set of values.
     */
    private String sex;
    private String signature;
    private String city_name;
    /**
     * These hold display names only, not ids, so the text is all this object carries.
     */
    private String profession_name;
    private String user_car_name;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getYeah_code() {
        return yeah_code;
    }

    public void setYeah_code(String yeah_code) {
        this.yeah_code = yeah_code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProfession_name() {
        return profession_name;
    }

    public void setProfession_name(String profession_name) {
        this.profession_name = profession_name;
    }

    public String getUser_car_name() {
        return user_car_name;
    }

    public void setUser_car_name(String user_car_name) {
        this.user_car_name = user_car_name;
    }
}
