package com.dratavan.xchat_android_core.redPacket.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A red packet just received: where it came from and whether to announce it.
 */
@Data
public class RedPacketInfoV2 implements Serializable {
    private String packetName;
    private double packetNum;
    private boolean needAlert;
}
