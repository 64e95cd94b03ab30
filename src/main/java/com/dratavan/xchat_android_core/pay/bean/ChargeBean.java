package com.dratavan.xchat_android_core.pay.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A charge product: money paid for an amount of gold.
 */
@Data
public class ChargeBean implements Serializable {
    public String chargeProdId;
    public String prodName;
    public int money;
    public boolean isSelected;
}
