package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One gift of a user's gift wall: the gift and how many of it he has received.
 */
@Data
public class GiftWallInfo implements Serializable {
    private int giftId;
    private String giftName;
    private String picUrl;
    private int reciveCount;
}
