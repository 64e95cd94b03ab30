/*
 * Plain user record with an amount, a luckiest flag and timestamps; Lombok generates its empty
 * constructor, accessors, equals, hashCode and toString.
 */
package com.pelridor.xchat_core.luckymoney;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@Data
@ToString
public class LuckyMoneyUserInfo {
    private String uid;
    private String avatar;
    private String nick;
    private double amount;
    private boolean luckiest;
    private long createTime;
    private long updateTime;
}
