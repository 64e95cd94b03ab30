/*
 * Callbacks for a room contribution ranking request: the ranking data on success, or an error code
 * and message.
 */
package com.pelridor.xchat_core.room.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.room.bean.RoomContributeDataInfo;

public interface IRoomContributeListView extends BaseActivityView {

    void getSingleRankingSuccess(RoomContributeDataInfo data);

    void getSingleRakingFail(int code, String msg);
}
