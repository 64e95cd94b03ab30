package com.dratavan.xchat_android_core.redPacket.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The red packet account after a withdrawal.
 */
@Data
public class WithdrawRedSucceedInfo implements Serializable {
    private double packetNum;
}
