/*
 * One claim record: who claimed, how much, whether they were the luckiest, and two timestamps.
 */
package com.dratavan.xchat_android_core.luckymoney;

import lombok.Data;

@Data
public class LuckyMoneyUserInfo {

    private String uid;
    private String avatar;
    private String nick;
    private double amount;
    //是不是最佳
    private boolean luckiest;
    private long createTime;
    private long updateTime;

}
