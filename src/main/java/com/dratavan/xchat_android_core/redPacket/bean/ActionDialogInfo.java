package com.dratavan.xchat_android_core.redPacket.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * An activity offered in a room: its picture and the page it opens.
 */
@Data
public class ActionDialogInfo implements Serializable {
    private String alertWinPic;
    private String skipUrl;
}
