/*
 * Builds the action items shown on a user's card in a voice room and in a user space, choosing
 * which appear from the viewer's role as held by AvRoomDataManager. Each UserCardItem pairs a
 * label and icon with an optional click action. The actions open gift dialogs or the decoration
 * store, or they ask for confirmation and then call IMNetEaseManager to kick, blacklist, release a
 * mic seat or change the manager list. Kick and blacklist results are passed to KickModel as chat
 * room messages. Two helpers build DialogButton entries for blocking and reporting.
 */
package com.dratavan.erban.avroom;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.widget.UserCardItem;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.ui.im.avtivity.BlackListManager;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.erban.ui.widget.GiftDialog.GiftSendListener;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.kick.KickModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.AccountUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 房间内成员点击面板菜单构造器
 */

public class RoomUserMenu {

    /**
     * 构造面板菜单
     */
    public static List<UserCardItem> buildFullMenu(Context context, long uid, boolean showMagic, boolean isKickOutSelf,
                                                   boolean canRefuseGift, GiftSendListener giftSendListener) {
        // A non-positive uid and the viewer's own uid both yield null rather than an empty list,
        // so callers must check for null before showing the menu.
        if (uid <= 0) {
            return null;
        }
        String account = String.valueOf(uid);
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(account);
        // The member is looked up first in the mic queue and then in the chat room member list.
        // Either lookup may miss, leaving it null. It is only used to pick the nick shown in the
        // kick and blacklist dialogs.
        ChatRoomMember chatRoomMember = (roomQueueInfo == null ? null : roomQueueInfo.mChatRoomMember);

        if (chatRoomMember == null) {
            chatRoomMember = AvRoomDataManager.get().getChatRoomMember(account);
        }

        boolean isSelf = Objects.equals(String.valueOf(AuthModel.get().getCurrentUid()), account);

        if (isSelf) {
            return null;
        }

        List<UserCardItem> items = new ArrayList<>();

        // The role checks below set these flags to 1, and they are read in a fixed order, which
        // fixes the item order: gift, magic, decoration, follow, kick, set manager, remove
        // manager, blacklist.
        int creatSend = 0;
        int creatSpecialSend = 0;
        int creatKickRoom = 0;
        int creatBlackList = 0;
        int creatSetRoomAdmin = 0;
        int creatCancleRoomAdmin = 0;

        boolean isManagerTemp = AvRoomDataManager.get().isRoomAdmin(account);
        boolean isOwer = AvRoomDataManager.get().isRoomOwner(account);
        // An owner viewer gets kick, blacklist and exactly one of set or remove manager, depending
        // on whether the target already manages the room. All of these also need isKickOutSelf.
        if (AvRoomDataManager.get().isRoomOwner()) {
            if (isKickOutSelf) {
                creatKickRoom = 1;
                if (!isManagerTemp) {
                    creatSetRoomAdmin = 1;
                } else {
                    creatCancleRoomAdmin = 1;
                }
                creatBlackList = 1;
            }
        } else if (AvRoomDataManager.get().isRoomAdmin()) {
            // A manager viewer gets kick and blacklist only against a plain member, never against
            // another manager or the owner, and only when isKickOutSelf is true. A viewer with
            // neither role gets none of these.
            if (!isManagerTemp && !isOwer) {
                if (isKickOutSelf) {
                    creatKickRoom = 1;
                    creatBlackList = 1;
                }
            }
        }
        // showMagic turns on both the gift and magic items; without it neither appears.
        if (showMagic) {
            creatSend = 1;
            creatSpecialSend = 1;
        }

        // canRefuseGift fills the mUpMic argument of the gift overload here and the isFirstSend
        // argument of the magic item below.
        if (creatSend == 1)
            items.add(createSendGiftItem(context, uid, canRefuseGift, giftSendListener));
        if (creatSpecialSend == 1)
            items.add(createSendMagicItem(context, account, canRefuseGift, giftSendListener));
        // Decoration and follow appear for every target that passed the null checks above.
        items.add(createSendDecorationItem(context, uid));
        // 关注
        items.add(createFollowItem());

        // Without a current room, the room-management items are left out even if their flags are
        // set, since each needs the room id.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // 踢出房间
            if (creatKickRoom == 1) {
                items.add(createKickOutItem(context, String.valueOf(roomInfo.getRoomId()), account,
                        getDisplayNick(chatRoomMember, account)));
            }
            //设为房管
            if (creatSetRoomAdmin == 1) {
                items.add(createSetManagerItem(String.valueOf(roomInfo.getRoomId()), account, true));
            }
            // 取消房管
            if (creatCancleRoomAdmin == 1) {
                items.add(createSetManagerItem(String.valueOf(roomInfo.getRoomId()), account, false));
            }
            // 拉入黑名单
            if (creatBlackList == 1) {
                items.add(createBlackListItem(context, String.valueOf(roomInfo.getRoomId()), account,
                        getDisplayNick(chatRoomMember, account)));
            }
        }

