package com.dratavan.xchat_android_core.bills.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One page of noble purchase bills, grouped by day like the other bills.
 */
@Data
public class NobleBillListInfo implements Serializable {
    private List<Map<String, List<NobleBillInfo>>> billList;

    @Data
    public static class NobleBillInfo implements Serializable {
        /**
         * What was done, e.g. opening or renewing a noble level.
         */
        private String optStr;
        private String payStr;
        private long recordTime;
    }
}
