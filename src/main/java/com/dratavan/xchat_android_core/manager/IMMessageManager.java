/*
 * Keeps one app-wide wrapper around the NIM SDK message services, obtained through get(). init()
 * registers observers with MsgServiceObserve. Incoming message batches first pass through
 * filterMessage, which removes lucky-money "received" notices that involve neither the current
 * user as sender nor as receiver. The surviving custom messages are then turned into EventBus
 * posts. Recent-contact batches go through filterRecentContact, which hides team sessions whose
 * latest message is such a notice and clears their unread count, before the list itself is posted;
 * the remaining public methods forward straight to MsgService, FriendService or NIMClient.
 */
package com.dratavan.xchat_android_core.manager;

import android.util.Log;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LevelUpAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LotteryAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RedPacketAttachment;
import com.dratavan.xchat_android_core.level.event.CharmLevelUpEvent;
import com.dratavan.xchat_android_core.level.event.LevelUpEvent;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.web.event.WebViewRefreshEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Has a private constructor and no instance fields, so every caller shares the single instance
 * returned by get().
 */
public class IMMessageManager {
    private static final String TAG = "IMMessageManager";

    /**
     * Uses a static holder class: Helper is initialized only on the first call, and JVM class
     * initialization guarantees that exactly one IMMessageManager is built, without explicit
     * locking.
     */
    public static IMMessageManager get() {
        return Helper.INSTANCE;
    }

    /**
     * Each call builds new observer lambdas and registers them, and nothing here unregisters them,
     * so this is meant to run once after the SDK is initialized.
     */
    public void init() {
        Log.e(TAG, "IMMessageManager: init");
        registerInComingMessage();
        registerRecentContactObserver();
        registerMsgStatusObserver();
    }

    private IMMessageManager() {
    }

    private void registerMsgStatusObserver() {
        Observer<IMMessage> incomingStatusObserver = message -> {

        };
        // The true flag registers the observer, while passing false would unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(incomingStatusObserver, true);
    }

    /**
     * 最近消息监听
     */
    private void registerRecentContactObserver() {
        // Null or empty batches are not posted. filterRecentContact removes entries from the SDK's
        // list in place, so a batch whose only entries were all filtered out is still posted as an
        // empty list. Subscribers receive a raw List through EventBus.
        Observer<List<RecentContact>> incomingRecentContactObserver = data -> {
            if (data != null && data.size() > 0) {
                List<RecentContact> list = filterRecentContact(data);
                EventBus.getDefault().post(list);
            }
        };

        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(incomingRecentContactObserver, true);
    }

