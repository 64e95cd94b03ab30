/*
 * Turns the JSON envelope of a custom IM message into a typed attachment and builds that envelope
 * for sending. parse reads the integer header fields first and second and picks a CustomAttachment
 * subclass by first, and for several headers also by second. It then hands the envelope's data
 * object to that attachment's fromJson. packData writes the same first/second/data layout, so its
 * output is the shape parse reads. A null result means the header pair was not recognised or the
 * envelope itself could not be read.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.dratavan.xchat_android_library.utils.log.LogUtil2;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String TAG = "CustomAttachParser";

    /**
     * Logs the raw JSON first. Returns null for an unknown first value, for a known first whose
     * second matches none of its branches, or when reading the envelope throws.
     */
    @Override
    public MsgAttachment parse(String json) {

        LogUtil2.e(TAG, json);
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger returns a boxed value, so a missing first or second fails on unboxing
            // with a NullPointerException, which the outer catch turns into a null result.
            int first = object.getInteger("first");
            int second = object.getInteger("second");
            switch (first) {
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_AUCTION:
                    attachment = new AuctionAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_PACKET:
                    attachment = new RedPacketAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_LOTTERY:    // 抽奖消息
                    attachment = new LotteryAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_FACE:
                    attachment = new FaceAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT: // 多个礼物一次赠送的消息
                    attachment = new MultiGiftAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT: //礼物消息
                    attachment = new GiftAttachment(first, second);
                    break;
                // Only three sub-types are handled under this header. The two @ variants are built
                // without the header pair, and any other second leaves the attachment null.
                case CustomAttachment.CUSTOM_MSG_PUBLIC_CHAT_HALL:
                    if (second == CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT) {
                        attachment = new GiftAttachment(first, CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT);
                    } else if (second == CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT) {
                        //@好友的消息推送特殊处理
                        attachment = new AitFriendsAttachment();
                    } else if (second == CustomAttachment.CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT_ME) {
                        //公屏@我的的消息推送特殊处理
                        attachment = new AitMeAttachment();
                    }
                    break;
                case CustomAttachment.CUSTOM_MESS_HEAD_CAR:
                    attachment = new CarAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_LEVEL_UP:        // 用户升级推送
                    attachment = new LevelUpAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_OPEN_ROOM_NOTI:
                    attachment = new OpenRoomNotiAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MESS_HEAD_NOBLE:        // 贵族通知推送
                    attachment = new NobleAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_ROOM_TIP:        // 房间提示推送
                    attachment = new RoomTipAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE:        //房间连麦队列操作信息
                    attachment = new RoomQueueMsgAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC:
                    // Only the kick-from-room and add-to-blacklist sub-types become queue
                    // attachments; any other second under this header produces null.
                    if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_KICK_ROOM || second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_ADD_BLACK) {
                        attachment = new RoomQueueMsgAttachment(first, second);
                    }
                    break;
                case CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO:    //房间信息
                    // Every sub-type except the gift one is normalised to the audio sub-type, so
                    // an unrecognised second still yields a RoomInfoAttachment.
                    switch (second) {
                        case CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_GIFT:
                            attachment = new RoomInfoAttachment(first, second);
                            break;
                        default:
                            attachment = new RoomInfoAttachment(first, CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_AUDIO);
                            break;
                    }
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC:
                    // Multi-mic and single magic map to different classes; any other second leaves
                    // the attachment null.
                    if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_MULTI_MAGIC) {
                        // 魔法表情的消息
                        attachment = new MagicAllMicAttachment();
                    } else if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC) {
                        attachment = new MagicAttachment();
                    }

                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_NOTICE:
                    attachment = new NoticeAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_COMMON_SYSTEM_MSG:    //系统公告广播
                    // Only the sub-type is passed here, whereas most other cases pass both header
                    // values.
                    attachment = new SysMsgAttachment(second);
                    break;
                case CustomAttachment.CUSTOM_MSG_BOX:    //开箱中奖信息广播
                    attachment = new RoomBoxPrizeAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_KTV:    //音乐分享在房间
                    attachment = new MusicInfoAttachment(first, second);
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING:
                    // Attack and result have their own classes, and every other sub-type is
                    // treated as a status update that keeps the second value.
                    switch (second) {
                        case CustomAttachment.CUSTOM_NOTI_SUB_GAME_ATTACK:
                            attachment = new MonsterAttackAttachment();
                            break;
                        case CustomAttachment.CUSTOM_NOTI_SUB_GAME_RESULT:
                            attachment = new MonsterHuntingResultAttachment();
                            break;
                        default:
                            attachment = new MonsterStatusAttachment(second);
                            break;
                    }
                    break;
                case CustomAttachment.CUSTOM_MSG_MONSTER_AWARD:
                    // Any sub-type other than the award message leaves the attachment null.
                    if (second == CustomAttachment.CUSTOM_MSG_MONSTER_AWARD_MSG) {
                        attachment = new MonsterAwardAttachment();
                    }
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY: //红包
                    // Send and receive map to different classes; there is no default branch, so
                    // other sub-types yield null.
                    switch (second) {
                        case CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_LUCKY_MONEY:
                            attachment = new LuckyMoneyAttachment();
                            break;
                        case CustomAttachment.CUSTOM_MSG_SUB_TYPE_RECEIVE_LUCKY_MONEY:
                            attachment = new LuckyMoneyTipsAttachment();
                            break;
                    }
                    break;
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SHARE_IN_APP:
                    // Room, family and team shares each have their own class; there is no default
                    // branch, so other sub-types yield null.
                    switch (second) {
                        case CustomAttachment.CUSTOM_MSG_SHARE_ROOM:
                            attachment = new InAppSharingRoomAttachment();
                            break;
                        case CustomAttachment.CUSTOM_MSG_SHARE_FAMILY:
                            attachment = new InAppSharingFamilyAttachment();
                            break;
                        case CustomAttachment.CUSTOM_MSG_SHARE_TEAM:
                            attachment = new InAppSharingTeamAttachment();
                            break;
                    }
                    break;
                // This literal header value is handled the same way as the face header and
                // produces a FaceAttachment with both header values.
                case 25: //表情独立消息
                    attachment = new FaceAttachment(first, second);
                    break;
            }
            // a failure while reading the data keeps the attachment created so far
            try {
                // data is read even when no attachment was chosen, and a missing data key hands
                // null to fromJson.
                JSONObject data = object.getJSONObject("data");
                if (attachment != null) {
                    attachment.fromJson(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Reached only when parsing the envelope or reading the header fails, so it discards
            // any partial state and returns null.
            attachment = null;
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Inverse of parse: writes first and second, and adds data only when it is non-null, so a null
     * data produces an object holding just the two header fields.
     */
    public static String packData(int first, int second, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("first", first);
        object.put("second", second);
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }

}
