/*
 * Stores the family a user belongs to as a Realm object that can also be serialized, with plain
 * getters and setters for its four string fields. toFamilyInfo copies it into a FamilyInfo.
 */
package com.dratavan.xchat_android_core.family.bean;

import com.google.gson.Gson;

import io.realm.RealmObject;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 加入家族信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FamilyInfoInUserInfo extends RealmObject implements Serializable {
    private String familyId; //家族ID
    private String familyName;  //用户所在家族名字
    private String familyIcon;  //家族的图标
    private String memberCount; //家族人员数量

    public FamilyInfoInUserInfo() {
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyIcon() {
        return familyIcon;
    }

    public void setFamilyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Writes this object to JSON with Gson and reads the JSON back as FamilyInfo, so values carry
     * over only where FamilyInfo has fields with the same names; FamilyInfo fields with no match
     * here stay unset.
     */
    public FamilyInfo toFamilyInfo(){
        String jsonVo = new Gson().toJson(this);//通过Gson转换成FamilyInfo
        return new Gson().fromJson(jsonVo,FamilyInfo.class);
    }
}
