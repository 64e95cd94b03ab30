/*
 * Holds one family member's profile for member lists: identity, nickname and icon, position,
 * money, gender, noble and level details. isSelect starts as false.
 */
package com.dratavan.xchat_android_core.family.bean;

import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;

import java.io.Serializable;

import lombok.Data;

/**
 * 成员信息
 */
@Data
public class FamilyMemberInfo  implements Serializable{
    /**
     * Member level values: 10 is the family patriarch and 0 an ordinary member.
     */
    public final static int LEVEL_PATRIARCH = 10;
    public final static int LEVEL_MEMBER = 0;
    private long uid;
    private String name; //用户昵称
    private String icon;
    private int position;
    private long money;
    private long erbanNo;
    private boolean isSelect = false;
    private int gender;
    private NobleInfo nobleUsers;//贵族信息
    private UserLevelVo userLevelVo;//等级信息
}
