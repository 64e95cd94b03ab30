/*
 * Holds a family ranking response, a count with RankingFamilyInfo entries, plus constants coding
 * the last-week and this-week periods.
 */
package com.dratavan.xchat_android_core.family.bean.response;

import java.util.List;

import lombok.Data;

/**
 * 家族排行榜儿
 */
@Data
public class RespFamilyRankList {

    public static final int TYPE_LAST_WEEK = 1;
    public static final int TYPE_THIS_WEEK = 2;

    private int count;
    private List<RankingFamilyInfo> familys;
}
