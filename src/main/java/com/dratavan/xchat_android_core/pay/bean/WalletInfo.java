package com.dratavan.xchat_android_core.pay.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The user's wallet: gold (charged and noble gold counted apart as well), diamonds and deposit.
 */
@Data
public class WalletInfo implements Serializable {
    private long uid;
    public double goldNum;
    public double chargeGoldNum;
    public double nobleGoldNum;
    public double diamondNum;
    private int depositNum;
    /**
     * Gold a redeem code has just added.
     */
    private int amount;
}
