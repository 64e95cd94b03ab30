/*
 * Response bean holding a fund's totals; Lombok @Data supplies its accessors, equals, hashCode and
 * toString.
 */
package com.dratavan.xchat_android_core.family.bean.response.moneyManagement;

import lombok.Data;

@Data
public class FamilyMoneyManagementInfo {
    private IncomeAndCost incomeAndCost;
    private double totalAmount;
    private String moneyName;
    private String count;
    private int position;

    /**
     * Nested bean pairing income with cost.
     */
    @Data
    public static class IncomeAndCost {
        private double income;
        private double cost;
    }
}
