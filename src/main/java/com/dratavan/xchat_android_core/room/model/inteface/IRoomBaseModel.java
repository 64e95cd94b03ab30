package com.dratavan.xchat_android_core.room.model.inteface;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.r;
import io.reactivex.y;

import java.util.List;

/**
 * Member lists are fetched by slot. queryGuestList also has an overload that takes uid.
 */
public interface IRoomBaseModel extends IModel {

    /**
     * 开启房间
     */
    y<RoomResult> openRoom(long uid, int type,String title, String roomDesc, String roomPwd, String extra);

    /**
     * 屏幕控制
     */
    y<RoomInfo> closeScreen(long uid, boolean reverse);
    /**
     * 查询房间麦位信息
     */
    r<List<Entry<String, String>>> queryRoomMicInfo(String roomUid);

    //抱人上麦
    void upMicroPhone(int micPos, String account, String nick, boolean isOwner, CallBack<String> callback);

    //下麦
    void downMicroPhone( int micPos, CallBack<String> callback);

    /**
     * 向某人发出连麦邀请
     *
     * @param account   连麦账号
     * @param micPosition 希望使用的麦位
     */
    y<ChatRoomMessage> inviteMicroPhone(long account, int micPosition);

    /**
     * 开始获取相应聊天室在线人数
     */
    r<ChatRoomInfo> startGetOnlineMemberNumberJob(long uid);
    //标记管理员
    void markManagerList(long suid, String roomUid, boolean isManager, CallBack<ChatRoomMember> callback);
    //标记黑名单
    void markBlackList(long suid, String roomUid, boolean isManager,CallBack<ChatRoomMember> callback);
    //在线列表
    y<List<ChatRoomMember>> queryOnlineList(int slot);
    //管理员列表
    y<List<ChatRoomMember>> queryManagerList(int slot);
    //访客列表
    y<List<ChatRoomMember>> queryGuestList(int slot);
    //黑名单列表
    y<List<ChatRoomMember>> queryBlackList(int slot);
    //普通成员列表
    y<List<ChatRoomMember>> queryNormalList(int slot);

    /**
     * Takes account as a String and returns y. markBlackList, by contrast, takes a long suid, a
     * roomUid and a callback.
     */
    y<ChatRoomMember> markMemberBlack(String account, boolean black);

    /**
     * Overload of queryGuestList(int slot) that also passes uid. Callers choose between them by
     * argument count.
     */
    y<List<ChatRoomMember>> queryGuestList(int slot, long uid);
}
