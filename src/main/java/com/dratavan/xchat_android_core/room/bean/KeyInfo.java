package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The user's treasure box keys, their price in gold, and the gold left.
 */
@Data
public class KeyInfo implements Serializable {
    private int keyNum;
    private int keyPrice;
    private int goldNum;
}
