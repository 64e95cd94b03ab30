/*
 * Holds the number and holder name of the bound Alipay account, with accessors made by Lombok's
 * @Data.
 */
package com.dratavan.xchat_android_core.withdraw.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The Alipay account just bound.
 */
@Data
public class BindAliInfo implements Serializable {
    private String alipayAccount;
    private String alipayAccountName;
}
