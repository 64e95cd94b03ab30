package com.dratavan.xchat_android_core.team.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A money transfer in a family group: who, how much, where from and when.
 */
@Data
public class TeamTransactionRecordInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private double amount;
    private String source;
    private long time;
}
