/*
 * Drives the mic seats and in-room messages of a party room for a MicView, reading the current
 * room, seat map and dragon-game flags from the AvRoomDataManager singleton and the login from
 * AuthModel. Seat actions such as click, lock, unlock, up, down, invite, open and close go to
 * HomePartyModel, and most of them only log the server result; the view is called to show menus,
 * take over up-mic requests, hide loading or redraw seats. fetchDragonBall and clearDragonBall
 * bracket one dragon round. The first stores the parsed result indexes and sets haveStartDragon,
 * which upMic checks; the second sends a message built from those stored indexes and clears the
 * flag. Game messages that are sent are also pushed as RoomEvents on IMNetEaseManager's chat-room
 * event stream.
 */
package com.dratavan.erban.avroom.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.util.Entry;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.avroom.view.MicView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomInfoAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.dragonball.DragonBallModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HomePartyPresenter extends BaseMvpPresenter<MicView> {

    private final HomePartyModel homePartyModel = new HomePartyModel();
    private final AvRoomModel avRoomModel = new AvRoomModel();

    /**
     * True means no lock request is pending, so lockMic may send one. lockMic sets it to false
     * before sending, and both of its callbacks set it back to true, so any further lock taps are
     * dropped until the server answers.
     */
    private boolean lockInProgress = true;
    /**
     * The same rule for unlock requests: the unlock callbacks, or a call that sends no request,
     * set it back to true.
     */
    private boolean unlockInProgress = true;

    /**
     * Owners and admins get the seat menu through showMicMenu. Anyone else takes the seat through
     * upMic as a non-admin action, and only if the seat has a queue entry with mic info and is not
     * locked. A locked seat or a missing entry does nothing.
     */
    public void onMicPositionClicked(int micPosition, ChatRoomMember chatRoomMember) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        // Kept as a String because it feeds both the role checks and the account argument of
        // upMic.
        String currentUid = String.valueOf(AuthModel.get().getCurrentUid());
        // 房主点击直接就有弹层显示
        if (AvRoomDataManager.get().isRoomOwner(currentUid) || AvRoomDataManager.get().isRoomAdmin(currentUid)) {
            // 管理员或者主持人
            showMicMenu(micPosition, roomInfo.getUid());
        } else {
            // 普通人
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
            if (roomQueueInfo == null || roomQueueInfo.mRoomMicInfo == null) {
                return;
            }
            boolean micLock = roomQueueInfo.mRoomMicInfo.isMicLock();
            if (!micLock) {
                upMic(micPosition, currentUid, false);
            }
        }
    }

    /**
     * 管理员或者主持人弹层管理员麦位
     *
     * @param micPosition 麦位
     * @param authorId    房主id
     */
    private void showMicMenu(int micPosition, long authorId) {
        // A position with no queue entry opens no menu. The entry's mic info is handed to the view
        // together with the owner uid, so the view can build owner or admin actions.
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueInfo == null) {
            return;
        }

        if (getMvpView() != null) {
            getMvpView().onMicInfo(roomQueueInfo.mRoomMicInfo, micPosition, authorId);
        }
    }

    /**
     * The seat is locked on behalf of the given uid, using the current login ticket. The
     * lockInProgress gate allows only one request in flight.
     */
    public void lockMic(final int micPosition, final long uid) {
        if (!lockInProgress) {
            return;
        }

        // Cleared before the asynchronous call and restored only in onLockResult or onFail. If a
        // callback never arrived, lockMic would stay blocked.
        lockInProgress = false;
        // 锁住麦位
        homePartyModel.lockMicroPhone(micPosition, String.valueOf(uid), AuthModel.get().getTicket(), new CallBack() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to String, so a payload of any other type throws
                // here and lockInProgress stays false.
                onLockResult((String) data);
            }

            public void onLockResult(String data) {
                Logger.i("用户%1$s锁坑成功: %2$s", String.valueOf(uid), data);
                lockInProgress = true;
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s锁坑失败: %2$s", String.valueOf(uid), error);
                lockInProgress = true;
            }

        });
    }

    /**
     * Unlocks a seat under the room owner's uid, not the caller's. The request is sent only when
     * the current user is an admin or the owner. Each exit that sends no request restores
     * unlockInProgress itself, so a missing room or a lack of permission cannot leave later
     * unlocks blocked.
     */
    public void unlockMic(int micPosition) {
        if (!unlockInProgress) {
            return;
        }

        unlockInProgress = false;

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            unlockInProgress = true;
            return;
        }
        // This is the room owner's uid. The request carries it, and both callbacks log it, because
        // inside onUnlockResult and onUnlockError the name uid resolves to this local, not to
        // accept's parameter.
        String uid = String.valueOf(roomInfo.getUid());

        // 管理员或房主才能解锁麦位
        if (AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get().isRoomOwner(String.valueOf(AuthModel.get().getCurrentUid()))) {

            // 解锁麦位
            homePartyModel.unLockMicroPhone(micPosition, uid, AuthModel.get().getTicket())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String uid) throws Exception {
                            onUnlockResult(uid);
                        }

                        public void onUnlockResult(String result) throws Exception {
                            Logger.i("用户%1$s解麦成功: %2$s", String.valueOf(uid), result);
                            unlockInProgress = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onUnlockError(throwable);
                        }

                        public void onUnlockError(Throwable error) throws Exception {
                            Logger.i("用户%1$s解麦失败: %2$s", String.valueOf(uid), error.getMessage());
                            unlockInProgress = true;
                        }
                    });
        } else {
            unlockInProgress = true;
        }

    }

    /**
     * 自己下麦
     *
     * @param micPosition 麦位
     */
    public void downMic(int micPosition, final boolean closeLoadingAnim) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        // Used only for the log lines; downMicroPhone itself is given just the position.
        final String uid = String.valueOf(AuthModel.get().getCurrentUid());
        homePartyModel.downMicroPhone(micPosition, new CallBack() {

            @Override
            public void onSuccess(Object data) {
                onDownResult((String) data);
            }

            public void onDownResult(String data) {
                Logger.i("用户%1$s下麦成功：%2$s", uid, data);
                if (!closeLoadingAnim && getMvpView() != null) {
                    getMvpView().hideMicLoading();
                }
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s下麦失败：%2$s----", uid, error);
            }

        });
    }

    /**
     * 用户上麦
     *
     * @param micPosition 麦位序号
     * @param account
     * @param isAdminAction
     */
    public void upMic(int micPosition, final String account, boolean isAdminAction) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        // A member's own request while KTV is open and the owner is on a seat is passed to the
        // view's onMicChanged, and no request is sent here.
        if (!isAdminAction&&roomInfo.isOpenKTV()&&AvRoomDataManager.get().isOwnerOnMic()) {
            if (getMvpView()!=null) getMvpView().onMicChanged(micPosition,account,isAdminAction,roomInfo);
        }else {
            // While a dragon round is running, which fetchDragonBall marks, a member's own request
            // goes to onMicUpdated instead of the server. For example, a member tapping a free
            // seat mid-round reaches onMicUpdated, while an admin invite still sends the request.
            if (AvRoomDataManager.get().haveStartDragon&&!isAdminAction) {
                if (getMvpView()!=null) getMvpView().onMicUpdated(micPosition,account,isAdminAction,roomInfo);
            }else {
                if (isAdminAction) {
                    AvRoomDataManager.get().haveStartDragon = false;
                }
                requestUpMic(micPosition,account,isAdminAction,roomInfo);
            }
        }


    }

    /**
     * Sends the up-mic request with none of upMic's KTV or dragon checks. roomInfo must not be
     * null because its room id is read, and either result is only logged.
     */
    public void requestUpMic(int micPosition, final String account, boolean isAdminAction,RoomInfo roomInfo) {
        homePartyModel.upMicroPhone(micPosition, account, String.valueOf(roomInfo.getRoomId()), isAdminAction, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                onUpResult((String) data);
            }

            public void onUpResult(String data) {
                Logger.i("用户%1$s上麦成功：%2$s", account, data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s上麦失败：%2$s----", account, error);
            }
        });
    }

    /**
     * @param account
     * @param micPosition
     */
    public void inviteToMic(final long account, final int micPosition) {
        if (AvRoomDataManager.get().isOnMic(account)) {
            return;
        }
        //如果邀请的是房主  直接上麦
        if (AvRoomDataManager.get().isOwner(account)) {
            upMic(micPosition, String.valueOf(account), true);
            return;
        }

        homePartyModel.inviteMicroPhone(account, micPosition)
                .subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
                    @Override
                    public void accept(ChatRoomMessage data, Throwable throwable) throws Exception {
                        onInviteResult(data, throwable);
                    }

                    public void onInviteResult(ChatRoomMessage data, Throwable error) throws Exception {
                        if (null != error) {
                            Logger.i("邀请用户%d上麦失败!!!" + account);
                        } else {
                            Logger.i("邀请用户%d上麦成功!!!" + account);
                        }
                    }
                });
    }

    /**
     * Opens the seat's mic under the room owner's uid, whoever calls it. closeMic below does the
     * same in reverse, and both only log their result.
     */
    public void openMic(int micPosition) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        homePartyModel.openMicroPhone(micPosition, roomInfo.getUid(),
                new CallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        onOpenResult((String) data);
                    }

                    public void onOpenResult(String data) {
                        Logger.i("用户%1$s开麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.i("用户%1$s开麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                    }

                });
    }

    public void closeMic(int micPosition) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        homePartyModel.closeMicroPhone(micPosition, roomInfo.getUid(), new CallBack() {

            @Override
            public void onSuccess(Object data) {
                onCloseResult((String) data);
            }

            public void onCloseResult(String data) {
                Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
            }

        });
    }

    /**
     * Null or empty text is not sent. On success the sent message is added to the local list
     * through addMessagesImmediately, so the sender sees it at once.
     */
    public void sendRoomText(String content) {

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            IMNetEaseManager.get().sendTextMsg(roomInfo.getRoomId(), content)
                    .subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
                        @Override
                        public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                            onSendTextResult(chatRoomMessage, throwable);
                        }

                        public void onSendTextResult(ChatRoomMessage result, Throwable throwable) throws Exception {
                            if (throwable != null) {
                                Logger.i("发送房间信息失败:" + throwable.getMessage());
                            } else {
                                IMNetEaseManager.get().addMessagesImmediately(result);
                                Logger.i("发送房间信息成功:" + result);
                            }
                        }
                    });
        }
    }

    //获取头麦序列
    public void refreshMicQueue(final RoomQueueInfo netQueueInfo) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }

        homePartyModel.queryRoomMicInfo(String.valueOf(roomInfo.getRoomId()))
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Entry<String, String>>>() {
                           @Override
                           public void accept(List<Entry<String, String>> data) throws Exception {
                               onMicQueueLoaded(data);
                           }

                           public void onMicQueueLoaded(List<Entry<String, String>> result) throws Exception {
                               // An empty or null server list resets all seats locally instead of
                               // updating them.
                               if (!CollectionUtils.isEmpty(result)) {
                                   JsonObject jsonObject;
                                   JsonParser jsonParser = new JsonParser();
                                   for (Entry<String, String> roomQueueInfoEntry : result) {
                                       // Each key is a seat position in decimal. Only positions
                                       // already in mMicQueueMemberMap are updated, and server
                                       // entries for unknown positions are skipped.
                                       RoomQueueInfo originQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(Integer.parseInt(roomQueueInfoEntry.key));
                                       if (originQueueInfo != null) {
                                           // Gson throws on text that is not valid JSON or not a
                                           // JSON object.
                                           jsonObject = jsonParser.parse(roomQueueInfoEntry.value).getAsJsonObject();
                                           if (jsonObject != null) {
                                               ChatRoomMember chatRoomMember = new ChatRoomMember();
                                               if (jsonObject.has("uid")) {
                                                   // Example: a value of
                                                   // {"uid":1001,"nick":"a","gender":1} gives the seat
                                                   // a member with account "1001", nick "a" and gender
                                                   // 1, and leaves the avatar unset.
                                                   chatRoomMember.setAccount(String.valueOf(jsonObject.get("uid").getAsLong()));
                                               }
                                               if (jsonObject.has("nick")) {
                                                   chatRoomMember.setNick(jsonObject.get("nick").getAsString());
                                               }
                                               if (jsonObject.has("avatar")) {
                                                   chatRoomMember.setAvatar(jsonObject.get("avatar").getAsString());
                                               }
                                               if (jsonObject.has("gender")) {
                                                   originQueueInfo.gender = jsonObject.get("gender").getAsInt();
                                               }
                                               // The member is replaced, not merged, so a key
                                               // missing from the server JSON leaves that field
                                               // empty instead of keeping its old value. Gender is
                                               // the exception: it keeps its old value when absent.
                                               originQueueInfo.mChatRoomMember = chatRoomMember;
                                           }
                                           AvRoomDataManager.get().addRoomQueueInfo(roomQueueInfoEntry.key, originQueueInfo);
                                       }
                                   }
                               } else {
                                   AvRoomDataManager.get().resetMicMembers();
                               }

                               // The view is told to redraw only after every entry has been
                               // written back.
                               if (getMvpView() != null) getMvpView().onMicRefreshed();

                               // 断网重连后把之前的麦位重新上麦
                               if (netQueueInfo != null) {
                                   if (netQueueInfo.mChatRoomMember != null && netQueueInfo.mRoomMicInfo != null) {
                                       RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(netQueueInfo.mRoomMicInfo.getPosition());
                                       String account = netQueueInfo.mChatRoomMember.getAccount();
                                       // The user is put back only if the seat is empty or still
                                       // holds the same account. Example: the old seat 2 held
                                       // "1001"; if the server now shows "2002" on seat 2 nothing
                                       // happens, and if it shows "1001" or nobody, the local
                                       // member is cleared and upMic(2, "1001", true) runs.
                                       if (roomQueueInfo != null
                                               && (roomQueueInfo.mChatRoomMember == null
                                               || Objects.equals(account, roomQueueInfo.mChatRoomMember.getAccount()))) {
                                           roomQueueInfo.mChatRoomMember = null;
                                           // It runs as an admin action, so it skips the view
                                           // hand-offs and also clears haveStartDragon.
                                           upMic(netQueueInfo.mRoomMicInfo.getPosition(), account, true);
                                       }
                                   }
                               }

                               // Cleared only on success; after an error the cached queue info
                               // stays as it was.
                               IMNetEaseManager.get().mCacheRoomQueueInfo = null;
                               Logger.i("断网重连获取队列信息成功...." + result);

                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onMicQueueError(throwable);
                            }

                            public void onMicQueueError(Throwable error) throws Exception {
                                error.printStackTrace();
                                Logger.i("断网重连获取队列信息失败....");
                            }

                        });
    }

    /**
     * 用户上台进入房间,告知后台
     */
    public void notifyUserRoomIn() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // Only reports the entry to the server. A failure is only logged.
        long currentUid = AuthModel.get().getCurrentUid();
        // 告知后台有用户进入房间
        avRoomModel.userRoomIn(String.valueOf(currentUid), roomInfo.getUid())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                }, throwable -> Logger.i("userRoomIn failed: " + throwable.getMessage()));
    }



    /**
     * 个人点击随机游戏发送鱼虾蟹结果
     */
    public void sendFaceMessage(FaceInfo info, String indexText, boolean isNotice) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }


        if (isNotice) {
            List<Integer> indexes = parseFaceIndexes(info, indexText);
            ChatRoomMessage roomNotificationMessage = buildFaceMessage(roomInfo, indexes, CustomAttachment.CUSTOM_MSG_DRAGON_BAR_START);
            IMNetEaseManager.get().sendChatRoomMessage(roomNotificationMessage, false)
                    .subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
                        @Override
                        public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                            // On failure the message is null, and dispatchFaceEvent ignores a null
                            // message, so the error is dropped without a log.
                            dispatchFaceEvent(chatRoomMessage);
                        }
                    });
        } else {
            List<Integer> indexes = parseFaceIndexes(info, indexText);
            ChatRoomMessage roomNotificationMessage = buildFaceMessage(roomInfo, indexes, CustomAttachment.CUSTOM_MSG_DRAGON_BAR_RUNAWAY);
            // 发公屏
            IMNetEaseManager.get().sendChatRoomMessage(roomNotificationMessage, false)
                    .subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
                        @Override
                        public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                            if (throwable != null) {
                                Logger.i("sendFaceMessage failed: " + throwable.getMessage());
                                return;
                            }
                            dispatchFaceEvent(chatRoomMessage);
                            IMNetEaseManager.get().addMessages(chatRoomMessage);
                        }
                    });

        }
    }

    /**
     * 房主发扮鬼抢庄小纸条
     */
    public void sendDragonBallResult() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        List<Integer> indexes = AvRoomDataManager.get().dragons;
        // 扮鬼抢庄发送小纸条
        ChatRoomMessage roomNotificationMessage = buildFaceMessage(roomInfo, indexes, CustomAttachment.CUSTOM_MSG_DRAGON_BAR_END);
        IMNetEaseManager.get().sendChatRoomMessage(roomNotificationMessage, false)
                .subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
                    @Override
                    public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                        if (throwable != null) {
                            Logger.i("sendDragonBallResult failed: " + throwable.getMessage());
                            return;
                        }
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                                new RoomEvent()
                                        .setEvent(46)
                                        .setChatRoomMessage(chatRoomMessage));
                        IMNetEaseManager.get().addMessages(chatRoomMessage);
                    }
                });

    }



    //房主点扮鬼抢庄小通知
    public void sendDragonBallNotice() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // 房主点扮鬼抢庄,发通知到公屏
        List<Integer> indexes = AvRoomDataManager.get().dragons;
        ChatRoomMessage roomNotificationMessage = buildFaceMessage(roomInfo, indexes, CustomAttachment.CUSTOM_MSG_DRAGON_BAR_CANCEL);
        IMNetEaseManager.get().sendChatRoomMessage(roomNotificationMessage,false)
                .subscribe(new BiConsumer<ChatRoomMessage, Throwable>() {
                    @Override
                    public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                        if (throwable != null) {
                            Logger.i("sendDragonBallNotice failed: " + throwable.getMessage());
                            return;
                        }
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                                new RoomEvent()
                                        .setEvent(48)
                                        .setChatRoomMessage(chatRoomMessage));
                        IMNetEaseManager.get().addMessages(chatRoomMessage);
                    }
                });
    }

    /**
     * 生成鱼虾蟹消息
     *
     * @param roomInfo     当前房间信息
     * @param faceIndexes  鱼虾蟹结果
     * @param attachType   自定义消息类型
     */
    @NonNull
    private ChatRoomMessage buildFaceMessage(RoomInfo roomInfo, List<Integer> faceIndexes, int attachType ) {
        // The cached login user must be present; a null here throws before any message is built.
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        List<FaceReceiveInfo> receiveInfos = new ArrayList<>();
        FaceReceiveInfo receiveInfo = new FaceReceiveInfo();
        receiveInfo.setNick(userInfo.getNick());
        // The fixed face id 40 is sent with every dragon-game message built here.
        receiveInfo.setFaceId(40);
        receiveInfo.setUid(userInfo.getUid());
        receiveInfo.setResultIndexes(faceIndexes);
        receiveInfos.add(receiveInfo);
        // The outer type is always the dragon-bar type and attachType picks the sub-type.
        // dispatchFaceEvent relies on this outer type when it casts the attachment back to
        // FaceAttachment.
        FaceAttachment attachment = new FaceAttachment(CustomAttachment.CUSTOM_MSG_DRAGON_BAR, attachType);
        attachment.setUid(userInfo.getUid());
        attachment.setFaceReceiveInfos(receiveInfos);
        return ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "",attachment);
    }

    /**
     * Turns the server's list text into absolute result indexes by adding the face's result start.
     * Example: "[0, 2, 5]" with a start of 10 gives [10, 12, 15]. The separator must be exactly ",
     * ". Any other format, or an empty list "[]", which splits into one empty string, throws
     * NumberFormatException.
     */
    private List<Integer> parseFaceIndexes(FaceInfo info, String indexText) {
        indexText = indexText.replace("[", "").replace("]", "");
        String[] indexArray = indexText.split(", ");
        List<Integer> indexes = new ArrayList<>();
        for (String index : indexArray) {
            index = String.valueOf(Integer.valueOf(index) + info.getResultIndexStart());
            indexes.add(Integer.valueOf(index));
        }
        // It has a side effect: the list overwrites AvRoomDataManager.dragons, which
        // sendDragonBallResult and sendDragonBallNotice read later.
        AvRoomDataManager.get().dragons = indexes;
        return indexes;
    }

    private void dispatchFaceEvent(ChatRoomMessage chatRoomMessage) {
        // 收到鱼虾蟹自定义消息时发事件通知
        if (chatRoomMessage != null && chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) chatRoomMessage.getAttachment();
            if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_DRAGON_BAR) {
                FaceAttachment faceAttachment = (FaceAttachment) customAttachment;
                List<FaceReceiveInfo> receiveInfos = faceAttachment.getFaceReceiveInfos();
                if (receiveInfos != null && receiveInfos.size() > 0) {
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                            .setEvent(47)
                            .setChatRoomMessage(chatRoomMessage));
                }
            }
        }
    }

    /**
     * The returned Single does nothing until the caller subscribes. Errors are toasted with their
     * message. On success the result message is sent from the stored indexes, and only then is
     * haveStartDragon cleared, which lets members' up-mic requests reach the server again.
     */
    public Single<String> clearDragonBall() {
       return DragonBallModel.get().clearDragonBar()
               .compose(bindToLifecycle())
                .doOnError(throwable -> ToastUtils.show(BasicConfig.INSTANCE.getAppContext(),throwable.getMessage()))
                .doOnSuccess(s -> {
                    //通知扮鬼抢庄结束
                    sendDragonBallResult();
                    AvRoomDataManager.get().haveStartDragon = false;
                });
    }

    /**
     * On success the face message is sent with the server's value text, and isIsGen is used as the
     * notice flag. After that haveStartDragon is set, so upMic passes members' own requests to the
     * view's onMicUpdated until clearDragonBall or an admin up-mic clears it.
     */
    public Single<DragonBarInfo> fetchDragonBall(FaceInfo info) {
        return DragonBallModel.get().getDragonBar()
                .compose(bindToLifecycle())
                .doOnError(throwable -> ToastUtils.show(BasicConfig.INSTANCE.getAppContext(),throwable.getMessage()))
                .doOnSuccess(dragonBarInfo -> {
                    //通知开始扮鬼抢庄
                    sendFaceMessage(info, dragonBarInfo.getValue(), dragonBarInfo.isIsGen());
                    AvRoomDataManager.get().haveStartDragon = true;
                });
    }

    /**
     * Only adds messages locally through addCloseScreenMessages and sends nothing to the chat
     * room. When closing, the first message currently held is added again before the notice; in
     * both cases a close-screen custom message with the closed or opened notice text follows.
     */
    public void setPublicChatClosed(boolean isClosed) {
        String content;
        if (isClosed) {
            ChatRoomMessage chatRoomMessage = IMNetEaseManager.get().getFirstMessageContent();
            IMNetEaseManager.get().addCloseScreenMessages(chatRoomMessage);
            content = "管理员已关闭聊天公屏";
        } else {
            content = "管理员已开启聊天公屏";
        }
        CustomAttachment customAttachment = new RoomInfoAttachment(CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO,
                CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_CLOSE_SCREEN);
        ChatRoomMessage message;
        message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(AvRoomDataManager.get().getRoomId()), customAttachment);
        message.setContent(content);
        IMNetEaseManager.get().addCloseScreenMessages(message);
    }

}
