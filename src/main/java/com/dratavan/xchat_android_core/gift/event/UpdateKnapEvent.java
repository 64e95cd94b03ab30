/*
 * Event carrying a gift id and a sent count; Lombok's constructor takes (giftId, sendNumber) in
 * that order.
 */
package com.dratavan.xchat_android_core.gift.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * <p> 更新背包数据
 */
@AllArgsConstructor
@Data
public class UpdateKnapEvent {
    private int giftId;// 礼物id
    private int sendNumber;//  赠送的礼物数量

}
