package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * <p>麦克风View </p>
 *
 */
public interface MicView extends MvpView {

    /**
     * 群麦上的成员更新
     *
     * @param micPosition
     */
    void onMicUpdated(int micPosition, String type, boolean isConnect, RoomInfo roomInfo);

    /**
     * 麦克风发生变化
     *
     * @param micInfo
     * @param position
     * @param uid
     */
    void onMicInfo(RoomMicInfo micInfo, int position, long uid);

    /**
     * 麦位数量改变
     */
    void onMicChanged(int memberNum, String enterUid, boolean isSmallMember, RoomInfo roomInfo);

    /**
     * 隐藏加载状态
     */
    void hideMicLoading();

    /**
     * 刷新麦位成员
     */
    void onMicRefreshed();
}
