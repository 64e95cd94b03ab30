// Stands in for NIM UIKit's TeamMemberDataChangedObserver (com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver): team members changed or removed.
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamMemberDataChangedObserver {
    void onUpdateTeamMember(List<TeamMember> members);

    void onRemoveTeamMember(List<TeamMember> members);
}
