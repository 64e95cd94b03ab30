/*
 * Serializable Lombok data holder that pairs a gift URL with a file string.
 */
package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class GiftFileInfo implements Serializable{
    private String giftUrl;
    private String giftFile;
}
