// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.team.model.Team): a team (group chat) with its members.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.impl.Core;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Team implements Serializable {
    private final String id;
    private final String creator;
    private final TeamTypeEnum type;
    private String name;
    private String icon;
    private boolean dismissed;
    /** The members by account, in joining order. */
    public final Map<String, TeamMember> members = new LinkedHashMap<>();

    public Team(String id, String name, String creator, TeamTypeEnum type) {
        this.id = id;
        this.name = name;
        this.creator = creator;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreator() {
        return creator;
    }

    public TeamTypeEnum getType() {
        return type;
    }

    public int getMemberCount() {
        return members.size();
    }

    public void setDismissed() {
        dismissed = true;
        members.clear();
    }

    /** Whether the logged-in account is a member of this (not dismissed) team. */
    public boolean isMyTeam() {
        return !dismissed && members.containsKey(Core.account());
    }
}
