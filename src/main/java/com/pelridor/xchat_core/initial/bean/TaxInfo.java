/*
 * Serializable holder of a rate and its tips text, with accessors generated by Lombok.
 */
package com.pelridor.xchat_core.initial.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class TaxInfo implements Serializable {
    /**
     * 扣税比例
     */
    private double rate;
    /**
     * 收取税率小标题
     */
    private String tips;
}
