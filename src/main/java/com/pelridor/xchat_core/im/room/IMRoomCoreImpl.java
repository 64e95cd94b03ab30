/*
 * Wraps the NetEase NIM chat room service for one room at a time: entering and leaving, sending
 * messages, editing the mic queue, managers and blacklist, and fetching member lists. Results and
 * push events reach IIMRoomCoreClient listeners only through notifyClients, which takes the
 * listener method name as a string. The shared state is imRoomInfo. It is set by a successful
 * enterRoom and cleared by quiteRoom, and the member refresh helpers and the login branch of
 * onlineStatus do nothing while it is null. So enterRoom must succeed before pushed member changes
 * turn into listener events. The Observer fields receive SDK events only once they are registered
 * with ChatRoomServiceObserver; registerKickOut does this for kick-out events.
 */
package com.pelridor.xchat_core.im.room;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.pelridor.erban.libcommon.listener.CallBack;
import com.pelridor.xchat_core.gift.GiftModel;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;
import com.pelridor.xchat_framework.util.util.StringUtils;
import com.pelridor.xchat_framework.util.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * <p> 描述：Im房间核心实现类
 */
public class IMRoomCoreImpl extends BaseCoreImpl implements IIMRoomCore {
    /**
     * Log tag shared by every LogHelper and LogUtil call in this class.
     */
    private static final String TAG = "IMRoomCoreImpl";

    /**
     * Result of the last successful enterRoom, giving the room id and the room info snapshot; null
     * before entering and after quiteRoom, and public, so other code can read or replace it
     * directly.
     */
    public EnterChatRoomResultData imRoomInfo;

    /**
     * A member who has left cannot be fetched from the room, so only the bare account is passed to
     * onMemberExit, with no SDK call.
     */
    private void removeMember(String account) {
        notifyClients(IIMRoomCoreClient.class, "onMemberExit", account);
    }

