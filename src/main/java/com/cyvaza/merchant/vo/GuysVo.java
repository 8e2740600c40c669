/*
 * Serializable row record with string id, nickname, sex, distance and last_time, one HeaderImage,
 * a list of further HeaderImages and an Info block. The nested types are Serializable too, so the
 * whole row can be placed in an Intent or Bundle.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;
import java.util.List;

public class GuysVo implements Serializable {
    private String id;
    private String nickname;
    private String sex;
    /**
     * distance is a string here, unlike the Float distance in ClubVo, so it is shown or parsed as
     * text.
     */
    private String distance;
    private String last_time;
    private HeaderImage header_img;
    private List<HeaderImage> other_imgs;
    private Info info;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getDistance() {
        return distance;
    }

    public String getLast_time() {
        return last_time;
    }

    public HeaderImage getHeader_img() {
        return header_img;
    }

    public List<HeaderImage> getOther_imgs() {
        return other_imgs;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Pairs a thumbnail URL with a video URL; the same type serves both header_img and other_imgs.
     */
    public static class HeaderImage implements Serializable {
        private String thumb_img_url;
        private String video_url;

        public String getThumb_img_url() {
            return thumb_img_url;
        }

        public String getVideo_url() {
            return video_url;
        }
    }

    public static class Info implements Serializable {
        private String ages;
        private String is_star_user;
        private String car_info;
        private String near_sponsor;

        public String getAges() {
            return ages;
        }

        public String getIs_star_user() {
            return is_star_user;
        }

        public String getCar_info() {
            return car_info;
        }

        public String getNear_sponsor() {
            return near_sponsor;
        }
    }
}
