/*
 * Response bean for one month of a fund: its income and cost totals plus entries, each tagged by a
 * numeric type code.
 */
package com.dratavan.xchat_android_core.family.bean.response.moneyManagement;

import java.util.List;

import lombok.Data;

@Data
public class MonthlyRecord {
    private String moneyName;
    private long month;
    private double income;
    private double cost;
    /**
     * Entries for the month; nothing here links their amounts to the income and cost totals.
     */
    private List<RecordItem> list;

    @Data
    public static class RecordItem {
        public static final int GROUP_RED_PACKET_INCOME = 1;
        public static final int CREATE_FAMILY_REWARD = 2;
        public static final int FAMILY_REWARD = 3;
        public static final int CONTRIBUTE = 4;
        public static final int TRANSFER = 5;
        public static final int GROUP_RED_PACKET_COST = 6;
        public static final int FAMILY_GAME_COST = 7;
        public static final int FAMILY_DISCOUNT = 8;
        public static final int RED_PACKET_REJECTION = 9;

        private long uid;
        private String nick;
        private String avatar;
        private String title;
        private double amount;
        private long time;
        private int type;
        private String source;
    }
}
