/*
 * Describes one entry in the family management menu, with its id, display name and icon.
 */
package com.dratavan.xchat_android_core.family.bean;

import android.support.annotation.DrawableRes;

import lombok.Data;

@Data
public class FamilyManageItemInfo {
    /**
     * Possible values of id.
     */
    public final static transient int ID_FAMILY_MANAGE_CURRENCY = 1;
    public final static transient int ID_FAMILY_MANAGE_MEMBER = 2;
    public final static transient int ID_FAMILY_MANAGE_INFO = 3;
    private int id;
    private String name;
    /**
     * Must hold a drawable resource id.
     */
    @DrawableRes
    private int img;
}
