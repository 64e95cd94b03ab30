/*
 * Turns actions in a multi-seat voice party room into server requests and chat-room messages, and
 * sends results back to the attached IHomePartyView. It reads the current room and the seat queue
 * from the AvRoomDataManager singleton. Seat operations (lock, unlock, take, leave, invite, open,
 * close) go through HomePartyModel, using callbacks or reactive results. A dragon-bar flow runs
 * from getDragonBar to sendDragonBar and later to clearDragonBar, openDragonBar or cancelDragon;
 * these share the index list in AvRoomDataManager.dragons and the haveStartDragon flag, which
 * upMicroPhone also reads. Most entry points return without effect when no room is current.
 */
package com.pelridor.xchat_core.room.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.util.Entry;
import com.orhanobut.logger.Logger;
import com.pelridor.erban.libcommon.callback.RequestCallback2;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.libcommon.widget.ActionItem;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.RoomMicInfo;
import com.pelridor.xchat_core.bean.RoomQueueInfo;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.FaceAttachment;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.room.Api;
import com.pelridor.xchat_core.room.bean.DragonBarInfo;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.room.face.FaceInfo;
import com.pelridor.xchat_core.room.face.FaceReceiveInfo;
import com.pelridor.xchat_core.room.model.AvRoomModel;
import com.pelridor.xchat_core.room.model.HomePartyModel;
import com.pelridor.xchat_core.room.view.IHomePartyView;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_core.utils.net.ErrorConsumer;
import com.pelridor.xchat_core.utils.net.RxHelper;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HomePartyPresenter extends BaseMvpPresenter<IHomePartyView> {

    /**
     * Handles the seat, member and dragon-bar requests; it is created with the presenter and never
     * replaced.
     */
    private final HomePartyModel mHomePartyMode = new HomePartyModel();
    /**
     * Used only by userRoomIn to report that the user entered the room.
     */
    private final AvRoomModel mAvRoomModel = new AvRoomModel();

    /**
     * 是否锁麦位请求成功
     */
    private boolean mIsLockMicPosResultSuccess = true;
    /**
     * 是否解麦位请求成功
     */
    private boolean mIsUnLockMicPosResultSuccess = true;

    /**
     * 麦位点击事件的处理
     *
     * @param micPosition 麦序位置
     */
    public void microPhonePositionClick(int micPosition, ChatRoomMember chatRoomMember) {
        // With no current room the tap is dropped before any role check.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null)
            return;
        String currentUid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
        // The role comes from the logged-in uid. Owners and admins always get the action dialog,
        // even for empty or locked seats. Ordinary users can only take an unlocked seat, and a
        // locked or unknown seat does nothing.
        if (AvRoomDataManager.get().isRoomOwner(currentUid) || AvRoomDataManager.get().isRoomAdmin(currentUid)) {//房主或管理员的操作
            onOwnerUpMicroClick(micPosition, currentRoomInfo.getUid());
        } else {//普通用户的操作
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
            if (roomQueueInfo == null || roomQueueInfo.mRoomMicInfo == null)
                return;
            boolean isLock = roomQueueInfo.mRoomMicInfo.isMicLock();
            if (!isLock) {
                // false marks an ordinary user, so upMicroPhone checks the dragon-bar state before
                // sending anything.
                upMicroPhone(micPosition, currentUid, false);
            }
        }
    }

    /**
     * 房主操作麦位
     *
     * @param micPosition 麦序位置
     * @param ownerUid    房主id
     */
    private void onOwnerUpMicroClick(int micPosition, long ownerUid) {
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueInfo == null)
            return;
        // Only the queue entry is null-checked here, so the mic info passed to the dialog may
        // itself be null; ownerUid is the current room's uid.
        if (getMvpView() != null) {
            getMvpView().showOwnerClickDialog(roomQueueInfo.mRoomMicInfo, micPosition, ownerUid);
        }
    }

    /**
     * 锁麦位
     *
     * @param micPosition 麦序位置
     */
    public void lockMicroPhone(int micPosition, final long currentUid) {
        // Keeps lock requests to one at a time: while one is outstanding, further calls are
        // ignored, and both callbacks set the flag back so the next call can go through.
        if (mIsLockMicPosResultSuccess) {
            mIsLockMicPosResultSuccess = false;
            mHomePartyMode.lockMicroPhone(micPosition, String.valueOf(currentUid), CoreManager.getCore(IAuthCore.class).getTicket(), new RequestCallback2<String>() {
                @Override
                public void onSuccess(String data) {
                    Logger.c("用户%1$s锁坑成功: %2$s", String.valueOf(currentUid), data);
                    mIsLockMicPosResultSuccess = true;
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.c("用户%1$s锁坑失败: %2$s", String.valueOf(currentUid), error);
                    mIsLockMicPosResultSuccess = true;
                }
            });
        }
    }

    /**
     * 解麦位
     *
     * @param micPosition 麦序位置
     */
    public void unLockMicroPhone(int micPosition) {
        if (mIsUnLockMicPosResultSuccess) {
            // The flag is cleared only once the request is sent. The success and failure
            // callbacks are the only places that set it back to true.
            final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                final String currentUid = String.valueOf(roomInfo.getUid());
                // Only an admin or the room's owner sends the request; for anyone else the call
                // does nothing and the flag stays true. The uid sent and logged is the room's uid
                // from RoomInfo, not the logged-in user's.
                if (AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get().isRoomOwner(currentUid)) {
                    mIsUnLockMicPosResultSuccess = false;
                    mHomePartyMode.unLockMicroPhone(micPosition, currentUid, CoreManager.getCore(IAuthCore.class).getTicket())
                            .a(new Consumer<String>() {
                                @Override
                                public void accept(String json) throws Exception {
                                    Logger.c("用户%1$s解麦成功: %2$s", String.valueOf(currentUid), json);
                                    mIsUnLockMicPosResultSuccess = true;
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.c("用户%1$s解麦失败: %2$s", String.valueOf(currentUid), throwable.getMessage());
                                    mIsUnLockMicPosResultSuccess = true;
                                }
                            });
                }

            }
        }
    }

    /**
     * 将用户从麦位上“抱下去”
     *
     * @param micPosition 麦序位置
     */
    public void downMicroPhone(int micPosition, final boolean isKick) {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            final String currentUid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
            // No role check is made here. isKick only decides whether the view hears about
            // success: a plain leave (false) calls kickDownMicroPhoneSuccess, a kick (true) does
            // not. A failure reaches no view method.
            mHomePartyMode.downMicroPhone(micPosition, new RequestCallback2<String>() {
                @Override
                public void onSuccess(String data) {
                    Logger.c("用户%1$s下麦成功：%2$s", currentUid, data);
                    if (!isKick) {
                        if (getMvpView() != null) {
                            getMvpView().kickDownMicroPhoneSuccess();
                        }
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.c("用户%1$s下麦失败：%2$s----", currentUid, error);
                }
            });
        }
    }

    /**
     * 发起上麦
     *
     * @param micPosition 麦序位置
     */
    public void upMicroPhone(final int micPosition, final String uId, boolean isOwnerOrAdmin) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // Ordinary users go through the dragon-bar check; owners and admins skip it.
            if (!isOwnerOrAdmin) {//普通用户上麦
                boolean isDragonUp = AvRoomDataManager.get().haveStartDragon;
                if (isDragonUp) {//已开始龙灯时交给界面处理
                    if (getMvpView() != null) {
                        // While a dragon bar is running, nothing is sent from here; the view gets
                        // the seat, uid, role flag and room so it can handle the seat change.
                        getMvpView().onDragonBarChangeMic(micPosition, uId, isOwnerOrAdmin, roomInfo);
                    }
                } else {
                    upMicroPhone(micPosition, uId, isOwnerOrAdmin, roomInfo);
                }
            } else {
                //管理员或者房主上麦
                AvRoomDataManager.get().haveStartDragon=false;
                // An owner or admin taking a seat clears haveStartDragon first. After that,
                // ordinary users' seat requests go straight to the server until getDragonBar sets
                // the flag again.
                upMicroPhone(micPosition, uId, isOwnerOrAdmin, roomInfo);
            }
        }
    }

    /**
     * Makes no checks of its own and reads roomInfo directly, so callers must pass a non-null
     * room; the room id is sent as a string.
     */
    public void upMicroPhone(final int micPosition, final String uId, boolean isOwnerOrAdmin, RoomInfo roomInfo) {
        mHomePartyMode.upMicroPhone(micPosition, uId, String.valueOf(roomInfo.getRoomId()), isOwnerOrAdmin, new RequestCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.c("用户%1$s上麦成功：%2$s", uId, data);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.c("用户%1$s上麦失败：%2$s----", uId, error);
            }
        });
    }

    /**
     * 房主或者管理员点击坑位，邀请某人上麦
     *
     * @param micUid      用户Uid
     * @param micPosition 坑位位置 0，1，2...
     */
    public void inviteMicroPhone(final long micUid, final int micPosition) {
        // A user who is already on a seat is not invited again.
        if (AvRoomDataManager.get().isOnMic(micUid))
            return;
        //房主不走邀请，直接上麦
        if (AvRoomDataManager.get().isOwner(micUid)) {
            // Passing true skips the dragon-bar check and resets haveStartDragon, as for any owner
            // or admin.
            upMicroPhone(micPosition, String.valueOf(micUid), true);
            return;
        }
        // Other users are sent an invitation message; the outcome never reaches the view.
        mHomePartyMode.inviteMicroPhone(micUid, micPosition).a(new BiConsumer<ChatRoomMessage, Throwable>() {
            @Override
            public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                if (throwable != null) {
                    Logger.c("邀请用户%d上麦失败!!!", micUid);
                } else {
                    Logger.c("邀请用户%d上麦成功!!!", micUid);
                }
            }
        });
    }

    /**
     * 点击麦位用户头像
     *
     * @param micPosition 麦序位置
     */
    public void avatarClick(int micPosition) {
        // Builds the action menu for a tap on a seated user's avatar by picking entries by integer
        // key from the SparseArray the view supplies, so getAvatarButtonItemList decides what each
        // key means.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null)
            return;
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (roomQueueInfo == null)
            return;
        ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
        RoomMicInfo roomMicInfo = roomQueueInfo.mRoomMicInfo;
        if (chatRoomMember == null || roomMicInfo == null)
            return;
        // mine compares the logged-in uid, as a string, with the tapped member's account.
        // isUserAdmin and isUserOwner describe the tapped user, while the branches below test the
        // logged-in user's role.
        boolean mine = Objects.equals(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()), chatRoomMember.getAccount());
        boolean isUserAdmin = AvRoomDataManager.get().isRoomAdmin(chatRoomMember.getAccount());
        boolean isUserOwner = AvRoomDataManager.get().isRoomOwner(chatRoomMember.getAccount());
        List<ActionItem> normalList = new ArrayList<>();
        // Checked before the view is asked for items; each dialog call below repeats the check.
        if (getMvpView() == null)
            return;
        SparseArray<ActionItem> buttonItemList = getMvpView().getAvatarButtonItemList(micPosition, chatRoomMember, currentRoomInfo);
        // Example: the owner tapping a muted admin gets keys 0, 10, 11, 4, 2, 6, 3, 8, 9 in that
        // order, and tapping an unmuted ordinary user gives 0, 10, 11, 4, 2, 1, 3, 7, 9.
        if (AvRoomDataManager.get().isRoomOwner()) {//房主
            if (!mine) {
                normalList.add(buttonItemList.get(0));//个人信息    点击查看个人名片
                normalList.add(buttonItemList.get(10));//点击查看个人主页
                normalList.add(buttonItemList.get(11));//点击查看用户礼物墙
                normalList.add(buttonItemList.get(4));//截图
                normalList.add(buttonItemList.get(2));
                // Exactly one of keys 6 and 1 is added, depending on the seat's mute state.
                if (roomMicInfo.isMicMute()) {//禁麦
                    normalList.add(buttonItemList.get(6));
                } else {
                    normalList.add(buttonItemList.get(1));
                }
                normalList.add(buttonItemList.get(3));
                if (!isUserAdmin) {//普通用户：加入管理员
                    normalList.add(buttonItemList.get(7));
                } else {//移除管理员
                    normalList.add(buttonItemList.get(8));
                }

                normalList.add(buttonItemList.get(9));
            } else {//房主对自己
                normalList.add(buttonItemList.get(4));//截屏
                normalList.add(buttonItemList.get(5));//取消上麦
                // On the user's own seat key 6 appears only when the seat is muted, and key 1 is
                // never offered.
                if (roomMicInfo.isMicMute()) {//禁麦
                    normalList.add(buttonItemList.get(6));
                }
            }
            if (getMvpView() != null) {
                getMvpView().showMicAvatarClickDialog(normalList);
            }
        } else if (AvRoomDataManager.get().isRoomAdmin()) {//当前用户是管理员
            if (mine) {//管理员对自己
                normalList.add(buttonItemList.get(4));//截屏
                normalList.add(buttonItemList.get(5));//取消上麦
                if (roomMicInfo.isMicMute()) {//禁麦
                    normalList.add(buttonItemList.get(6));
                }
            } else {
                normalList.add(buttonItemList.get(0));//个人信息    点击查看个人名片
                normalList.add(buttonItemList.get(10));//点击查看个人主页
                normalList.add(buttonItemList.get(11));//点击查看用户礼物墙
                normalList.add(buttonItemList.get(4));//截图
                // For an owner's or another admin's seat, an admin gets only the profile-type
                // entries plus key 6 when muted. For ordinary users the admin also gets 2, then 6
                // or 1, then 3 and 9, but never the admin keys 7 or 8.
                if (isUserOwner || isUserAdmin) {
                    //当点击管理员及房主的麦位时
                    //当禁麦时
                    if (roomMicInfo.isMicMute()) {//禁麦
                        normalList.add(buttonItemList.get(6));
                    }
                } else {
                    normalList.add(buttonItemList.get(2));
                    normalList.add(roomMicInfo.isMicMute() ? buttonItemList.get(6) : buttonItemList.get(1));//禁麦
                    normalList.add(buttonItemList.get(3));
                    normalList.add(buttonItemList.get(9));
                }
            }
            if (getMvpView() != null) {
                getMvpView().showMicAvatarClickDialog(normalList);
            }
        } else {//当前用户是普通用户
            // Ordinary users never get mute or management keys; on their own seat they get only 4
            // and 5.
            if (mine) {//普通用户对自己
                normalList.add(buttonItemList.get(4));//截屏
                normalList.add(buttonItemList.get(5));//取消上麦
            } else {
                normalList.add(buttonItemList.get(0));//个人信息    点击查看个人名片
                normalList.add(buttonItemList.get(10));//点击查看个人主页
                normalList.add(buttonItemList.get(11));//点击查看用户礼物墙
                normalList.add(buttonItemList.get(4));//截图
            }
            if (getMvpView() != null) {
                getMvpView().showMicAvatarClickDialog(normalList);
            }
        }
    }

    /**
     * 加载数据
     */
    public void loadNormalMembers() {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo != null) {
            // The list goes straight to the view on success. A failure is dropped, so the view is
            // not updated.
            mHomePartyMode.loadNormalMembers(String.valueOf(currentRoomInfo.getRoomId()), 0, 500, new RequestCallback2<List<ChatRoomMember>>() {
                @Override
                public void onSuccess(List<ChatRoomMember> data) {
                    if (getMvpView() != null) {
                        getMvpView().resultLoadNormalMembers(data);
                    }
                }

                @Override
                public void onFail(int code, String error) {
                }
            });
        }
    }

    /**
     * 开麦
     *
     * @param micPosition 麦序位置
     */
    public void openMicroPhone(int micPosition) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // openMicroPhone and closeMicroPhone mirror each other: both send the seat position
            // with the room's uid from RoomInfo, and neither touches the view.
            mHomePartyMode.openMicroPhone(micPosition, roomInfo.getUid(), new RequestCallback2<String>() {
                @Override
                public void onSuccess(String data) {
                    Logger.c("用户%1$s开麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.c("用户%1$s开麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                }
            });
        }

    }

    /**
     * 闭麦
     *
     * @param micPosition 麦序位置
     */
    public void closeMicroPhone(int micPosition) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            mHomePartyMode.closeMicroPhone(micPosition, roomInfo.getUid(), new RequestCallback2<String>() {
                @Override
                public void onSuccess(String data) {
                    Logger.c("用户%1$s闭麦成功: %2$s", String.valueOf(roomInfo.getUid()), data);
                }

                @Override
                public void onFail(int code, String error) {
                    Logger.c("用户%1$s闭麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                }
            });
        }

    }

    /**
     * 发送文本消息
     *
     * @param message 消息内容
     */
    public void sendTextMsg(String message) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Null or empty text is never sent.
        if (roomInfo == null || TextUtils.isEmpty(message)) {
            return;
        }
        IMNetEaseManager.get().sendTextMsg(roomInfo.getRoomId(), message).a(new BiConsumer<ChatRoomMessage, Throwable>() {
            @Override
            public void accept(ChatRoomMessage chatRoomMessage, Throwable throwable) throws Exception {
                if (throwable != null) {
                    Logger.c("发送房间信息失败:" + throwable.getMessage());
                } else {
                    // Only a message that was sent is added to the local message list at once; a
                    // failure leaves the list unchanged.
                    IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                    Logger.c("发送房间信息成功:" + chatRoomMessage);
                }
            }
        });

    }

    /**
     * 断网重连后加载麦位队列信息
     */
    public void chatRoomReConnect(final RoomQueueInfo previousMainQueueInfo) {
        // After a reconnect, rebuilds seat occupants from the server's seat entries, refreshes the
        // view and, when possible, puts back the user who held previousMainQueueInfo's seat before
        // the drop.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null)
            return;
        //先等1s再获取队列信息
        mHomePartyMode.queryRoomMicInfo(String.valueOf(roomInfo.getRoomId())).c(1, TimeUnit.SECONDS).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .a(new Consumer<List<Entry<String, String>>>() {
                    @Override
                    public void accept(List<Entry<String, String>> entries) throws Exception {
                        // An empty or null reply means there is no seat data, so every seated
                        // member is reset instead of updated.
                        if (!CollectionUtils.isEmpty(entries)) {
                            JsonParser jsonParser = new JsonParser();
                            for (Entry<String, String> entry : entries) {
                                // Each entry key is a seat position as text. Positions not already
                                // in mMicQueueMemberMap are skipped, so the reply cannot add new
                                // seats.
                                RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(Integer.parseInt(entry.key));
                                if (queueInfo != null) {
                                    JsonElement parse = jsonParser.a(entry.value);
                                    JsonObject jsonObject = parse.l();
                                    if (jsonObject != null) {
                                        // A fresh ChatRoomMember replaces the old occupant
                                        // whenever the value is a JSON object, even if none of
                                        // uid, nick, avatar or gender is present. Gender is
                                        // written to the queue entry rather than to the member.
                                        ChatRoomMember chatRoomMember = new ChatRoomMember();
                                        if (jsonObject.a("uid"))
                                            chatRoomMember.setAccount(String.valueOf(jsonObject.b("uid").f()));
                                        if (jsonObject.a("nick"))
                                            chatRoomMember.setNick(jsonObject.b("nick").c());
                                        if (jsonObject.a("avatar"))
                                            chatRoomMember.setAvatar(jsonObject.b("avatar").c());
                                        if (jsonObject.a("gender"))
                                            queueInfo.gender = jsonObject.b("gender").f();
                                        queueInfo.mChatRoomMember = chatRoomMember;
                                    }
                                    // The entry is stored back under its original string key,
                                    // whether or not its JSON gave an object.
                                    AvRoomDataManager.get().addRoomQueueInfo(entry.key, queueInfo);
                                }
                            }
                        } else
                            AvRoomDataManager.get().resetMicMembers();
                        if (getMvpView() != null)
                            getMvpView().chatRoomReConnectView();
                        // 断网前在麦上的用户，麦位空闲或仍是本人时重新上麦
                        if (previousMainQueueInfo != null && previousMainQueueInfo.mChatRoomMember != null && previousMainQueueInfo.mRoomMicInfo != null) {
                            // The seat is looked up again after the refresh. Example: the user was
                            // on seat 3 and seat 3 is now empty or still shows that uid, so its
                            // member is cleared and a take-seat request is sent with
                            // isOwnerOrAdmin true, which skips the dragon-bar check. If another
                            // user now holds seat 3, nothing is sent.
                            RoomQueueInfo queueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(previousMainQueueInfo.mRoomMicInfo.getPosition());
                            String previousUid = previousMainQueueInfo.mChatRoomMember.getAccount();
                            if (queueInfo != null) {
                                if (queueInfo.mChatRoomMember == null || Objects.equals(previousUid, queueInfo.mChatRoomMember.getAccount())) {
                                    queueInfo.mChatRoomMember = null;
                                    upMicroPhone(previousMainQueueInfo.mRoomMicInfo.getPosition(), previousUid, true);
                                }
                            }
                        }
                        // The cached queue info is cleared only after a successful query; on
                        // failure it stays set.
                        IMNetEaseManager.get().mCacheRoomQueueInfo = null;
                        Logger.c("断网重连获取队列信息成功...." + entries);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.c("断网重连获取队列信息失败....");
                    }
                });
    }

    /**
     * 上报用户进入房间
     */
    public void userRoomIn() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            // Sends the logged-in uid together with the room's uid; nothing is passed to the final
            // call, so the result is not handled here.
            mAvRoomModel.userRoomIn(String.valueOf(currentUid), roomInfo.getUid()).b(1, TimeUnit.SECONDS).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .b();
        }
    }

    /**
     * 发送龙灯
     *
     * @param faceInfo 表情信息
     */
    public void sendDragonBar(FaceInfo faceInfo, String pioneId, boolean isGen) {
        // getPointList turns pioneId into absolute indexes and also stores them in
        // AvRoomDataManager.dragons for openDragonBar and cancelDragon. isGen selects message type
        // 251; otherwise type 254 is used.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            if (isGen) {
                ChatRoomMessage message = getChatRoomMessage(roomInfo, getPointList(faceInfo, pioneId), 251);
                // For type 251, parseDragonBar runs whatever the outcome and relies on its own
                // null check, and the message is not added to the local list. For 254, a failure
                // stops everything, and a success is both parsed and added.
                IMNetEaseManager.get().sendChatRoomMessage(message, false).a((chatRoomMessage, throwable) -> HomePartyPresenter.this.parseDragonBar(chatRoomMessage));
            } else {
                ChatRoomMessage message = getChatRoomMessage(roomInfo, getPointList(faceInfo, pioneId), 254);
                IMNetEaseManager.get().sendChatRoomMessage(message, false).a((chatRoomMessage, throwable) -> {
                    if (throwable != null) return;
                    parseDragonBar(chatRoomMessage);
                    IMNetEaseManager.get().addMessages(chatRoomMessage);
                });
            }
        }

    }

    /**
     * Resends the stored dragons list as type 252. On success it emits room event 46 with the sent
     * message and adds the message locally. clearDragonBar also calls this after the server clears
     * the bar.
     */
    public void openDragonBar() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // dragons holds whatever getPointList stored last, so the message repeats the indexes
            // of the most recent dragon bar.
            ChatRoomMessage message = getChatRoomMessage(roomInfo, AvRoomDataManager.get().dragons, 252);
            IMNetEaseManager.get().sendChatRoomMessage(message, false).a((chatRoomMessage, throwable) -> {
                if (throwable != null) return;
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(46).setChatRoomMessage(chatRoomMessage));
                IMNetEaseManager.get().addMessages(chatRoomMessage);
            });
        }

    }

    public void cancelDragon() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // Sends the stored list as type 253. Event 48 is emitted and the message is added in
            // both outcomes, since the throwable is not examined.
            ChatRoomMessage message = getChatRoomMessage(roomInfo, AvRoomDataManager.get().dragons, 253);
            IMNetEaseManager.get().sendChatRoomMessage(message, false).a((chatRoomMessage, throwable) -> {
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(48).setChatRoomMessage(chatRoomMessage));
                IMNetEaseManager.get().addMessages(chatRoomMessage);

            });
        }
    }

    @NonNull
    private ChatRoomMessage getChatRoomMessage(RoomInfo roomInfo, List<Integer> pointList, int type) {
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        List<FaceReceiveInfo> userList = new ArrayList<>();
        FaceReceiveInfo faceReceiveInfo = new FaceReceiveInfo();
        faceReceiveInfo.setNick(userInfo.getNick());
        faceReceiveInfo.setFaceId(40);
        faceReceiveInfo.setUid(userInfo.getUid());
        faceReceiveInfo.setResultIndexes(pointList);
        userList.add(faceReceiveInfo);
        FaceAttachment faceAttachment = new FaceAttachment(25, type);
        faceAttachment.setUid(userInfo.getUid());
        faceAttachment.setFaceReceiveInfos(userList);
        return ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", faceAttachment);
    }

    /**
     * pioneId is expected in list form such as "[1, 3, 5]": the brackets are removed and the rest
     * is split on a comma followed by a space. Each part is shifted by faceInfo's result index
     * start, so with a start of 10 the example gives [11, 13, 15]. Each part must parse as an
     * integer, otherwise Integer.valueOf throws NumberFormatException; "[]" leaves one empty part
     * and so throws too.
     */
    private List<Integer> getPointList(FaceInfo faceInfo, String pioneId) {
        List<Integer> pointList = new ArrayList<>();
        String[] partsNumber = pioneId.replace("[", "").replace("]", "").split(", ");
        for (String str : partsNumber) {
            pointList.add(Integer.valueOf(str) + faceInfo.getResultIndexStart());
        }
        // Stored as shared state, so a later openDragonBar or cancelDragon resends exactly these
        // indexes.
        AvRoomDataManager.get().dragons = pointList;
        return pointList;
    }

    /**
     * Null messages, non-custom messages, attachments whose first value is not 25 and empty
     * receive lists are all ignored; only the remaining messages emit event 47 on the room event
     * stream.
     */
    private void parseDragonBar(ChatRoomMessage message) {
        if (message != null) {
            if (message.getMsgType() == MsgTypeEnum.custom) {
                // Custom messages are assumed to carry a CustomAttachment, and a first value of 25
                // is assumed to mean a FaceAttachment, as built by getChatRoomMessage.
                CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                if (attachment.getFirst() == 25) {
                    List<FaceReceiveInfo> faceReceiveInfos = ((FaceAttachment) attachment).getFaceReceiveInfos();
                    if (faceReceiveInfos != null && faceReceiveInfos.size() > 0) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(47).setChatRoomMessage(message));
                    }
                }
            }
        }
    }

    public Single<String> clearDragonBar() {
        // The room id is read straight from mCurrentRoomInfo, so a room must be current. The
        // lambda that gets the response string calls openDragonBar, resending the stored dragons,
        // and then clears haveStartDragon so ordinary users take seats directly again.
        return ApiFactory.create(Api.class).clearDragonBar("" + CoreManager.getCore(IAuthCore.class).getCurrentUid(),
                "" + AvRoomDataManager.get().mCurrentRoomInfo.getRoomId())
                .a(RxHelper.singleMainResult()).a(this.bindToLifecycle()).c(new ErrorConsumer(true)).b((Consumer<String>) s -> {
                    openDragonBar();
                    AvRoomDataManager.get().haveStartDragon = false;
                });
    }

    public Single<DragonBarInfo> getDragonBar(FaceInfo faceInfo) {
        // Also reads mCurrentRoomInfo directly, so a room must be current. The lambda that gets
        // the DragonBarInfo sends the dragon bar with its value and isGen flag, then sets
        // haveStartDragon. From then on, upMicroPhone passes ordinary users' seat requests to the
        // view.
        return ApiFactory.create(Api.class).getDragonBar("" + CoreManager.getCore(IAuthCore.class).getCurrentUid(),
                "" + AvRoomDataManager.get().mCurrentRoomInfo.getRoomId())
                .a(RxHelper.singleMainResult()).a(this.bindToLifecycle()).c(new ErrorConsumer(true)).b((Consumer<DragonBarInfo>) dragonBarInfo -> {
                    HomePartyPresenter.this.sendDragonBar(faceInfo, dragonBarInfo.getValue(), dragonBarInfo.isIsGen());
                    AvRoomDataManager.get().haveStartDragon = true;
                });
    }

}
