package com.dratavan.xchat_android_core.share;

import cn.sharesdk.framework.Platform;

import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;

import io.reactivex.Single;

/**
 * 分享Model
 */
public interface IShareModel {
    Single<String> shareH5(WebJsBeanInfo.DataBean dataBean, Platform platform);
    /**
     * Same as the two-argument shareH5 plus the isShowHead flag.
     */
    Single<String> shareH5(WebJsBeanInfo.DataBean dataBean, Platform platform, boolean isShowHead);
    //房间分享
    Single<String> shareRoom(Platform platform, long roomUid, String roomTitle);
    /**
     * Same as the three-argument shareRoom plus the isShowHead flag.
     */
    Single<String> shareRoom(Platform platform, long roomUid, String roomTitle, boolean isShowHead);
    /**
     * Same parameters as shareFamilyTeam.
     */
    Single<String> shareFamily(Platform platform, String url, String familyName, String roomTitle);
    Single<String> shareFamilyTeam(Platform platform, String url, String familyName, String roomTitle);
}
