package com.dratavan.xchat_android_core.redPacket.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * An amount of red packet money that can be withdrawn.
 */
@Data
public class WithdrawRedListInfo implements Serializable {
    private int packetId;
    private double packetNum;
    public boolean isSelected;
}
