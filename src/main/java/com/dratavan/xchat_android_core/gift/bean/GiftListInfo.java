/*
 * Serializable Lombok holder for a list of GiftInfo entries with a version string.
 */
package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GiftListInfo implements Serializable{

    private List<GiftInfo> gift;
    private String giftVersion;
}
