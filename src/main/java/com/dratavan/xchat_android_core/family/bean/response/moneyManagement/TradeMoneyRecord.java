/*
 * Response bean wrapping a count and a list of monthly record groups.
 */
package com.dratavan.xchat_android_core.family.bean.response.moneyManagement;

import java.util.List;

import lombok.Data;

@Data
public class TradeMoneyRecord {

    private long count;
    private List<MonthlyRecord> recordMonVos;

}
