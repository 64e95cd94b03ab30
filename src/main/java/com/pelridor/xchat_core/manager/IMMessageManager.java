package com.pelridor.xchat_core.manager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.pelridor.xchat_core.luckymoney.LuckyMoneyInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Helpers that hide lucky-money tip messages (first 21, second 212) when the current user is
 * neither their sender nor their receiver.
 */
public class IMMessageManager {

    /**
     * 过滤不感兴趣的消息，红包消息
     *
     * @param messages
     */
    public static List<IMMessage> filterMessage(List<IMMessage> messages) {
        // Edits the given list in place and returns the same instance. A null list comes back as
        // null, and the list's iterator must support remove.
        if (messages != null) {
            Iterator<IMMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                IMMessage next = iterator.next();
                // Custom messages are assumed to carry a CustomAttachment, so any other attachment
                // type would fail the cast.
                if (next.getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) next.getAttachment();
                    if (attachment == null) {
                        return messages;
                    }
                    int first = attachment.getFirst();
                    int second = attachment.getSecond();
                    switch (first) {
                        case 21:
                            switch (second) {
                                case 212:
                                    LuckyMoneyTipsAttachment luckyMoneyTipsAttachment = (LuckyMoneyTipsAttachment) next.getAttachment();
                                    LuckyMoneyInfo luckyMoneyInfo = luckyMoneyTipsAttachment.getLuckyMoneyInfo();
                                    // Uids are compared as decimal strings, so the current uid and
                                    // the uids in the tip must print the same way to match.
                                    String currentUid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
                                    String receiveUid = String.valueOf(luckyMoneyInfo.getReceiveUid());
                                    String senderUid = String.valueOf(luckyMoneyInfo.getSenderUid());
                                    // Only tips about other people's lucky money are dropped. The
                                    // sender and the receiver keep seeing theirs.
                                    if (!Objects.equals(currentUid, receiveUid) && !Objects.equals(currentUid, senderUid)) {
                                        // 删除本地的数据库
                                        NIMClient.getService(MsgService.class).deleteChattingHistory(next);
                                        // Removing through the iterator avoids a
                                        // ConcurrentModificationException while the list is being
                                        // walked.
                                        iterator.remove();
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
        }
        return messages;
    }

    /**
     * 过滤最新消息中红包的最新消息
     *
     * @param recentContacts
     * @return
     */
    public static List<RecentContact> filterRecentContact(List<RecentContact> recentContacts) {
        // Applies the same rule to team sessions. A session whose latest message is such a tip is
        // removed from the list in place, and its unread count is cleared.
        if (recentContacts != null) {
            Iterator<RecentContact> iterator = recentContacts.iterator();
            while (iterator.hasNext()) {
                RecentContact recentContact = iterator.next();
                SessionTypeEnum sessionType = recentContact.getSessionType();
                if (sessionType == SessionTypeEnum.Team) {
                    MsgTypeEnum msgType = recentContact.getMsgType();
                    if (msgType == MsgTypeEnum.custom) {
                        List<String> list = new ArrayList<>();
                        list.add(recentContact.getRecentMessageId());
                        // Synchronous lookup of the session's latest message by its uuid. Only one
                        // uuid is asked for.
                        List<IMMessage> imMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(list);
                        if (imMessages != null && imMessages.size() > 0) {
                            for (IMMessage next : imMessages) {
                                if (next.getMsgType() == MsgTypeEnum.custom) {
                                    CustomAttachment attachment = (CustomAttachment) next.getAttachment();
                                    int second = attachment.getSecond();
                                    switch (attachment.getFirst()) {
                                        case 21:
                                            switch (second) {
                                                case 212:
                                                    LuckyMoneyTipsAttachment luckyMoneyTipsAttachment = (LuckyMoneyTipsAttachment) next.getAttachment();
                                                    LuckyMoneyInfo luckyMoneyInfo = luckyMoneyTipsAttachment.getLuckyMoneyInfo();
                                                    String currentUid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
                                                    String receiveUid = String.valueOf(luckyMoneyInfo.getReceiveUid());
                                                    String senderUid = String.valueOf(luckyMoneyInfo.getSenderUid());
                                                    if (!Objects.equals(currentUid, receiveUid) && !Objects.equals(currentUid, senderUid)) {
                                                        // Clearing unread means the hidden session leaves no
                                                        // unread count behind.
                                                        NIMClient.getService(MsgService.class).clearUnreadCount(recentContact.getContactId(), SessionTypeEnum.Team);
                                                        iterator.remove();
                                                    }
                                                    break;
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return recentContacts;
    }

    /**
     * 过滤消息 获得消息红包其他人的未读
     *
     * @param messages
     * @return
     */
    public static int filterMessageCount(List<IMMessage> messages) {
        // Counts the messages filterMessage would drop, without changing the list. A null list
        // gives 0.
        if (messages != null) {
            int count = 0;
            for (IMMessage next : messages) {
                if (next.getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) next.getAttachment();
                    int second = attachment.getSecond();
                    switch (attachment.getFirst()) {
                        case 21:
                            switch (second) {
                                case 212:
                                    LuckyMoneyTipsAttachment luckyMoneyTipsAttachment = (LuckyMoneyTipsAttachment) next.getAttachment();
                                    LuckyMoneyInfo luckyMoneyInfo = luckyMoneyTipsAttachment.getLuckyMoneyInfo();
                                    String currentUid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
                                    String receiveUid = String.valueOf(luckyMoneyInfo.getReceiveUid());
                                    String senderUid = String.valueOf(luckyMoneyInfo.getSenderUid());
                                    if (!Objects.equals(currentUid, receiveUid) && !Objects.equals(currentUid, senderUid)) {
                                        count++;
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
            return count;
        }
        return 0;
    }
}
