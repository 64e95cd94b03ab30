package com.dratavan.xchat_android_core.redPacket.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A recent red packet withdrawal, shown in the notice marquee.
 */
@Data
public class RedDrawListInfo implements Serializable {
    private String nick;
    private double packetNum;
}
