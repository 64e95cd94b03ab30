package com.dratavan.xchat_android_core.bills.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A red packet received or withdrawn.
 */
@Data
public class RedBagInfo implements Serializable {
    private String typeStr;
    private double packetNum;
    private long createTime;
}
