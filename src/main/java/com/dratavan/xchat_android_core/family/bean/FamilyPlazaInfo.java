/*
 * Data for the family plaza home page: a list of banners and the family listing response.
 */
package com.dratavan.xchat_android_core.family.bean;

import com.dratavan.xchat_android_core.family.bean.response.familyPlaza.RespFamily;

import java.util.List;

import lombok.Data;

/**
 * 家族广场 首页
 */
@Data
public class FamilyPlazaInfo {
    private List<FindBannerInfo> banners;
    private RespFamily familys;
}
