package com.dratavan.xchat_android_core.room.model.inteface;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.Single;

import java.util.List;

/**
 * 房间设置model
 */
public interface IRoomSettingModel extends IModel {
    /**
     * 直播开播标签列表
     */
    public Single<List<RoomSettingTabInfo>> requestTagAll(String token);

    /**
     * 更新个人房间信息
     *
     * @param extra 未传给服务端
     */
    public Single<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String extra, boolean mix, int mixAudioQuality);
    /**
     * 管理员更新房间信息
     */
    public Single<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String extra, boolean mix, int mixAudioQuality);

    /**
     * 从服务端获取房间信息，结果通过回调返回
     */
    public void requestRoomInfoFromService(String uid,CallBack<RoomInfo> callBack);
}
