/*
 * Pairs one red packet's details with the list of claim records for it, as a Lombok data holder.
 */
package com.dratavan.xchat_android_core.luckymoney;

import java.util.List;

import lombok.Data;

@Data
public class LuckyMoneyRecordsInfo {
    /**
     * redPacket : {"amount":20,"num":1,"coinName":"钻石","message":"发个红包2","teamId":0,"groupId":0}
     * records : 领取记录列表
     */

    private LuckyMoneyInfo redPacket;
    private List<LuckyMoneyUserInfo> records;

}
