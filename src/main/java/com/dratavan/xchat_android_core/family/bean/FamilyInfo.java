/*
 * Serializable Lombok data holder for a family's profile, money and game settings, leader, and
 * lists of games, members and groups.
 */
package com.dratavan.xchat_android_core.family.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FamilyInfo implements Serializable {

    /**
     * familyId is a String, so compare it with this value using equals().
     */
    public static final String NO_FAMILY_ID = "0";
    public static final int VERIFY_OFF = 0;
    public static final int VERIFY_ON = 1;
    public static final int STATUS_IN_FAMILY = 1;
    public static final int STATUS_NOT_IN_FAMILY = 0;
    public static final int LEVEL_PATRIARCH = 10;//族长
    public static final int LEVEL_MEMBER = 0;//成员

    private String familyId;
    private String familyName;
    private String familyIcon;
    private String background;
    private int position;
    private int memberCount;
    private int enterStatus;
    /**
     * Stored as a double, so amounts carry binary floating-point rounding.
     */
    private double familyMoney;
    private String moneyName;
    private int verifyType;

    private boolean openMoney;
    private boolean openGame;
    private double redPacketRate;
    private double gameRate;


    /**
     * Each of these stays null until set, and the Lombok setters keep the reference they are
     * given.
     */
    private FamilyMemberInfo leader;
    private List<FamilyGameInfo> games;
    private List<FamilyMemberInfo> members;
    private List<FamilyGroupInfo> groups;

}
