package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * <p> 房间设置的view </p>
 *
 */
public interface RoomSettingView extends MvpView {
    /**
     * 显示设置标签
     *
     * @param tabList
     */
    void showSettingTabs(List<RoomSettingTabInfo> tabList);

    /**
     * 显示设置列表
     *
     * @param roomInfo
     */
    void showRoomSettings(RoomInfo roomInfo);

    /**
     * 显示房间名称
     *
     * @param roomName
     */
    void showRoomName(String roomName);
}
