/*
 * Holds one row of the home hall chat list as a Serializable bean whose accessors come from Lombok
 * @Data. The multi-type adapter reads getItemType, so itemType, an ITEM_TYPE_* value, picks the
 * row layout. Separately, messageType starts as MESSAGE_TYPE_TEXT and marks which kind of content
 * the row carries.
 */
package com.dratavan.xchat_android_core.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * <p> 首页大厅的聊天列表 </p>
 */
@Data
public class HomeHallMsgInfo implements MultiItemEntity, Serializable {
    public transient static final int MESSAGE_TYPE_TEXT = 1;
    public transient static final int MESSAGE_TYPE_GIFT = 2;
    public transient static final int MESSAGE_TYPE_TIME = 3;

    /**
     * Values for itemType. The field has no initializer, so a new object reports 0, which matches
     * none of these until setItemType is called.
     */
    public transient static final int ITEM_TYPE_LEFT = 1;
    public transient static final int ITEM_TYPE_RIGHT = 2;
    public transient static final int ITEM_TYPE_TIP = 3;

    /**
     * 发送人云信账号
     */
    private String fromAccount;

    /**
     * 发送人头像,
     */
    private String senderAvatar;

    /**
     * 发送人昵称
     */
    private String nick;

    /**
     * 消息内容
     */
    private CharSequence content;

    /**
     * 用户经验等级图片
     */
    private String userLevelUrl;

    /**
     * 用户魅力等级图片
     */
    private String userCharmLevelUrl;

    /**
     * 用户的贵族等级
     */
    private String nobleLevel;

    /**
     * 送给去昵称
     */
    private String targetNick;

    /**
     * 礼物图片链接
     */
    private String giftImage;

    /**
     * 礼物数量
     */
    private int giftCount;


    /**
     * 时间
     */
    private String formatTime;

    /**
     * 自定义显示内容类型
     */
    private int messageType = MESSAGE_TYPE_TEXT;
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

}
