/*
 * Carries a list of team members together with a count, with accessors generated by Lombok @Data.
 */
package com.dratavan.xchat_android_core.team.bean;

import java.util.List;

import lombok.Data;

@Data
public class RespTeamMemberInfo {

    private List<TeamMemberInfo> memberList;
    private int count;

}
