package com.dratavan.xchat_android_core.withdraw.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The account after a withdrawal: the diamonds left.
 */
@Data
public class ExchangerInfo implements Serializable {
    public double diamondNum;
}
