package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * <p> 贡献榜的view </p>
 *
 */
public interface ContributeView extends MvpView {

    /**
     * 显示贡献数据
     *
     * @param contributeData
     */
    void showContributeData(RoomContributeDataInfo contributeData);

    /**
     * 更新贡献数据
     *
     * @param wealthInfo
     * @param RichRankTop
     */
    void onContributeUpdated(int wealthInfo, String RichRankTop);
}
