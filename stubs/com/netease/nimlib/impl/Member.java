// Stands in for the NetEase IM SDK's team member record (the implementation behind TeamMember), kept in memory.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

final class Member implements TeamMember {
    private final Team team;
    private final String account;
    private final long joinTime = System.currentTimeMillis();
    TeamMemberType type;
    boolean mute;

    Member(Team team, String account, TeamMemberType type) {
        this.team = team;
        this.account = account;
        this.type = type;
    }

    @Override
    public String getTid() {
        return team.getId();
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
        // Always null here, as no team nickname can be set, unlike the SDK, which returns the
        // member's nickname in the team.
        return null;
    }

    @Override
    public boolean isInTeam() {
        return team.members.get(account) == this;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }
}
