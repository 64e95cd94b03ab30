/*
 * A mutable TeamMember whose tid, account, type, team nick and membership flag are filled through
 * setters and returned unchanged by the matching getters. Join time, mute state and extension are
 * fixed at 0, false and null, whatever was set.
 */
package com.dratavan.erban.team.bean;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

public class NimTeamMember implements TeamMember {

    private String tid;

    private String account;

    private TeamMemberType type;

    private String teamNick;

    /**
     * Backs both setInTeam and isInTeam; it starts as false until setInTeam is called.
     */
    private boolean isInTeam;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(TeamMemberType type) {
        this.type = type;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    public void setInTeam(boolean inTeam) {
        isInTeam = inTeam;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public boolean isInTeam() {
        return isInTeam;
    }

    @Override
    public long getJoinTime() {
        return 0;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }
}
