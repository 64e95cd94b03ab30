/*
 * Holds a family plaza response, a count alongside a list of FamilyInfo entries, with
 * Lombok-generated accessors.
 */
package com.dratavan.xchat_android_core.family.bean.response.familyPlaza;

import com.dratavan.xchat_android_core.family.bean.FamilyInfo;

import java.util.List;

import lombok.Data;

@Data
public class RespFamily {
    private int count;
    private List<FamilyInfo> familys;
}
