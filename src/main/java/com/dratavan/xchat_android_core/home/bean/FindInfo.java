/*
 * Groups a list of FindEntranceInfo banners with one FamilyInfo; both are null until set, and
 * Lombok @Data adds setters.
 */
package com.dratavan.xchat_android_core.home.bean;

import com.dratavan.xchat_android_core.family.bean.FamilyInfo;

import java.util.List;

import lombok.Data;

@Data
public class FindInfo {
    private List<FindEntranceInfo> banners;
    private FamilyInfo family;

    public List<FindEntranceInfo> getBanners() {
        return banners;
    }

    public FamilyInfo getFamily() {
        return family;
    }
}
