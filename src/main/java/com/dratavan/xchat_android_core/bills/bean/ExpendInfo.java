package com.dratavan.xchat_android_core.bills.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A gold payment: a gift sent, or a charge (showStr tells the money paid).
 */
@Data
public class ExpendInfo implements Serializable {
    private String giftName;
    private String giftPic;
    private String targetNick;
    private long goldNum;
    private String showStr;
    private long recordTime;
}
