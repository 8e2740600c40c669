/*
 * Serializable Gson target that keeps one group from a response object keyed by strings. The group
 * is a position name together with its list of ClubPeopleVo.
 */
package com.cyvaza.merchant.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClubFriendsWorkerVo implements Serializable {
    /**
     * Gson fills this field only from the JSON key "2". Other keys in that object have no field
     * and are skipped, so a missing "2" leaves this null.
     */
    @SerializedName("2")
    private ClubWorkerVo Workers;

    public ClubWorkerVo getWorkers() {
        return Workers;
    }

    public void setWorkers(ClubWorkerVo workers) {
        Workers = workers;
    }

    public static class ClubWorkerVo implements Serializable {
        private String position_name;
        private List<ClubPeopleVo> user_list;

        public String getPosition_name() {
            return position_name;
        }

        public void setPosition_name(String position_name) {
            this.position_name = position_name;
        }

        public List<ClubPeopleVo> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<ClubPeopleVo> user_list) {
            this.user_list = user_list;
        }
    }
}
