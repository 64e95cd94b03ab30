/*
 * Holds a family member list response, a count plus FamilyMemberInfo entries, with accessors
 * generated by Lombok.
 */
package com.dratavan.xchat_android_core.family.bean.response.memberList;

import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;

import java.util.List;

import lombok.Data;

@Data
public class RespFamilymember {
    private int count;
    private List<FamilyMemberInfo> members;
}
