/*
 * Serializable Lombok data holder describing one group, with its member counts and timestamps.
 */
package com.dratavan.xchat_android_core.family.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class FamilyGroupInfo implements Serializable {

    private long id;
    private String tid;
    private String name;
    private long uid;
    private String icon;

    /**
     * Lombok names accessors for this boolean isVerify() and setVerify().
     */
    private boolean isVerify;
    private int managerCount;
    private int disabledCount;
    private int memberCount;
    private long createTime;
    private long updateTime;
    /**
     * Its accessors are likewise isExists() and setExists().
     */
    private boolean isExists;
}
