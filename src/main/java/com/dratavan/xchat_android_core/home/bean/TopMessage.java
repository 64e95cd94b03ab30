/*
 * Holds one top message (title, image, tip type, parameter and time) as a MultiItemEntity. Its
 * item type, fixed in the constructor, tells a multi-layout adapter which row layout to use.
 */
package com.dratavan.xchat_android_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class TopMessage implements MultiItemEntity,Serializable {
    private String id;
    private String title;
    private String img;
    private int tipType;
    private int paramType;
    private String param;
    private long time;

    /**
     * Codes for tipType. TYPE_LAYOUT_1 is the item type value 0.
     */
    public static final transient int TIP_TYPE_ABOUT_ME = 1;
    public static final transient int TIP_TYPE_NEW = 2;
    public static final transient int TIP_TYPE_MONSTER = 3;
    public static final transient int TYPE_LAYOUT_1 = 0;

    private int itemType;

    public TopMessage(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
