/*
 * Declares the base room operations: opening a room, screen control, reading mic-position entries
 * as key-value pairs, moving users on and off mic, inviting a user to a mic position, starting a
 * stream of online-member info, and managing member roles and lists. Role changes report through a
 * CallBack, while the list queries each return a Single list taking a slot argument, one per role:
 * online, manager, guest, blacklist and normal members. queryGuestList is overloaded with an extra
 * uid argument.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface IRoomBaseModel extends IModel {

    /**
     * 开启房间
     */
    Single<RoomResult> openRoom(long uid, int type,String title, String roomDesc, String roomPwd, String extra);

    /**
     * 屏幕控制
     */
    Single<RoomInfo> closeScreen(long uid, boolean reverse);
    /**
     * 查询房间麦位信息
     */
    Observable<List<Entry<String, String>>> queryRoomMicInfo(String roomUid);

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
    Single<ChatRoomMessage> inviteMicroPhone(long account, int micPosition);

    /**
     * 开始获取相应聊天室在线人数
     */
    Observable<ChatRoomInfo> startGetOnlineMemberNumberJob(long uid);
    //标记管理员
    void markManagerList(long suid, String roomUid, boolean isManager, CallBack<ChatRoomMember> callback);
    //标记黑名单
    void markBlackList(long suid, String roomUid, boolean isManager,CallBack<ChatRoomMember> callback);
    //在线列表
    Single<List<ChatRoomMember>> queryOnlineList(int slot);
    //管理员列表
    Single<List<ChatRoomMember>> queryManagerList(int slot);
    //访客列表
    Single<List<ChatRoomMember>> queryGuestList(int slot);
    //黑名单列表
    Single<List<ChatRoomMember>> queryBlackList(int slot);
    //普通成员列表
    Single<List<ChatRoomMember>> queryNormalList(int slot);

    /**
     * Takes the account as a String plus a black flag and emits the resulting member, whereas
     * markBlackList takes a numeric suid, a roomUid and a callback.
     */
    Single<ChatRoomMember> markMemberBlack(String account, boolean black);

    Single<List<ChatRoomMember>> queryGuestList(int slot, long uid);
}
