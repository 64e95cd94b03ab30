/*
 * View contract through which MainPresenter delivers the RoomInfo returned after leaving a room.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 离开房间
 */
public interface ExitRoomView extends MvpView {

    void showExitedRoom(RoomInfo roomInfo);
}