    /**
     * Fetches one member by account in the current room and passes the first result to
     * onMemberUpdate. A failed request or an empty list gives no event at all, so listeners never
     * hear about a refresh that failed.
     */
    private void updateMember(String account) {
        // The room id comes from imRoomInfo, so a push that arrives before entering, or after
        // quiteRoom, is dropped.
        if (imRoomInfo == null) {
            return;
        }
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(imRoomInfo.getRoomId(), accounts)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                        // 200 is the SDK success code; an empty list, for example when the account
                        // has already left, is skipped so that get(0) cannot throw.
                        if (i == 200 && chatRoomMembers != null && chatRoomMembers.size() > 0) {
                            notifyClients(IIMRoomCoreClient.class, "onMemberUpdate", chatRoomMembers.get(0));
                        }
                    }
                });
    }

    /**
     * Same single-member fetch as updateMember, but it reports onMemberIn, so listeners receive a
     * full ChatRoomMember for the newcomer rather than just an account.
     */
    private void addMember(String account) {
        if (imRoomInfo == null) {
            return;
        }
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(imRoomInfo.getRoomId(), accounts)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                        if (i == 200 && chatRoomMembers != null && chatRoomMembers.size() > 0) {
                            notifyClients(IIMRoomCoreClient.class, "onMemberIn", chatRoomMembers.get(0));
                        }
                    }
                });
    }

    /**
     * 在线状态监听
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        // Maps each connection status of the chat room link to logging and listener events, then
        // always reports onOnlineStateChanged as the last step.
        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            LogHelper.d(TAG, "ChatRoomStatusChangeData");
            // Stays false for every status except LOGINED with a room entered, so connecting,
            // logging in and net-broken all report offline.
            boolean isOnLine = false;
            if (status.status == StatusCode.CONNECTING) {
                LogHelper.e(TAG, "连接中...");
            } else if (status.status == StatusCode.UNLOGIN) {
                if (imRoomInfo != null) {
                    // The SDK keeps the last enter error per room; 13002 is the same code that
                    // enterRoom's failure branch labels as a room-state error, and only that code
                    // raises onException.
                    int errorCode = com.netease.nimlib.sdk.NIMClient.getService(ChatRoomService.class).getEnterErrorCode(imRoomInfo.getRoomId());
                    if (errorCode == 13002) {
                        LogHelper.i(TAG, "聊天室状态异常！");
                        notifyClients(IIMRoomCoreClient.class, "onException");
                    }
                    LogHelper.i(TAG, "聊天室在线状态变为UNLOGIN！");
                }
            } else if (status.status == StatusCode.LOGINING) {
                LogHelper.e(TAG, "登录中...");
            } else if (status.status == StatusCode.LOGINED) {
                if (imRoomInfo != null) {
                    // A (re)login can miss member changes made while offline, so both member lists
                    // are fetched again here.
                    queryChatRoomMembers(imRoomInfo.getRoomId());
                    isOnLine = true;
                }
            } else if (status.status.wontAutoLogin()) {
                LogHelper.e(TAG, "需要重新登录（被踢或验证信息错误）...");
                notifyClients(IIMRoomCoreClient.class, "onNeedOut");
            } else if (status.status == StatusCode.NET_BROKEN) {
                LogHelper.e(TAG, "网络断开...");
            }

            // Sent for every status, including the ones that only log.
            notifyClients(IIMRoomCoreClient.class, "onOnlineStateChanged", isOnLine);
            LogHelper.e(TAG, "Chat Room Online Status:" + status.status.name());
        }
    };

    /**
     * Fetches the room's key/value queue entries. On success the list is passed on even when null;
     * a blank roomId returns with no event.
     */
    @Override
    public void queryQueue(String roomId) {
        if (StringUtils.isEmpty(roomId)) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchQueue(roomId).setCallback(new RequestCallback<List<Entry<String, String>>>() {
            @Override
            public void onSuccess(List<Entry<String, String>> param) {
                if (param != null) {
                    for (Entry<String, String> item : param) {
                    }
                }
                notifyClients(IIMRoomCoreClient.class, "onQueryChatRoomQueueSuccess", param);
            }

            @Override
            public void onFailed(int code) {
                // Failure and exception share one event that carries no code, so listeners cannot
                // tell them apart.
                notifyClients(IIMRoomCoreClient.class, "onQueryChatRoomQueueFail");
            }

            @Override
            public void onException(Throwable exception) {
                notifyClients(IIMRoomCoreClient.class, "onQueryChatRoomQueueFail");
            }
        });
    }

    /**
     * 增加/删除管理员列表
     *
     * @param roomId    房间id
     * @param account   操作对象的账号
     * @param isManager true,为增加，false移除
     */
    @Override
    public void markManagerList(String roomId, String account, boolean isManager) {
        // A blank room or account returns silently, with no fail event, so a caller waiting for a
        // result gets none.
        if (StringUtils.isEmpty(roomId) || StringUtils.isEmpty(account)) {
            return;
        }
        // isManager true grants the manager role and false revokes it; on success the SDK returns
        // the updated member, which is forwarded as is.
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(isManager, new MemberOption(roomId, account)).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember param) {
                notifyClients(IIMRoomCoreClient.class, "onMarkManagerList", param);
            }

            @Override
            public void onFailed(int code) {
                notifyClients(IIMRoomCoreClient.class, "onMarkManagerListFail");
            }

            @Override
            public void onException(Throwable exception) {
                notifyClients(IIMRoomCoreClient.class, "onMarkManagerListFail");
            }
        });
    }

    @Override
    public void queryManagerList(String roomId) {
        if (StringUtils.isEmpty(roomId)) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId,
                MemberQueryType.NORMAL,
                0, 500).setCallback(
                new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        // Any code other than 200 reports failure. A null result becomes an empty
                        // list, so success with no managers still sends onQueryManagerList with an
                        // empty list.
                        if (code == 200) {
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            List<ChatRoomMember> managerChatMember = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                ChatRoomMember chatRoomMember = result.get(i);
                                if (chatRoomMember.getMemberType() == MemberType.ADMIN) {
                                    managerChatMember.add(chatRoomMember);//管理员
                                }
                            }
                            notifyClients(IIMRoomCoreClient.class, "onQueryManagerList", managerChatMember);
                        } else {
                            notifyClients(IIMRoomCoreClient.class, "onQueryManagerListFail");
                        }
                    }
                });
    }

    /**
     * 增加/删除黑名单列表
     *
     * @param roomId  房间id
     * @param account 操作对象的账号
     * @param isAdd   true,为增加，false移除
     */
    @Override
    public void markBlackList(String roomId, String account, boolean isAdd) {
        if (StringUtils.isEmpty(roomId) || StringUtils.isEmpty(account)) {
            return;
        }
        // isAdd true puts the account on the blacklist and false removes it; the updated member
        // from the SDK goes to onMarkBlackList.
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(isAdd, new MemberOption(roomId, account)).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember param) {
                notifyClients(IIMRoomCoreClient.class, "onMarkBlackList", param);
            }

            @Override
            public void onFailed(int code) {
                notifyClients(IIMRoomCoreClient.class, "onMarkBlackListFail");
            }

            @Override
            public void onException(Throwable exception) {
                notifyClients(IIMRoomCoreClient.class, "onMarkBlackListFail");
            }
        });
    }

    @Override
    public void queryBlackList(String roomId) {
        if (StringUtils.isEmpty(roomId)) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId,
                MemberQueryType.NORMAL,
                0, 500).setCallback(
                new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        if (code == 200) {
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            List<ChatRoomMember> blackListMember = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                ChatRoomMember chatRoomMember = result.get(i);
                                if (chatRoomMember.isInBlackList()) {
                                    blackListMember.add(chatRoomMember);//黑名单
                                }
                            }
                            notifyClients(IIMRoomCoreClient.class, "onQueryBlackList", blackListMember);
                        } else {
                            notifyClients(IIMRoomCoreClient.class, "onQueryBlackListFail");
                        }
                    }
                });
    }

    /**
     * 修改排麦
     */
    @Override
    public void updateQueue(String roomId, String key, String value) {
        // Writes one key/value entry of the room queue; only roomId is checked, and key and value
        // go to the SDK unchecked.
        if (StringUtils.isEmpty(roomId)) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).updateQueue(roomId, key, value).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                notifyClients(IIMRoomCoreClient.class, "onUpdateChatRoomQueueSuccess");
            }

            @Override
            public void onFailed(int code) {
                notifyClients(IIMRoomCoreClient.class, "onUpdateChatRoomQueueFail");
            }

            @Override
            public void onException(Throwable exception) {
                notifyClients(IIMRoomCoreClient.class, "onUpdateChatRoomQueueFail");
            }
        });
    }

    @Override
    public void updateMyRoomRole(String roomId, final ChatRoomMemberUpdate chatRoomMemberUpdate, final String account) {
        if (StringUtils.isEmpty(roomId)) {
            return;
        }
        // Updates the caller's own role data in the room; success re-fetches the given account and
        // then reports the update object that was sent.
        NIMClient.getService(ChatRoomService.class).updateMyRoomRole(roomId, chatRoomMemberUpdate, true, null).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LogUtil.i(TAG, "onSuccess");
                // The fetch is asynchronous, so onUpdateMyRoomRoleSuccess is delivered first and
                // onMemberUpdate follows once the fetch returns.
                updateMember(account);
                notifyClients(IIMRoomCoreClient.class, "onUpdateMyRoomRoleSuccess", chatRoomMemberUpdate);
            }

            @Override
            public void onFailed(int code) {
                LogUtil.i(TAG, "onFailed");
                notifyClients(IIMRoomCoreClient.class, "onUpdateMyRoomRoleFail");
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.i(TAG, "onException");
                notifyClients(IIMRoomCoreClient.class, "onUpdateMyRoomRoleFail");
            }
        });
    }

    /**
     * Runs two chained fetches, GUEST members and then ONLINE_NORMAL members, each capped at 500
     * from offset 0 and sorted newest entry first, and sends both lists in one
     * onRoomOnlineMemberUpdate. The second request starts only after the first returns 200, so a
     * failure at either step sends nothing.
     */
    private void queryChatRoomMembers(final String roomId) {

        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId,
                MemberQueryType.GUEST,
                0, 500).setCallback(
                new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, final List<ChatRoomMember> guestChatRoomMember,
                                         Throwable exception) {
                        if (code == 200) {
                            // Made final and non-null so the inner callback can capture it; a null
                            // SDK list becomes empty rather than being passed on.
                            final List<ChatRoomMember> guests = guestChatRoomMember != null
                                    ? guestChatRoomMember : new ArrayList<ChatRoomMember>();
                            // Sorts by enter time, latest first: for times 100 and 200, compare
                            // returns 1, so the member who entered at 200 sorts ahead of the one
                            // at 100.
                            Collections.sort(guests, new Comparator<ChatRoomMember>() {
                                public int compare(ChatRoomMember o1, ChatRoomMember o2) {
                                    return o1.getEnterTime() < o2.getEnterTime() ? 1
                                            : o1.getEnterTime() == o2.getEnterTime() ? 0 : -1;
                                }
                            });
                            NIMClient.getService(ChatRoomService.class).
                                    fetchRoomMembers(roomId,
                                            MemberQueryType.ONLINE_NORMAL, 0, 500).setCallback(
                                    new RequestCallbackWrapper<List<ChatRoomMember>>() {
                                        @Override
                                        public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                                            if (code == 200) {
                                                if (result == null) {
                                                    result = new ArrayList<>();
                                                }
                                                LogHelper.e(TAG, "guest count:" + result.size());

                                                // Same newest-first ordering as the guest list, so
                                                // both lists reach listeners in the same order.
                                                Collections.sort(result, new Comparator<ChatRoomMember>() {
                                                    public int compare(ChatRoomMember o1, ChatRoomMember o2) {
                                                        return o1.getEnterTime() < o2.getEnterTime() ? 1
                                                                : o1.getEnterTime() == o2.getEnterTime() ? 0 : -1;
                                                    }
                                                });
                                                notifyClients(IIMRoomCoreClient.class, "onRoomOnlineMemberUpdate", guests, result);
                                            }
                                        }
                                    });

                        }
                    }
                });
    }

    @Override
    public void enterRoom(String roomId) {
        // Start time, used only to log how long the enter call took.
        final long time = System.currentTimeMillis();
        LogUtil.i("enterRoom", "im enterRoom--->");
        //创建一个 EnterChatRoomData 对象，房间号为 roomId。
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        //将该 EnterChatRoomData 作为参数调用 enterChatRoom 方法，进入聊天室。
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                LogUtil.i("enterRoom", "im enterRoom Success--->" + (System.currentTimeMillis() - time));
                // Stored before listeners are told, so any onEnterRoom handler already sees the
                // room id and getChatRoomNumber works.
                imRoomInfo = result;
                notifyClients(IIMRoomCoreClient.class, "onEnterRoom");
            }

            @Override
            public void onFailed(int code) {
                // Turns known SDK and HTTP-style codes into a user-facing message. Any code not
                // listed falls through to the generic network message, so 408 yields "网络异常". The
                // original code is still passed on with the message.
                String errorMsg = "";
                if (code == 13003) {
                    errorMsg = "黑名单用户禁止进入聊天室";
                } else if (code == 13001) {
                    errorMsg = "IM主连接状态异常";
                } else if (code == 13002) {
                    errorMsg = "聊天室状态异常";
                } else if (code == 500) {
                    errorMsg = "服务器内部错误";
                } else if (code == 403) {
                    errorMsg = "无权限";
                } else if (code == 414) {
                    errorMsg = "参数错误";
                } else if (code == 404) {
                    errorMsg = "聊天室不存在";
                } else {
                    errorMsg = "网络异常";
                }
                LogHelper.i(TAG, "code :" + code + " " + errorMsg);
                notifyClients(IIMRoomCoreClient.class, "onEnterRoomFail", code, errorMsg);
            }

            @Override
            public void onException(Throwable exception) {
                LogHelper.i(TAG, "参数错误");
                // Exceptions are reported as code -1 with an empty message, which sets them apart
                // from every SDK code above.
                notifyClients(IIMRoomCoreClient.class, "onEnterRoomFail", -1, "");
            }
        });
    }

    /**
     * 插上观察者者才可以获取消息
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        // Handles each incoming batch. Notification messages first become member, manager, queue
        // or room-info events, and then the whole batch, notifications included, goes to
        // onReceiveChatRoomMessages.
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // A null or empty batch returns before forwarding, so listeners never receive an empty
            // message list.
            if (messages == null || messages.size() <= 0) {
                return;
            }
            for (final ChatRoomMessage chatRoomMessage : messages) {
                if (chatRoomMessage.getMsgType() == MsgTypeEnum.notification) {
                    NotificationAttachment notificationAttachment = (NotificationAttachment) chatRoomMessage.getAttachment();
                    // A notification without an attachment only skips the type dispatch; it is
                    // still forwarded with the batch at the end.
                    if (notificationAttachment == null) {
                        continue;
                    }
                    // For join and exit the account comes from the sender of the notification; for
                    // kick, blacklist and manager changes it comes from the attachment's targets.
                    if (notificationAttachment.getType() == NotificationType.ChatRoomMemberIn) {
                        // 有新成员进入聊天室
                        addMember(chatRoomMessage.getFromAccount());
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberExit) {
                        // 成员退出聊天室
                        removeMember(chatRoomMessage.getFromAccount());
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberKicked) {
                        // 被踢了
                        ChatRoomNotificationAttachment chatRoomNotificationAttachment = (ChatRoomNotificationAttachment) notificationAttachment;
                        List<String> targets = chatRoomNotificationAttachment.getTargets();
                        // Only the first target is used; if one notification names several
                        // accounts, the rest get no onMemberExit.
                        removeMember(targets.get(0));
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerAdd) {
                        // 成员赋予管理员
                        ChatRoomNotificationAttachment chatRoomNotificationAttachment = (ChatRoomNotificationAttachment) notificationAttachment;
                        List<String> targets = chatRoomNotificationAttachment.getTargets();
                        updateMember(targets.get(0));
                        // updateMember is asynchronous, so onMemberBeManager reaches listeners
                        // before the refreshed member arrives in onMemberUpdate.
                        notifyClients(IIMRoomCoreClient.class, "onMemberBeManager", targets.get(0));
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberBlackAdd) {
                        //加入黑名单
                        ChatRoomNotificationAttachment chatRoomNotificationAttachment = (ChatRoomNotificationAttachment) notificationAttachment;
                        List<String> targets = chatRoomNotificationAttachment.getTargets();
                        removeMember(targets.get(0));
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerRemove) {
                        // 成员取消管理员
                        ChatRoomNotificationAttachment chatRoomNotificationAttachment = (ChatRoomNotificationAttachment) notificationAttachment;
                        List<String> targets = chatRoomNotificationAttachment.getTargets();
                        updateMember(targets.get(0));
                        notifyClients(IIMRoomCoreClient.class, "onMemberBeRemoveManager", targets.get(0));
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomMyRoomRoleUpdated) {
                        // A member changed their own role data, so that member is re-fetched and
                        // reported through onMemberUpdate.
                        updateMember(chatRoomMessage.getFromAccount());
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomQueueChange) {
                        // Queue-change notifications carry the subtype attachment, which is
                        // forwarded whole so listeners can read the changed entry.
                        ChatRoomQueueChangeAttachment chatRoomQueueChangeAttachment = (ChatRoomQueueChangeAttachment) chatRoomMessage.getAttachment();
                        notifyClients(IIMRoomCoreClient.class, "onReceiveChatRoomQueueChanged", chatRoomQueueChangeAttachment);
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomInfoUpdated) {
                        ChatRoomNotificationAttachment chatRoomNotificationAttachment = (ChatRoomNotificationAttachment) chatRoomMessage.getAttachment();
                        notifyClients(IIMRoomCoreClient.class, "onRoomInfoUpdate", chatRoomNotificationAttachment);
                    }
                }
            }
            notifyClients(IIMRoomCoreClient.class, "onReceiveChatRoomMessages", messages);
        }
    };

    @Override
    public int getChatRoomNumber() {
        // Returns 0 when no room is entered. Otherwise it reads the online count from the snapshot
        // taken at enter time, which this class never refreshes.
        return imRoomInfo != null && imRoomInfo.getRoomInfo() != null ? imRoomInfo.getRoomInfo().getOnlineUserCount() : 0;
    }

    @Override
    public void quiteRoom() {
        // Does nothing when no room is entered. Clearing the field makes the member helpers and
        // the login branch of onlineStatus do nothing until the next enterRoom.
        if (imRoomInfo != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(imRoomInfo.getRoomId());
            imRoomInfo = null;
        }
    }

    @Override
    public void sendMessage(final ChatRoomMessage message, final CallBack<ChatRoomMessage> callback) {
        // Sends through IMNetEaseManager rather than the SDK directly. A non-null result counts as
        // sent: GiftModel is told, and some custom messages are added to the local message list at
        // once.
        IMNetEaseManager.get().sendChatRoomMessage(message, false).setCallback((result, throwable) -> {
            if (result != null) {
                GiftModel.get().onSendRoomMessageSuccess(message);

                if (message.getMsgType() == com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                    // Only custom attachments whose getFirst() is 12, 2 or 3 are added right away;
                    // other custom types and plain messages are not added here.
                    if (attachment.getFirst() == 12
                            || attachment.getFirst() == 2
                            || attachment.getFirst() == 3
                            ) {
                        IMNetEaseManager.get().addMessagesImmediately(message);
                    }
                }
            } else {
                LogUtil.e(TAG, throwable.getMessage(), throwable);
            }
            // The callback result depends only on whether throwable is null, not on result, and a
            // failure always reports code 0 with the exception message.
            if (callback != null) {
                if (throwable == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onFail(0, throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void kickMember(String roomId, String account, Map<String, Object> data) {
        // Kicks the account out of the room and passes data to the SDK with the request; every
        // outcome is ignored, so listeners get no kick result from here.
        NIMClient.getService(ChatRoomService.class).kickMember(roomId, account, data).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * 注册/注销“踢出聊天室”的广播
     *
     * @param observer 观察者
     * @param register true 注册,false 注销
     */
    public void registerKickOut(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        // The caller supplies the observer. Registering it twice or not unregistering it follows
        // the SDK's observer rules, since this class keeps no record of registrations.
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(observer, register);
    }

    /**
     * 自己被踢出房间的广播监听者
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        // Handles this user being kicked from the room and passes only the SDK's reason to
        // onKickOut; imRoomInfo is left as is.
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            LogHelper.d(TAG, "ChatRoomKickOutEvent");
            notifyClients(IIMRoomCoreClient.class, "onKickOut", chatRoomKickOutEvent.getReason());
        }
    };

    Observer<IMMessage> sendMsgObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            if (msg.getStatus() == MsgStatusEnum.success) {
            }
        }
    };
}
