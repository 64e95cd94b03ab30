/*
 * Holds one team member's details, filled in through setters and read back through the TeamMember
 * interface, so code that expects that interface can take values built locally. Tid, account,
 * type, nick and the membership flag return exactly what was last set; extension, mute and join
 * time are fixed constants.
 */
package com.pelridor.erban.team.bean;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

public class NimTeamMember implements TeamMember {
    private String tid;
    private String account;
    private TeamMemberType type;
    private String teamNick;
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
    public Map<String, Object> getExtension() {
        // Always null, so a caller reading extension values must check for null first.
        return null;
    }

    @Override
    public boolean isMute() {
        // Always false, whatever the member's real state.
        return false;
    }

    @Override
    public long getJoinTime() {
        // Join time is never stored and always reads as 0.
        return 0;
    }
}
