/*
 * Holds one family's entry in a ranking list, with money and status kept as strings; Lombok's
 * @Data generates its accessors, equals, hashCode and toString.
 */
package com.dratavan.xchat_android_core.family.bean.response;

import lombok.Data;

@Data
public class RankingFamilyInfo {
    private String id;
    private String name;
    private String icon;
    private long leader;
    private String money;
    private String status;
    private String moneyName;
    private int verifyType;
    private boolean openMoney;
    private boolean openGame;
    private long familyCharm;
    private long createTime;
}
