package com.pelridor.xchat_core.share;

import cn.sharesdk.framework.Platform;

import com.pelridor.xchat_core.common.WebJsBeanInfo;
import com.pelridor.xchat_framework.coremanager.ICore;

/**
 * <p>分享模塊</p>
 *
 */
public interface IShareCore extends ICore {

    /**
     * H5分享
     */
    void shareH5(WebJsBeanInfo.DataBean webViewInfo, Platform plat);

    /**
     * 房间分享方法
     *
     * @param targetId 房间主人ID
     */
    void shareRoom(Platform platform, long targetId, String userName);

    /**
     * 报告分享
     */
    void reportShare(int sharePageId, Platform platform, String url);

    /**
     * 家族分享
     */
    void shareFamily(Platform platform, String familyId, String familyLogo, String familyName);

    /**
     * 家族群分享
     */
    void shareFamilyTeam(Platform platform, String familyId, String avatar, String teamName);
}
