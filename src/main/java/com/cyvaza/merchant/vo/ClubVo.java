/*
 * Serializable row record with string id, name, activity and URL fields, plus a distance and
 * hot_mark.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class ClubVo implements Serializable {
    private String id;
    private String name;
    private String activity;
    private String publicity_url;
    private String logo_url;
    /**
     * A boxed Float, so it stays null when never set and unboxing it then throws. hot_mark, by
     * contrast, is a primitive int that defaults to 0.
     */
    private Float distance;
    private int hot_mark;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActivity() {
        return activity;
    }

    public String getPublicity_url() {
        return publicity_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public Float getDistance() {
        return distance;
    }

    public int getHot_mark() {
        return hot_mark;
    }
}
