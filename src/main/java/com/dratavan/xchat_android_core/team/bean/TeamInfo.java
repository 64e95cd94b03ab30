/*
 * Serializable team record holding identity, family link, counts and amounts, plus fields for one
 * member's role and settings in the team; Lombok @Data generates its accessors.
 */
package com.dratavan.xchat_android_core.team.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class TeamInfo implements Serializable {
    private String id;
    private String tid;
    private String name;
    private String uid;
    private String familyId;
    private String icon;
    private String description;
    private int managerCount;
    private int disabledCount;
    private int memberCount;
    private String createTime;
    private String updateTime;
    private long familyAccount;
    /**
     * For boolean fields starting with is, Lombok drops that prefix in the setter, giving
     * setExists and setVerify.
     */
    private boolean isExists;
    private boolean isVerify;
    private double totalAmount;

    private String memberUid;
    private int role;
    private boolean isPromt;
    private boolean isDisplayAccount;
}
