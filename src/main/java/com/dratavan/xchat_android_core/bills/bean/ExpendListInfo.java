package com.dratavan.xchat_android_core.bills.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One page of bills, grouped by day: each map holds a day (milliseconds as text) and its records.
 */
@Data
public class ExpendListInfo implements Serializable {
    private List<Map<String, List<ExpendInfo>>> billList;
}
