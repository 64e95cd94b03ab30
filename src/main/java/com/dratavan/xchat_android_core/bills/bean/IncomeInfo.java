package com.dratavan.xchat_android_core.bills.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A diamond income (gift received, private chat) or a withdrawal (money paid out).
 */
@Data
public class IncomeInfo implements Serializable {
    private String giftName;
    private String giftPic;
    private String targetNick;
    private String targetAvatar;
    private String userNick;
    private String userAvatar;
    private long goldNum;
    private double diamondNum;
    private double money;
    private long recordTime;
}
