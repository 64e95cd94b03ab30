/*
 * Opens a room and switches its public screen through two POST calls to the app server, each sent
 * with the login ticket from AuthModel. Seat and member work goes through the IM chat room
 * service, directly or through IMNetEaseManager. SDK callbacks are turned into Rx streams: a
 * failure code becomes the message of a plain Throwable, and an exception is passed on as it is.
 * The member queries and markMemberBlack read AvRoomDataManager's current room and fail at once
 * when there is none. upMicroPhone checks the seat state cached in AvRoomDataManager before it
 * writes the queue.
 */
package com.dratavan.xchat_android_core.room.model;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.inteface.IRoomBaseModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A voice room: opening it on our server, and its seats (the chat room queue: key = seat,
 * value = {uid, nick, avatar, gender} of the user on it) and members through the IM chat room.
 * Member lists are of the current room; slot is how many to fetch.
 */
public class RoomBaseModel extends BaseMvpModel implements IRoomBaseModel {

    /**
     * Retrofit builds this service proxy once for each model instance, and both server calls below
     * share it.
     */
    private final Api api = RetrofitServiceCreator.create(Api.class);

    /**
     * Opens the user's room on our server.
     *
     * @param avatar the room's cover picture
     */
    @Override
    public Single<RoomResult> openRoom(long uid, int type, String title, String roomDesc, String avatar, String extra) {
        // The raw RoomResult is returned without the ServiceResult unwrapping that closeScreen
        // applies, so its code, such as 1500 for an already open room, reaches the subscriber. The
        // extra argument is not sent.
        return api.openRoom(uid, type, title, roomDesc, avatar, AuthModel.get().getTicket())
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * Closes (or opens again) the public screen of the room.
     */
    @Override
    public Single<RoomInfo> closeScreen(long roomId, boolean closeScreen) {
        // The uid sent is always the logged-in user's, not a parameter. handleBeanData unwraps the
        // ServiceResult into its RoomInfo before the schedulers are applied.
        return api.closeScreen(AuthModel.get().getCurrentUid(), roomId, closeScreen, AuthModel.get().getTicket())
                .compose(RxHelper.<RoomInfo>handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Observable<List<Entry<String, String>>> queryRoomMicInfo(String roomId) {
        // Each subscription fetches the queue once, emits it and completes. Each Entry key is a
        // seat and its value is the user JSON that upMicroPhone writes.
        return Observable.create(emitter -> NIMChatRoomSDK.getChatRoomService().fetchQueue(roomId)
                .setCallback(new RequestCallback<List<Entry<String, String>>>() {
                    @Override
                    public void onSuccess(List<Entry<String, String>> entries) {
                        // A null list is replaced with an empty one, because RxJava 2 rejects null
                        // in onNext with a NullPointerException.
                        emitter.onNext(entries == null ? new ArrayList<>() : entries);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailed(int code) {
                        // The SDK code is kept only as the Throwable's message text, so
                        // subscribers must parse it to read the code.
                        emitter.onError(new Throwable(String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        emitter.onError(throwable);
                    }
                }));
    }

    /**
     * Puts account on the seat micPos of the room roomId. A locked seat takes only a user an
     * admin puts there.
     */
    @Override
    public void upMicroPhone(int micPos, String account, String roomId, boolean isAdminAction, CallBack<String> callback) {
        // The checks below run against the locally cached seat map, not the server, in this order:
        // a missing seat, then an occupied seat, then a lock. Each failure calls onFail with -1
        // and returns before the queue is touched.
        RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(micPos);
        if (queueInfo == null) {
            callback.onFail(-1, "麦位不存在");
            return;
        }
        if (queueInfo.mChatRoomMember != null) {
            callback.onFail(-1, "该麦位已有人");
            return;
        }
        // A seat with no mRoomMicInfo counts as unlocked. A locked seat accepts the user only when
        // isAdminAction is true.
        if (queueInfo.mRoomMicInfo != null && queueInfo.mRoomMicInfo.isMicLock() && !isAdminAction) {
            callback.onFail(-1, "该麦位已被锁");
            return;
        }
        JsonObject member = new JsonObject();
        // account must be a decimal uid, and roomId below must be too; otherwise Long.parseLong
        // throws NumberFormatException before the callback is called.
        member.addProperty("uid", Long.parseLong(account));
        UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(Long.parseLong(account));
        ChatRoomMember chatRoomMember = AvRoomDataManager.get().getChatRoomMember(account);
        // A cached UserInfo is preferred because it also supplies gender. Otherwise the chat room
        // member's nick and avatar are used without gender. If neither is found, the value holds
        // only the uid, for example {"uid":123}.
        if (userInfo != null) {
            member.addProperty("nick", userInfo.getNick());
            member.addProperty("avatar", userInfo.getAvatar());
            member.addProperty("gender", userInfo.getGender());
        } else if (chatRoomMember != null) {
            member.addProperty("nick", chatRoomMember.getNick());
            member.addProperty("avatar", chatRoomMember.getAvatar());
        }
        // Writes the JSON as the queue value under the key micPos. Success reports a fixed
        // message. An error calls onFail with -1 and the exception's message.
        IMNetEaseManager.get().updateQueueEx(Long.parseLong(roomId), micPos, member.toString())
                .subscribe(ok -> callback.onSuccess("上麦成功"),
                        e -> callback.onFail(-1, e.getMessage()));
    }

    @Override
    public void downMicroPhone(int micPos, CallBack<String> callback) {
        IMNetEaseManager.get().downMicroPhoneBySdk(micPos, callback);
    }

    @Override
    public Single<ChatRoomMessage> inviteMicroPhone(long account, int micPosition) {
        return IMNetEaseManager.get().inviteMicroPhoneBySdk(account, micPosition);
    }

    /**
     * The chat room's info, for its online member count.
     */
    @Override
    public Observable<ChatRoomInfo> startGetOnlineMemberNumberJob(long roomId) {
        // Each subscription fetches the room info once and completes, and nothing here repeats it.
        // The numeric roomId is sent as decimal text.
        return Observable.create(emitter -> NIMChatRoomSDK.getChatRoomService().fetchRoomInfo(String.valueOf(roomId))
                .setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        emitter.onNext(chatRoomInfo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailed(int code) {
                        emitter.onError(new Throwable(String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        emitter.onError(throwable);
                    }
                }));
    }

    /**
     * Makes account an admin of the room roomId (mark true) or no longer one.
     */
    @Override
    public void markManagerList(long roomId, String account, boolean mark, CallBack<ChatRoomMember> callback) {
        IMNetEaseManager.get().markManagerListBySdk(String.valueOf(roomId), account, mark, callback);
    }

    /**
     * Puts account on the black list of the room roomId (mark true) or takes him off it.
     */
    @Override
    public void markBlackList(long roomId, String account, boolean mark, CallBack<ChatRoomMember> callback) {
        IMNetEaseManager.get().markBlackListBySdk(String.valueOf(roomId), account, mark, callback);
    }

    @Override
    public Single<ChatRoomMember> markMemberBlack(String account, boolean black) {
        // The room is read when this method is called. Without a current room, the Single fails
        // and the SDK is not called.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new Throwable("当前不在房间内"));
        }
        // Adapts the callback to a Single: onSuccess passes on the updated member, and onFail
        // becomes an error carrying only the error text, so the code is dropped.
        return Single.create(emitter -> markBlackList(roomInfo.getRoomId(), account, black, new CallBack<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember member) {
                emitter.onSuccess(member);
            }

            @Override
            public void onFail(int code, String error) {
                emitter.onError(new Throwable(error));
            }
        }));
    }

    @Override
    public Single<List<ChatRoomMember>> queryOnlineList(int slot) {
        // Fetches online members of the ONLINE_NORMAL query type, starting from time 0, with at
        // most slot of them.
        return fetchRoomMembers(MemberQueryType.ONLINE_NORMAL, 0, slot);
    }

    @Override
    public Single<List<ChatRoomMember>> queryManagerList(int slot) {
        // The filter runs after the fetch, so the result can be shorter than slot. For example,
        // slot 50 with 3 admins among the 50 fetched yields 3. Admins on the black list are left
        // out.
        return fetchRoomMembers(MemberQueryType.NORMAL, 0, slot)
                .map(members -> filter(members, MemberType.ADMIN, false));
    }

    @Override
    public Single<List<ChatRoomMember>> queryGuestList(int slot) {
        return fetchRoomMembers(MemberQueryType.GUEST, 0, slot);
    }

    /**
     * Guests who entered before time (0: the newest).
     */
    @Override
    public Single<List<ChatRoomMember>> queryGuestList(int slot, long time) {
        return fetchRoomMembers(MemberQueryType.GUEST, time, slot);
    }

    @Override
    public Single<List<ChatRoomMember>> queryBlackList(int slot) {
        // Passing a null type keeps members of any type, as long as they are on the black list.
        return fetchRoomMembers(MemberQueryType.NORMAL, 0, slot)
                .map(members -> filter(members, null, true));
    }

    @Override
    public Single<List<ChatRoomMember>> queryNormalList(int slot) {
        // Keeps only members of type NORMAL who are not on the black list, taken from the same
        // fetch that queryManagerList uses.
        return fetchRoomMembers(MemberQueryType.NORMAL, 0, slot)
                .map(members -> filter(members, MemberType.NORMAL, false));
    }

    private static List<ChatRoomMember> filter(List<ChatRoomMember> members, MemberType type, boolean inBlackList) {
        List<ChatRoomMember> result = new ArrayList<>();
        for (ChatRoomMember member : members) {
            // A member is kept when its black-list flag equals inBlackList and its type matches,
            // or type is null. With type ADMIN and false, an admin on the black list is dropped.
            if (member.isInBlackList() == inBlackList && (type == null || member.getMemberType() == type)) {
                result.add(member);
            }
        }
        return result;
    }

    /**
     * time is 0 for the fixed queries. For GUEST it is the enter-time cursor that pages back to
     * older guests.
     */
    private Single<List<ChatRoomMember>> fetchRoomMembers(MemberQueryType type, long time, int limit) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // The room is captured here, at build time, so a Single built before a room change still
        // queries the old room when it is subscribed.
        if (roomInfo == null) {
            return Single.error(new Throwable("当前不在房间内"));
        }
        // Unlike queryRoomMicInfo and startGetOnlineMemberNumberJob, results are delivered on the
        // Android main thread through observeOn.
        return Single.<List<ChatRoomMember>>create(emitter -> NIMChatRoomSDK.getChatRoomService()
                .fetchRoomMembers(String.valueOf(roomInfo.getRoomId()), type, time, limit)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> members) {
                        // A null list becomes an empty one, because Single.onSuccess does not
                        // accept null.
                        emitter.onSuccess(members == null ? new ArrayList<>() : members);
                    }

                    @Override
                    public void onFailed(int code) {
                        emitter.onError(new Throwable(String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        emitter.onError(throwable);
                    }
                })).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both endpoints are POSTs that send every argument, including the ticket, as URL query
     * parameters rather than in a body.
     */
    private interface Api {
        /**
         * code 1500: the user's room is open already.
         */
        @POST("/room/open")
        Single<RoomResult> openRoom(@Query("uid") long uid,
                                    @Query("type") int type,
                                    @Query("title") String title,
                                    @Query("roomDesc") String roomDesc,
                                    @Query("avatar") String avatar,
                                    @Query("ticket") String ticket);

        @POST("/room/closeScreen")
        Single<ServiceResult<RoomInfo>> closeScreen(@Query("uid") long uid,
                                                    @Query("roomId") long roomId,
                                                    @Query("closeScreen") boolean closeScreen,
                                                    @Query("ticket") String ticket);
    }
}
