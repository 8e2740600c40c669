/*
 * One party or gathering listing, with start time, capacity, joined count and flags, plus the
 * hosting commer and the creating user as nested objects. max_people and jioned_user are Strings,
 * so remaining places need parsing: for example "10" and "7" leave 3.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class PartyVo implements Serializable {
    private String id;
    private String title;
    private String start_time;
    private String max_people;
    private String jioned_user;
    private String regime;
    private String is_overdue;
    private String handle_type;
    /**
     * Null when the source lacks commer_info; check it before calling getName or getDesc.
     */
    private CommerInfo commer_info;
    private ClubPeopleVo user_info;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getMax_people() {
        return max_people;
    }

    public String getJioned_user() {
        return jioned_user;
    }

    public String getRegime() {
        return regime;
    }

    public String getIs_overdue() {
        return is_overdue;
    }

    public String getHandle_type() {
        return handle_type;
    }

    public CommerInfo getCommer_info() {
        return commer_info;
    }

    public ClubPeopleVo getUser_info() {
        return user_info;
    }

    /**
     * Minimal commer view holding only a name and a description.
     */
    public static class CommerInfo implements Serializable {
        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
