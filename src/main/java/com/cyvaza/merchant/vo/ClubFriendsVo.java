/*
 * Serializable holder for two lists of ClubPeopleVo, one for each group named in the inline
 * comments: people already signed up and people who want to come. Either list stays null until
 * set.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;
import java.util.List;

public class ClubFriendsVo implements Serializable {

    private List<ClubPeopleVo> people_workering;   //已经报名
    private List<ClubPeopleVo> want_come;   //想去

    public List<ClubPeopleVo> getPeople_workering() {
        return people_workering;
    }

    public void setPeople_workering(List<ClubPeopleVo> people_workering) {
        this.people_workering = people_workering;
    }

    public List<ClubPeopleVo> getWant_come() {
        return want_come;
    }

    public void setWant_come(List<ClubPeopleVo> want_come) {
        this.want_come = want_come;
    }
}
