/*
 * Serializable profile record: flat string fields plus two lists of Img, a Sponsor and a Car. Each
 * nested type is also Serializable, so the whole graph can be serialized together. Every field has
 * a getter only. Lists and nested objects stay null when never filled, so callers check before
 * iterating or dereferencing.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;
import java.util.List;

public class GuysInfoVo implements Serializable {
    private String id;
    private String nickname;
    private String phone;
    private String header_img;
    private String sex;
    /**
     * Sex and age are strings here, unlike the int sex in EmployeeVo, so values are compared as
     * text.
     */
    private String age;
    private String wallet;
    private String pay_pwd;
    private String yeah_code;
    private String signature;
    private String city_name;
    private String profession_name;
    /**
     * dynamic and gifts share the Img type, which carries only an image URL.
     */
    private List<Img> dynamic;
    private List<Img> gifts;
    private Sponsor sponsor;
    private Car car;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getWallet() {
        return wallet;
    }

    public String getPay_pwd() {
        return pay_pwd;
    }

    public String getYeah_code() {
        return yeah_code;
    }

    public String getSignature() {
        return signature;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getProfession_name() {
        return profession_name;
    }

    public List<Img> getDynamic() {
        return dynamic;
    }

    public List<Img> getGifts() {
        return gifts;
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    public Car getCar() {
        return car;
    }

    public static class Img implements Serializable {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }

    public static class Sponsor implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Holds an image URL, a name and an is_approve string, all read-only.
     */
    public static class Car implements Serializable {
        private String car_img_url;
        private String car_name;
        private String is_approve;

        public String getCar_img_url() {
            return car_img_url;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getIs_approve() {
            return is_approve;
        }
    }
}
