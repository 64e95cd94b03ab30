/*
 * Wraps one payload of any serializable type with an item-type code, so a multi-type list adapter
 * can choose a layout from getItemType(), which Lombok generates from itemType.
 */
package com.dratavan.xchat_android_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class HomeRoomItem<T extends Serializable> implements MultiItemEntity, Serializable {

    public static final transient int TYPE_HOME_ROOM = 1; // 房间
    public static final transient int TYPE_BANNER = 2; // banner

    private int itemType;
    private T data;

    public HomeRoomItem(int itemType, T data) {
        this.itemType = itemType;
        this.data = data;
    }
}
