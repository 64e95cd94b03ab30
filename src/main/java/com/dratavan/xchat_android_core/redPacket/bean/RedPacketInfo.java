package com.dratavan.xchat_android_core.redPacket.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The user's red packet account: the money in it and what sharing has brought.
 */
@Data
public class RedPacketInfo implements Serializable {
    private double packetNum;
    private int registerCout;
    private double chargeBonus;
}
