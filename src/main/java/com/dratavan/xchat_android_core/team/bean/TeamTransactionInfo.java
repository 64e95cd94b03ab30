/*
 * Summarizes a team's trading with a member count, total and weekly amounts, and per-day records,
 * through Lombok accessors.
 */
package com.dratavan.xchat_android_core.team.bean;

import java.util.List;

import lombok.Data;

@Data
public class TeamTransactionInfo {
    private int count;//总成员人数
    private double totalAmount;//总交易额
    private double weekAmount;//本周交易额
    private List<TeamTransactionRecordInfo> weekRecords;//每天交易记录
}
