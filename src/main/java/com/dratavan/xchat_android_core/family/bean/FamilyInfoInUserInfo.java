package com.dratavan.xchat_android_core.family.bean;

import com.google.gson.Gson;

import io.realm.aj;
import io.realm.internal.l;
import io.realm.z;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 加入家族信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FamilyInfoInUserInfo extends z implements aj, Serializable {
    private String familyId; //家族ID
    private String familyName;  //用户所在家族名字
    private String familyIcon;  //家族的图标
    /**
     * This is a String, so parse it before doing any arithmetic.
     */
    private String memberCount; //家族人员数量

    public FamilyInfoInUserInfo() {
        // Realm 代理对象需要注入上下文
        if (this instanceof l) {
            ((l) this).realm$injectObjectContext();
        }
    }

    /**
     * These accessors go through the realmGet$/realmSet$ methods rather than the fields, so an
     * override of those methods changes what callers see.
     */
    public String getFamilyId() {
        return realmGet$familyId();
    }

    public void setFamilyId(String familyId) {
        realmSet$familyId(familyId);
    }

    public String getFamilyName() {
        return realmGet$familyName();
    }

    public void setFamilyName(String familyName) {
        realmSet$familyName(familyName);
    }

    public String getFamilyIcon() {
        return realmGet$familyIcon();
    }

    public void setFamilyIcon(String familyIcon) {
        realmSet$familyIcon(familyIcon);
    }

    public String getMemberCount() {
        return realmGet$memberCount();
    }

    public void setMemberCount(String memberCount) {
        realmSet$memberCount(memberCount);
    }

    /**
     * Copies the fields by a JSON round trip, so only fields whose names match in FamilyInfo are
     * filled and the rest keep their defaults. Gson reads the fields directly, not the getters.
     * The result is a new object that shares no reference with this one.
     */
    public FamilyInfo toFamilyInfo(){
        String jsonVo = new Gson().toJson(this);//通过Gson转换成FamilyInfo
        return new Gson().fromJson(jsonVo,FamilyInfo.class);
    }

    @Override
    public String realmGet$familyIcon() {
        return familyIcon;
    }

    @Override
    public String realmGet$familyId() {
        return familyId;
    }

    @Override
    public String realmGet$familyName() {
        return familyName;
    }

    @Override
    public String realmGet$memberCount() {
        return memberCount;
    }

    @Override
    public void realmSet$familyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    @Override
    public void realmSet$familyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    public void realmSet$familyName(String familyName) {
        this.familyName = familyName;
    }

    @Override
    public void realmSet$memberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}
