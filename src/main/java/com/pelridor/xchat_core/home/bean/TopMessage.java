/*
 * Holds one home-page message entry and reports its itemType so a multi-type list adapter can
 * choose a layout.
 */
package com.pelridor.xchat_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 * 描述: 首页->消息
 **/
@Data
public class TopMessage implements MultiItemEntity, Serializable {
    private String id;
    private String title;
    private String img;
    /**
     * 消息分类
     */
    private int tipType;
    /**
     * 跳转内容类型
     */
    private int paramType;
    private String param;
    private long time;
    /**
     * 列表布局类型
     */
    private int itemType;

    /**
     * With no no-arg constructor shown, the layout type must be given at creation.
     */
    public TopMessage(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Static fields are never serialized, so transient has no effect here.
     */
    public static final transient int TYPE_LAYOUT_1 = 0;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static final transient int TIP_TYPE_ABOUT_ME = 1;
    public static final transient int TIP_TYPE_NEW = 2;
    public static final transient int TIP_TYPE_MONSTER = 3;
}
