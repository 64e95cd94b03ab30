package com.dratavan.xchat_android_core.withdraw.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The user's withdrawal account: diamonds, the bound Alipay account, and whether a phone is bound.
 */
@Data
public class WithdrawInfo implements Serializable {
    public long uid;
    public double diamondNum;
    public String alipayAccount;
    public String alipayAccountName;
    public Boolean isNotBoundPhone;
}
