/*
 * Implemented by the room settings screen that RoomSettingPresenter drives. Both its owner and
 * admin update paths report through the same two update callbacks. The fail callbacks carry the
 * Throwable's message, which may be null.
 */
package com.pelridor.xchat_core.room.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.room.bean.RoomInfo;

import java.util.List;

public interface IRoomSettingView extends BaseActivityView {

    void updateRoomInfoSuccess(RoomInfo roomInfo);

    void updateRoomInfoFail(String error);

    void onResultRequestTagAllSuccess(List<TabInfo> tabInfoList);

    void onResultRequestTagAllFail(String error);

    void reQuestRoomInfo(RoomInfo roomInfo);
}
