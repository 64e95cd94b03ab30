/*
 * Holds one KTV room cell for a multi-type list, where itemType chooses between a filled room cell
 * and an empty placeholder cell.
 */
package com.dratavan.xchat_android_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class KTVRoom implements MultiItemEntity, Serializable {

    public static final transient int TYPE_GIRD = 1; // 房间
    public static final transient int TYPE_GIRD_EMPTY = 2; // 空房间

    private long roomUid;
    private long roomId;
    private String avatar;
    private String title;
    private String roomDesc;
    private String singingMusicName;
    private int onlineNum;
    private String roomPwd;
    /**
     * Starts as the empty type, so a cell counts as a room only after itemType is set to
     * TYPE_GIRD.
     */
    private int itemType = TYPE_GIRD_EMPTY;

}
