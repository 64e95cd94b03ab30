package com.dratavan.xchat_android_core.activity.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Lottery chances the user has won; the lottery page (UriProvider.getLotteryActivityPage) draws
 * them.
 */
@Data
public class LotteryInfo implements Serializable {
    private int count;
    private String msg;
}
