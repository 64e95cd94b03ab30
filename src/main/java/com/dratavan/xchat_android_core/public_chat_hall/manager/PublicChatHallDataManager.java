/*
 * Keeps the client-side message list for one public chat hall chat room and feeds it to the UI
 * through EventBus. The single instance is created on the first get() and registers an observer
 * with the NIM chat room service. Each incoming batch goes through dealChatMessage, which drops
 * messages from other rooms and raises gift-animation and mention events for custom attachments.
 * It then inserts custom and text messages at the head of the shared list. loadHistory replaces
 * the list with a fresh page, fetchHistory appends older pages at its tail, and a 12-second
 * CountDownTimer publishes countdown events. The hall id should be set before loadHistory runs or
 * messages arrive, because both filtering and loading read it.
 */
package com.dratavan.xchat_android_core.public_chat_hall.manager;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallAitMeEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallHistoryEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallMsgCountingDownEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallMsgIncomingEvent;
import com.dratavan.xchat_android_core.public_chat_hall.event.PublicChatHallPlayGiftAnimationEvent;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class PublicChatHallDataManager {
    private static final String TAG = "PublicChatHallDataMgr";
    /**
     * Page size for both history pulls, loadHistory and fetchHistory.
     */
    private static final int LOAD_MESSAGE_COUNT = 10;
    /**
     * Upper bound on the shared list; keepSizeUnderLimit trims the oldest entries from the tail
     * once this is passed.
     */
    private static final int MAX_MESSAGE_SIZE = 1000;
    // 当前公聊大厅的id
    private long publicChatHallId;
    /**
     * Only stored and returned through its accessors; nothing else in this class reads it.
     */
    private String publicChatHallUid;
    /**
     * Newest message sits at index 0 and older history is appended at the end. getMessages hands
     * out this same list, and volatile covers only the field reference, not the list's contents.
     */
    private volatile List<ChatRoomMessage> messages = new ArrayList<>();


    /**
     * Runs once, during Helper's static initialisation, so the receive observer is registered a
     * single time per process.
     */
    private PublicChatHallDataManager() {
        registerInComingRoomMessage();
    }

    public long getPublicChatHallId() {
        return publicChatHallId;
    }

    public void setPublicChatHallId(long publicChatHallId) {
        this.publicChatHallId = publicChatHallId;
    }

    public String getPublicChatHallUid() {
        return publicChatHallUid;
    }

    public void setPublicChatHallUid(String publicChatHallUid) {
        this.publicChatHallUid = publicChatHallUid;
    }

    /**
     * Holder idiom: the JVM builds INSTANCE lazily and only once, on the first access to Helper.
     */
    public static PublicChatHallDataManager get() {
        return Helper.INSTANCE;
    }

    private void registerInComingRoomMessage() {
        // A null or empty batch is ignored before any filtering happens.
        Observer<List<ChatRoomMessage>> incomingChatRoomMsg = chatRoomMessages -> {
            if (!CollectionUtils.isEmpty(chatRoomMessages)) {
                dealChatMessage(chatRoomMessages);
            }
        };
        //注册收到消息回调
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingChatRoomMsg, true);
    }

    /**
     * 处理收到的聊天室消息
     */
    private void dealChatMessage(List<ChatRoomMessage> chatRoomMessages) {
        List<ChatRoomMessage> giftMsgList = new ArrayList<>();
        //首先筛选过滤
        for (ChatRoomMessage msg : chatRoomMessages) {
            // 首先检查是否是属于本房间的
            if (filterAnotherChatRoom(msg)) {
                // Messages for another room are skipped before any event is posted or anything is
                // added to the list.
                continue;
            }

            if (msg.getMsgType() == MsgTypeEnum.custom) {
                if (msg.getAttachment() == null) {
                    // A custom message without an attachment is neither inspected nor stored.
                    continue;
                }

                CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                Logger.i("自定义消息:" + attachment);
                // The first/second pair selects the handling. Only the public chat hall category
                // is looked at, but every custom message with an attachment is still stored below.
                int first = attachment.getFirst();
                int second = attachment.getSecond();

                switch (first) {
                    case CustomAttachment.CUSTOM_MSG_PUBLIC_CHAT_HALL:
                        switch (second) {
                            case CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT:
                                GiftAttachment giftAttachment = (GiftAttachment) attachment;
                                GiftReceiveInfo giftReceiveInfo = giftAttachment.getGiftReceiveInfo();
                                if (giftReceiveInfo != null) {
                                    GiftInfo gift = giftReceiveInfo.getGift();
                                    if (gift == null) {
                                        // Falls back to the locally known gift catalogue by id
                                        // when the payload carries no full GiftInfo.
                                        gift = GiftModel.get().findGiftInfoById(giftReceiveInfo.getGiftId());
                                    }

                                    // The animation fires only when gold price times count reaches
                                    // 66. For example, price 10 with 7 gifts gives 70 and plays,
                                    // while 6 gifts gives 60 and does not.
                                    if (gift != null && gift.getGoldPrice() * giftReceiveInfo.getGiftNum() >= 66) {
                                        EventBus.getDefault().post(new PublicChatHallPlayGiftAnimationEvent().setGiftReceiveInfo(giftReceiveInfo));
                                    }
                                }
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT:
                                AitFriendsAttachment aitFriendsAttachment = (AitFriendsAttachment) attachment;
                                List<String> uids = aitFriendsAttachment.getAitFriendsInfo().getAtUids();
                                // The uid list holds strings, so the current uid is converted
                                // first; uid 5 matches the entry "5".
                                if (uids != null && uids.contains(String.valueOf(AuthModel.get().getCurrentUid()))) {
                                    EventBus.getDefault().post(new PublicChatHallAitMeEvent().setNick(msg.getFromNick()));
                                }
                                break;
                            default:
                                break;
                        }

                        break;
                    default:
                        break;

                }

                // Stored whatever first and second were, after any events above have been posted.
                addMessages(msg);

            } else if (msg.getMsgType() == MsgTypeEnum.text) {
                //纯文本 直接推送 不考虑其他情况
                addMessages(msg);
            }
        }

    }

    private boolean filterAnotherChatRoom(ChatRoomMessage msg) {
        // A null message is never treated as belonging to another room.
        return msg != null && filterAnotherChatRoomInternal(msg.getSessionId());
    }

    private boolean filterAnotherChatRoomInternal(String sessionId) {
        String targetId = String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId());
        System.out.println("publicChatHallId: " + targetId + ", sessionId: " + sessionId);
        // targetId comes from a long, so it is never empty; only a non-empty, differing sessionId
        // filters. With hall id 1234, sessionId "1234" is kept, "999" is dropped, and a null or
        // empty sessionId is kept.
        boolean isEquals = Objects.equals(targetId, sessionId);

        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(targetId) && !isEquals) {
            return true;
        }

        return false;
    }

    /**
     * 如果是本地自己的消息，则推送到消息里面(入队到消息列表等待显示)
     */
    public void pushMyMessage(ChatRoomMessage msg) {
        // Skips a message the list already holds, as judged by contains, so sending code can push
        // its own message without adding it twice.
        if (!messages.contains(msg)) {
            addMessages(msg);
        }
    }

    private void addMessages(ChatRoomMessage data) {
        if (data == null || checkNoNeedMsg(data)) {
            return;
        }

        // Inserted before the event is posted, so a subscriber that reads getMessages already sees
        // the new entry.
        messages.add(0, data);
        noticeReceiverMessage(data);

        keepSizeUnderLimit();
    }

    private void keepSizeUnderLimit() {
        //防止收取太快的刷屏情况，大于一定值就清掉消息
        while (messages.size() > MAX_MESSAGE_SIZE) {
            // Removes from the tail, the oldest end. At 1001 entries, index 1000 is dropped and
            // the 1000 newest remain.
            messages.remove(messages.size() - 1);
        }
    }

    private boolean checkNoNeedMsg(ChatRoomMessage data) {
        return false;
    }

    private void noticeReceiverMessage(ChatRoomMessage data) {
        EventBus.getDefault().post(new PublicChatHallMsgIncomingEvent().setChatRoomMessage(data));
    }


    /**
     * Returns the live list, not a copy. Later inserts, trims and history loads show up in it.
     */
    public List<ChatRoomMessage> getMessages() {
        return messages;
    }

    public void loadHistory() {
        // The empty message is used only for its time, which is 0L here, as the anchor of the
        // query.
        IMMessage anchor = ChatRoomMessageBuilder.createEmptyChatRoomMessage(String.valueOf(publicChatHallId), 0L);
        NIMClient.getService(ChatRoomService.class)
                .pullMessageHistoryExType(String.valueOf(publicChatHallId), anchor.getTime(), LOAD_MESSAGE_COUNT, QueryDirectionEnum.QUERY_OLD,
                        new MsgTypeEnum[]{MsgTypeEnum.custom, MsgTypeEnum.text})
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS && messages != null) {
                            // Replaces the whole list, unlike fetchHistory, which appends. The
                            // same result list is then posted in the history event.
                            messages.clear();
                            messages.addAll(result);
                            EventBus.getDefault().post(new PublicChatHallHistoryEvent().setMessages(result));
                        }
                    }
                });
    }

    /**
     * Pages older history for container.account, starting from the anchor's time. On code 200 it
     * also appends this page, older than all it holds, to the end of the shared list. For any
     * other code or an exception the callback is told of the failure.
     */
    public void fetchHistory(Container container, IMMessage anchor, final RequestCallback callback) {
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(container.account, anchor.getTime(), LOAD_MESSAGE_COUNT, QueryDirectionEnum.QUERY_OLD,
                new MsgTypeEnum[]{MsgTypeEnum.custom, MsgTypeEnum.text})
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS && messages != null) {
                            messages.addAll(result);
                            callback.onSuccess(result);
                        } else if (exception != null) {
                            callback.onException(exception);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
    }

    /**
     * Holds -1 when no countdown is running. Otherwise it holds the remaining milliseconds from
     * the last tick, or 12000 right after startCountingDown.
     */
    public long millisUntilFinished = -1;

    /**
     * Counts down 12 seconds with a tick about every second. Each tick posts an unfinished event
     * with the remaining time, and the finish posts a finished event.
     */
    private CountDownTimer timer = new CountDownTimer(12 * 1000, 1000) {

        @Override
        public void onTick(long l) {
            millisUntilFinished = l;
            EventBus.getDefault().post(new PublicChatHallMsgCountingDownEvent().setFinish(false).setMillisUntilFinished(l));
        }

        @Override
        public void onFinish() {
            millisUntilFinished = -1;
            EventBus.getDefault().post(new PublicChatHallMsgCountingDownEvent().setFinish(true));
        }
    };

    public void startCountingDown() {
        timer.start();
        // Set after start so readers see the full 12000 until the first onTick overwrites it.
        millisUntilFinished = 12000;
    }

    private static final class Helper {
        private static final PublicChatHallDataManager INSTANCE = new PublicChatHallDataManager();
    }
}