        return items;
    }

    /**
     * Menu for a user space. It keeps the same null rules as buildFullMenu, then returns a fixed
     * list of gift, decoration, follow and a disabled item, with no role checks.
     */
    public static List<UserCardItem> buildUserMenu(Context context, long uid, GiftSendListener giftSendListener) {
        if (uid <= 0) {
            return null;
        }
        if (Objects.equals(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(uid))) {
            return null;
        }
        List<UserCardItem> items = new ArrayList<>();

        // Passes mUpMic false and isUserSpace true to the gift dialog.
        items.add(createSendGiftItem(context, uid, false, true, giftSendListener));
        items.add(createSendDecorationItem(context, uid));
        items.add(createFollowItem());
        items.add(createFindTaItem());

        return items;
    }

    /**
     * Built with no click action and marked disabled.
     */
    private static UserCardItem createFindTaItem() {
        UserCardItem item = new UserCardItem("踩Ta", R.drawable.icon_dialog_find_ta, null);
        item.disabled = true;
        return item;
    }


    /**
     * 获得显示昵称
     */
    private static String getDisplayNick(ChatRoomMember chatRoomMember, String account) {
        // Prefers the chat room nick, then the cached profile nick. When neither exists, a profile
        // fetch is started but its result is not used for this call. A null or empty nick becomes
        // "" so the dialog text never contains null.
        String displayNick = null;
        if (chatRoomMember != null) {
            displayNick = chatRoomMember.getNick();
        } else {
            UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(AccountUtils.parseLong(account));
            if (userInfo != null) {
                displayNick = userInfo.getNick();
            } else {
                //尝试拉取用户资料
                UserModel.get().requestUserInfo(AccountUtils.parseLong(account)).subscribe();
            }
        }
        if (TextUtils.isEmpty(displayNick)) {
            displayNick = "";
        }
        return displayNick;
    }

    public static UserCardItem createSendMagicItem(Context context, String account, boolean isFirstSend, GiftSendListener giftSendListener) {
        UserCardItem item = new UserCardItem("施魔法", R.drawable.icon_dialog_send_magic,
                () -> {
                    // The trailing true sets this dialog apart from the gift items, which pass
                    // false in that position.
                    GiftDialog giftDialog = new GiftDialog(context, AccountUtils.parseLong(account), isFirstSend, true);
                    if (giftSendListener != null) {
                        giftDialog.setListener(giftSendListener);
                    }
                    giftDialog.show();
                });
        return item;
    }

    public static UserCardItem createSendDecorationItem(Context context, long uid) {
        UserCardItem item = new UserCardItem("送装扮", R.drawable.icon_dialog_send_decaration,
                () -> {
                    DecorationStoreActivity.start(context, uid);
                });
        return item;
    }

    public static UserCardItem createFollowItem() {
        // No click action is attached; the item is only marked checkable.
        UserCardItem item = new UserCardItem("关注Ta", R.drawable.icon_dialog_attent, null);
        item.checkable = true;
        return item;
    }

    public static UserCardItem createKickOutItem(Context context, String roomId, String account, String finalNick) {
        UserCardItem item = new UserCardItem("踢出房间", R.drawable.icon_dialog_kickout_room,
                new UserCardItem.ClickListener() {
                    @Override
                    public void onClick() {
                        StringBuilder builder = new StringBuilder();
                        // When KTV mode is on, the prompt first warns that the target's songs will
                        // be deleted.
                        if (AvRoomDataManager.get().isOpenKTV()) {
                            builder.append("KTV模式下将自动删除ta的歌曲,");
                        }
                        builder.append("是否要将此用户踢出房间？");
                        new DialogManager(context)
                                .showOkCancelDialog(builder.toString(),
                                        true, new DialogManager.DialogActionListener() {
                                            @Override
                                            public void onOk() {
                                                // The map always carries the kick reason. Mic
                                                // position and account are added only when the
                                                // target holds a mic seat.
                                                Map<String, Object> map = new HashMap<>(2);
                                                map.put("reason", "kick");

                                                final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                                                //下麦
                                                if (AvRoomDataManager.get().isOnMic(AccountUtils.parseLong(account))) {
                                                    // The seat is released through the SDK with no
                                                    // callback, and the kick request is built right
                                                    // after without waiting for it.
                                                    int micPosition = AvRoomDataManager.get().getMicPosition(AccountUtils.parseLong(account));
                                                    map.put("micPosition", micPosition);
                                                    map.put("account", account);
                                                    // 告诉聊天室有人下麦了
                                                    IMNetEaseManager.get().downMicroPhoneBySdk(micPosition, null);
                                                }

                                                Single<String> observable = IMNetEaseManager.get().kickMemberFromRoomBySdk(AccountUtils.parseLong(roomId), AccountUtils.parseLong(account), map);

                                                observable.subscribe((uid, throwable) -> {
                                                    if (throwable != null) {
                                                        // An error whose message contains "404" is shown as
                                                        // the user not being in the room. Any other error
                                                        // shows its own message, or a generic failure text
                                                        // when the message is empty.
                                                        if (throwable.getMessage() != null && throwable.getMessage().contains("404")) {
                                                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "用户不在房间");
                                                        } else {
                                                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(),
                                                                    TextUtils.isEmpty(throwable.getMessage()) ? "踢出房间失败" : throwable.getMessage());
                                                        }
                                                    } else {
                                                        // On success, a second call that takes the nick
                                                        // produces a chat room message that KickModel sends.
                                                        // noticeKickOutChatMember is then called with the
                                                        // account.
                                                        IMNetEaseManager.get().kickMemberFromRoomBySdk(Long.valueOf(roomId), Long.valueOf(account), finalNick)
                                                        .subscribe(
                                                                chatRoomMessage -> KickModel.get().sendMessage(chatRoomMessage)
                                                        );
                                                        Logger.e("kick out mic and room: " + uid);
                                                        IMNetEaseManager.get().noticeKickOutChatMember(null, account);
                                                    }
                                                });
                                            }
                                        }
                                );
                    }
                });
        return item;
    }

    public static UserCardItem createSetManagerItem(String roomId, String account, boolean beOpt) {
        // beOpt chooses both label and icon: true sets the target as manager and false removes the
        // role. The SDK call receives the same flag and no callback.
        String name = BasicConfig.INSTANCE.getAppContext().getString(beOpt ? R.string.set_manager : R.string.remove_manager);
        UserCardItem item = new UserCardItem(name, beOpt ?
                R.drawable.icon_dialog_set_manager_ture : R.drawable.icon_dialog_set_manager_false,
                () -> {
                    IMNetEaseManager.get().markManagerListBySdk(roomId, account, beOpt, null);
                });
        return item;
    }

    /**
     * 拉入黑名单
     */
    public static UserCardItem createBlackListItem(Context context, String roomId, String account, String finalNick) {
        UserCardItem item = new UserCardItem("拉入黑名单", R.drawable.icon_dialog_mark_black_list, () -> {
            StringBuilder sb = new StringBuilder();
            sb.append("是否将").append(finalNick).append("加入黑名单？加入后他将无法进入此房间");
            // The KTV note is added only when a current room exists and KTV mode is on.
            if (AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().isOpenKTV()) {
                sb.append("KTV模式下将自动删除ta的歌曲");
            }
            new DialogManager(context).showOkCancelDialog(sb.toString(), true,
                    new DialogManager.DialogActionListener() {
                        @Override
                        public void onOk() {
                            // Two independent subscriptions run on confirm. This one blacklists
                            // the target, then looks up its mic position and releases that seat.
                            // The next one builds a chat room message with the nick and hands it
                            // to KickModel. Nothing orders one against the other.
                            IMNetEaseManager.get().markBlackListBySdk(roomId, account, true).flatMap((uid) -> {

                                // 将对方抱下麦
                                int micPosition = AvRoomDataManager.get().getMicPosition(account);
                                return IMNetEaseManager.get().downMicroPhoneBySdk(micPosition);
                            }).subscribe();
                            IMNetEaseManager.get().markBlackListBySdk(roomId, account, true, finalNick).subscribe(
                                    chatRoomMessage -> KickModel.get().sendMessage(chatRoomMessage)
                            );
                        }
                    });
        });
        return item;
    }

    public static UserCardItem createSendGiftItem(Context context, long uid, boolean mUpMic, boolean isUserSpace, GiftSendListener giftSendListener) {
        UserCardItem item = new UserCardItem("送礼物", R.drawable.icon_send_gift_ture,
                () -> {
                    // The false in this position sets gift dialogs apart from the magic dialog,
                    // which passes true.
                    GiftDialog dialog = new GiftDialog(context, uid, mUpMic, false, isUserSpace);
                    if (giftSendListener != null) {
                        dialog.setListener(giftSendListener);
                    }
                    dialog.show();
                });
        return item;
    }

    public static UserCardItem createSendGiftItem(Context context, long uid, boolean mUpMic, GiftSendListener giftSendListener) {
        // Defaults isUserSpace to false; buildFullMenu reaches the gift dialog through this
        // overload.
        return createSendGiftItem(context, uid, mUpMic, false, giftSendListener);
    }

    public static DialogButton createBlockItem(DialogManager dialogManager, String account) {
        DialogButton button = new DialogButton("拉黑", () -> {
            dialogManager.showOkCancelDialog("加入黑名单,你将不再收到对方的信息",
                    true, new DialogManager.DialogActionListener() {
                        @Override
                        public void onOk() {
                            // The toast text depends only on whether the call failed; the
                            // throwable's message is not shown.
                            BlackListManager.getInstance().addToBlackList2(account).subscribe((aVoid, throwable) -> {
                                Toast.makeText(BasicConfig.INSTANCE.getAppContext(),
                                        throwable == null ? "已经成功将对方加入黑名单" : "加入黑名单失败", Toast.LENGTH_SHORT).show();
                            });
                        }
                    });
        });
        return button;
    }

    public static DialogButton createReportItem(Context context, long uid) {
        // Opens the report screen for uid through AppNavigator when the button is clicked.
        return new DialogButton("举报", () -> AppNavigator.startReport(context, uid));
    }

}
