/*
 * Team member record with Lombok-generated accessors, plus role constants and a helper that maps a
 * role code to its display name.
 */
package com.dratavan.xchat_android_core.team.bean;

import com.dratavan.xchat_android_core.level.UserLevelVo;

import lombok.Data;

@Data
public class TeamMemberInfo {

    public static final int ROLE_TEAM_OWNER = 1;//群主
    public static final int ROLE_TEAM_MANAGER = 2;//管理员
    public static final int ROLE_TEAM_MEMBER = 3;//普通成员

    private String id;
    private long uid;
    private long erbanNo;
    private String nick;
    private String avatar;
    private String account;
    private String teamNick;
    private String familyId;
    private String chatId;
    private String tid;
    private int role;
    private boolean isPromt;
    private boolean isDisable;
    private String createTime;
    private UserLevelVo userLevelVo;


    /**
     * Codes outside the three constants, such as 0 or 4, fall through to default and show the same
     * name as ROLE_TEAM_MEMBER.
     */
    public static String getTeamMemberRoleName(int role) {
        switch (role) {
            case ROLE_TEAM_MANAGER:
                return "管理员";
            case ROLE_TEAM_OWNER:
                return "群主";
            case ROLE_TEAM_MEMBER:
            default:
                return "普通成员";
        }
    }
}