    /**
     * 消息监听
     */
    private void registerInComingMessage() {
        // filterMessage runs before dispatch, so hidden lucky-money notices are already removed
        // from datas and deleted from history by the time the loop below sees them.
        Observer<List<IMMessage>> incomingMessageObserver = datas -> {
            List<IMMessage> messages = filterMessage(datas);
            if (messages != null && messages.size() > 0) {
                for (IMMessage data : messages) {
                    if (data.getMsgType() == MsgTypeEnum.custom) {
                        // Assumes every custom-type message carries a CustomAttachment subclass;
                        // any other attachment class would throw ClassCastException inside the
                        // observer.
                        CustomAttachment attachment = (CustomAttachment) data.getAttachment();
                        if (attachment != null) {
                            // Only the lottery, packet and level-up headers produce events. Any
                            // other header value falls through the switch silently.
                            switch (attachment.getFirst()) {
                                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_LOTTERY:
                                    LotteryAttachment lotteryAttachment = (LotteryAttachment) data.getAttachment();
                                    // The lottery info is posted first and the WebViewRefreshEvent
                                    // second, so subscribers see the result before the refresh
                                    // signal.
                                    EventBus.getDefault().post(lotteryAttachment.getLotteryInfo());
                                    //抽奖后刷新H5
                                    EventBus.getDefault().post(new WebViewRefreshEvent());
                                    break;
                                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_PACKET:
                                    RedPacketAttachment redPacketAttachment = (RedPacketAttachment) data.getAttachment();
                                    EventBus.getDefault().post(redPacketAttachment.getRedPacketInfo());
                                    break;
                                case CustomAttachment.CUSTOM_MSG_LEVEL_UP:
                                    LevelUpAttachment levelUpAttachment = (LevelUpAttachment) data.getAttachment();
                                    // The second field picks the event type: experience level-up
                                    // posts LevelUpEvent and charm level-up posts
                                    // CharmLevelUpEvent, both carrying levelName. Any other
                                    // sub-type posts nothing.
                                    if (levelUpAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_EXPER_LEVEL_UP) {
                                        EventBus.getDefault().post(new LevelUpEvent().setLevelName(levelUpAttachment.levelName));
                                    } else if (levelUpAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_CHARM_LEVEL_UP) {
                                        EventBus.getDefault().post(new CharmLevelUpEvent().setLevelName(levelUpAttachment.levelName));
                                    }
                                    break;
                            }
                        }
                    }
                }
            }


        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * Mutates and returns the same list instance, or returns null for null input, so the list must
     * be modifiable. A message is removed only when it is custom, has header LUCKY_MONEY and
     * sub-type RECEIVE_LUCKY_MONEY, and the current uid matches neither party. For example, with
     * current uid 100, receiver 200 and sender 300, the message is deleted and removed; with
     * receiver 100, it is kept.
     */
    public static List<IMMessage> filterMessage(List<IMMessage> messages) {
        if (messages != null) {
            // An explicit Iterator is used because iterator.remove() is the only way to drop
            // elements while walking a list without a ConcurrentModificationException.
            Iterator<IMMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                IMMessage next = iterator.next();
                if (next.getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) next.getAttachment();
                    if (attachment != null) {
                        switch (attachment.getFirst()) {
                            case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY:
                                int second = attachment.getSecond();
                                switch (second) {
                                    case CustomAttachment.CUSTOM_MSG_SUB_TYPE_RECEIVE_LUCKY_MONEY:
                                        LuckyMoneyInfo luckyMoneyInfo = ((LuckyMoneyTipsAttachment) next.getAttachment()).getLuckyMoneyInfo();
                                        // Both sides are compared as decimal strings via
                                        // String.valueOf, so the check works whatever numeric or
                                        // boxed type the uid getters return.
                                        String currentUidStr = String.valueOf(AuthModel.get().getCurrentUid());
                                        if (!Objects.equals(currentUidStr, String.valueOf(luckyMoneyInfo.getReceiveUid())) && !Objects.equals(currentUidStr, String.valueOf(luckyMoneyInfo.getSenderUid()))) {
                                            // Besides dropping the message from this batch, it is
                                            // also deleted through MsgService, so it does not come
                                            // back from stored history.
                                            NIMClient.getService(MsgService.class).deleteChattingHistory(next);
                                            iterator.remove();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Mutates and returns the given list. Only Team sessions whose most recent message is custom
     * are examined, and P2P contacts always pass through. For each examined contact, the full
     * message is loaded by its recent-message uuid and the same "neither sender nor receiver"
     * lucky-money test as filterMessage is applied.
     */
    public static List<RecentContact> filterRecentContact(List<RecentContact> messages) {
        if (messages != null) {
            Iterator<RecentContact> iterator = messages.iterator();
            while (iterator.hasNext()) {
                RecentContact next = iterator.next();
                if (next.getSessionType() == SessionTypeEnum.Team) {
                    if (next.getMsgType() == MsgTypeEnum.custom) {
                        List<String> uuids = new ArrayList<>();
                        // The block query takes a list, so the single recent-message id is wrapped
                        // in a one-element list.
                        uuids.add(next.getRecentMessageId());
                        // This is the synchronous query, so the calling thread waits for the
                        // lookup for each team contact in the batch.
                        List<IMMessage> imMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                        if (imMessages != null && imMessages.size() > 0) {
                            for (IMMessage message : imMessages) {
                                if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
                                    CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                                    int second = attachment.getSecond();
                                    switch (attachment.getFirst()) {
                                        case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY:
                                            switch (second) {
                                                case CustomAttachment.CUSTOM_MSG_SUB_TYPE_RECEIVE_LUCKY_MONEY:
                                                    LuckyMoneyInfo luckyMoneyInfo = ((LuckyMoneyTipsAttachment) message.getAttachment()).getLuckyMoneyInfo();
                                                    String currentUidStr = String.valueOf(AuthModel.get().getCurrentUid());
                                                    if (!Objects.equals(currentUidStr, String.valueOf(luckyMoneyInfo.getReceiveUid())) && !Objects.equals(currentUidStr, String.valueOf(luckyMoneyInfo.getSenderUid()))) {
                                                        // The hidden team session's unread count is cleared,
                                                        // so it leaves no unread badge behind once it
                                                        // disappears from the list.
                                                        NIMClient.getService(MsgService.class).clearUnreadCount(next.getContactId(), SessionTypeEnum.Team);
                                                        iterator.remove();
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return messages;
    }


    /**
     * Applies the same lucky-money test as filterMessage but only counts matches: it neither
     * removes them nor deletes them from history. For example, a list holding one foreign notice
     * and two ordinary messages returns 1, and null returns 0.
     */
    public static int filterMessageCount(List<IMMessage> messages) {
        int count = 0;
        if (messages != null) {
            Iterator<IMMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                IMMessage next = iterator.next();
                // The null check runs before the cast here, so custom messages without an
                // attachment are skipped instead of cast.
                if (next.getMsgType() == MsgTypeEnum.custom && next.getAttachment() != null) {
                    CustomAttachment attachment = (CustomAttachment) next.getAttachment();
                    int second = attachment.getSecond();
                    switch (attachment.getFirst()) {
                        case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY:
                            switch (second) {
                                case CustomAttachment.CUSTOM_MSG_SUB_TYPE_RECEIVE_LUCKY_MONEY:
                                    LuckyMoneyInfo luckyMoneyInfo = ((LuckyMoneyTipsAttachment) next.getAttachment()).getLuckyMoneyInfo();
                                    String currentUidStr = String.valueOf(AuthModel.get().getCurrentUid());
                                    if (!Objects.equals(currentUidStr, String.valueOf(luckyMoneyInfo.getReceiveUid())) && !Objects.equals(currentUidStr, String.valueOf(luckyMoneyInfo.getSenderUid()))) {
                                        count++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return count;
    }

    public int queryUnreadMsg() {
        // Returns the SDK's total unread count across all sessions, as the SDK reports it.
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    public void deleteRecentContact(String account) {
        // Always passes SessionTypeEnum.P2P, so this removes only one-to-one contacts for the
        // account, never team sessions.
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
    }

    public void updateMessageNotiConfig(StatusBarNotificationConfig config) {
        // Replaces the status-bar notification settings for the whole NIMClient, not for one
        // session.
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    public void setMessageNoti(String uid, boolean isEnable) {
        // Toggles message notifications for a single friend uid. All three callbacks are empty, so
        // success, failure codes and exceptions are not reported back to the caller.
        NIMClient.getService(FriendService.class).setMessageNotify(uid, isEnable).setCallback(new RequestCallback<Void>() {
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

    public void setTeamMessageNoti(String uid, boolean isEnable) {
    }

    /**
     * 拉取服务器历史消息。
     *
     * @param anchor 开始的消息
     * @param timeTag 以该消息的时间为起始
     * @param limit 本次查询的消息条数上限
     * @param direction 查询方向
     */
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long timeTag, int limit, QueryDirectionEnum direction, boolean esc) {
        // Pulls history from the server. It returns the SDK future unchanged, so the caller
        // attaches the callback; esc is forwarded as given.
        return NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor, timeTag, limit, direction, esc);
    }

    /**
     * 拉取服务器历史消息。
     *
     * @param anchor    开始的消息
     * @param limit     本次查询的消息条数上限
     */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean esc) {
        // Server pull anchored only on a message, with no separate time tag or direction; esc is
        // forwarded as given.
        return NIMClient.getService(MsgService.class).pullMessageHistory(anchor, limit, esc);
    }


    /**
     * 查询本地历史消息。
     *
     * @param anchor    基准消息
     * @param direction 方向，可双向查询
     * @param limit     本次查询的消息条数上限
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean esc) {
        // Queries local storage around the anchor in the given direction. The caller handles the
        // result through the returned future.
        return NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, limit, esc);
    }


    /**
     * 查询本地历史消息。
     *
     * @param anchor 开始查询的锚点
     * @param time 锚点的时间戳
     * @param direction 方向，可双向查询
     * @param limit 本次查询的消息条数上限
     */
    public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long time, QueryDirectionEnum direction, int limit) {
        // Local query variant that takes an explicit timestamp for the anchor instead of relying
        // only on the anchor message.
        return NIMClient.getService(MsgService.class).queryMessageListExTime(anchor, time, direction, limit);
    }



    /**
     * 同步查询指定uuid的消息列表。
     *
     * @param uuids 消息uuid列表
     * @return 查询结果的实体列表
     */
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        // Blocks until the lookup finishes, so callers on a thread that must stay responsive
        // should prefer queryMessageListByUuid.
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
    }

    /**
     * 异步查询指定uuid的消息列表
     *
     * @param uuids 消息uuid列表
     */
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        // Asynchronous counterpart of queryMessageListByUuidBlock; the result arrives through the
        // returned future.
        return NIMClient.getService(MsgService.class).queryMessageListByUuid(uuids);
    }


    /**
     * 异步查询指定类型的消息列表
     * @param msgType 消息类型
     * @param anchor 基准消息
     * @param limit 查询的消息条数
     */
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum msgType, IMMessage anchor, int limit) {
        // Filters local messages by MsgTypeEnum, starting from the anchor and returning at most
        // limit entries.
        return NIMClient.getService(MsgService.class).queryMessageListByType(msgType, anchor, limit);
    }


    public void searchMessageHistory(String uid, List<String> keywords, IMMessage anchor, int limit) {
        // The search result is handed to an empty callback, so neither the matches nor the result
        // code reach the caller.
        NIMClient.getService(MsgService.class).searchMessageHistory(uid, keywords, anchor, limit)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    }
                });
    }


    public void searchAllMessageHistory(String uid, List<String> keywords, long endTime, int limit) {
        // Searches across all sessions up to endTime. As with searchMessageHistory, the callback
        // does nothing with the result.
        NIMClient.getService(MsgService.class).searchAllMessageHistory(uid, keywords, endTime, limit)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    }
                });
    }

    public void deleteChattingHistory(IMMessage imMessage) {
        // Deletes the single given message through MsgService, the same call filterMessage uses
        // for hidden notices.
        NIMClient.getService(MsgService.class).deleteChattingHistory(imMessage);
    }

    public void clearChattingHistory(String uid, SessionTypeEnum type) {
        // Clears the whole history of one session, identified by uid and session type together.
        NIMClient.getService(MsgService.class).clearChattingHistory(uid, type);
    }

    /**
     * 设置当前正在聊天的对象
     */
    public void setChattingAccount(String uid, SessionTypeEnum type) {
        // Forwards the active chat session to MsgService, which the SDK uses to know which session
        // the user is viewing.
        NIMClient.getService(MsgService.class).setChattingAccount(uid, type);
    }

    /**
     * Holder class: it is loaded only when get() first reads INSTANCE, which makes the singleton
     * lazy and thread-safe.
     */
    private static final class Helper {
        private static final IMMessageManager INSTANCE = new IMMessageManager();
    }
}
