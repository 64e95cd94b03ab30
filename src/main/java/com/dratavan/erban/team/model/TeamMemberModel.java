package com.dratavan.erban.team.model;

import com.dratavan.xchat_android_core.family.bean.response.memberList.RespFamilymember;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

import io.reactivex.Single;

/**
 * Family members who can still be added to a group: not yet in the group with the given id (all
 * family members while the group is being created), optionally filtered by a search key.
 */
public class TeamMemberModel {

    private static final int PAGE_SIZE = 20;

    public Single<RespFamilymember> fetchMembers(String teamId, String key, int page) {
        return FamilyModel.Instance().getNotInTeamMember(teamId, key, page, PAGE_SIZE);
    }
}
