package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.dratavan.xchat_android_library.utils.log.LogUtil2;

/**
 * Turns a custom message JSON into an attachment: "first" picks the type, "second" the subtype,
 * and "data" fills its fields.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String TAG = "CustomAttachParser";

    @Override
    public MsgAttachment parse(String json) {

        // The whole raw payload is logged on every parse.
        LogUtil2.e(TAG, json);
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger yields null for a missing key, and unboxing it to int throws; the outer
            // catch then returns null.
            int first = object.getInteger("first");
            int second = object.getInteger("second");
            // A type not listed below leaves attachment null, so null is returned and "data" is
            // never read.
            switch (first) {
                case 1:
                    attachment = new AuctionAttachment(first, second);
                    break;
                case 11:
                    attachment = new RedPacketAttachment(first, second);
                    break;
                case 13:    // 抽奖消息
                    attachment = new LotteryAttachment(first, second);
                    break;
                case 9:
                    attachment = new FaceAttachment(first, second);
                    break;
                case 12: // 多个礼物一次赠送的消息
                    attachment = new MultiGiftAttachment(first, second);
                    break;
                case 3: //礼物消息
                    attachment = new GiftAttachment(first, second);
                    break;
                case 28:
                    // Subtypes other than 281, 282 and 284 give null.
                    if (second == 281) {
                        attachment = new GiftAttachment(first, 281);
                    } else if (second == 282) {
                        //@好友的消息推送特殊处理
                        attachment = new AitFriendsAttachment();
                    } else if (second == 284) {
                        //公屏@我的的消息推送特殊处理
                        attachment = new AitMeAttachment();
                    }
                    break;
                case 15:
                    attachment = new CarAttachment(first, second);
                    break;
                case 24:        // 用户升级推送
                    attachment = new LevelUpAttachment(first, second);
                    break;
                case 6:
                    attachment = new OpenRoomNotiAttachment(first, second);
                    break;
                case 14:        // 贵族通知推送
                    attachment = new NobleAttachment(first, second);
                    break;
                case 2:        // 房间提示推送
                    attachment = new RoomTipAttachment(first, second);
                    break;
                case 8:        //房间连麦队列操作信息
                    attachment = new RoomQueueMsgAttachment(first, second);
                    break;
                case 18:
                    // Only subtypes 181 and 182 are handled; others give null.
                    if (second == 181 || second == 182) {
                        attachment = new RoomQueueMsgAttachment(first, second);
                    }
                    break;
                case 20:    //房间信息
                    // Every subtype except 201 is stored as 202, e.g. second 203 yields
                    // RoomInfoAttachment(20, 202).
                    switch (second) {
                        case 201:
                            attachment = new RoomInfoAttachment(first, second);
                            break;
                        default:
                            attachment = new RoomInfoAttachment(first, 202);
                            break;
                    }
                    break;
                case 16:
                    // Only 161 and 162 are handled; these attachments are built without the type
                    // values.
                    if (second == 162) {
                        // 魔法表情的消息
                        attachment = new MagicAllMicAttachment();
                    } else if (second == 161) {
                        attachment = new MagicAttachment();
                    }

                    break;
                case 10:
                    attachment = new NoticeAttachment(first, second);
                    break;
                case 23:    //系统公告广播
                    attachment = new SysMsgAttachment(second);
                    break;
                case 26:    //开箱中奖信息广播
                    attachment = new RoomBoxPrizeAttachment(first, second);
                    break;
                case 27:    //音乐分享在房间
                    attachment = new MusicInfoAttachment(first, second);
                    break;
                case 17:
                    // 173 and 174 map to fixed classes; any other subtype becomes a status
                    // attachment.
                    switch (second) {
                        case 174:
                            attachment = new MonsterAttackAttachment();
                            break;
                        case 173:
                            attachment = new MonsterHuntingResultAttachment();
                            break;
                        default:
                            attachment = new MonsterStatusAttachment(second);
                            break;
                    }
                    break;
                case 19:
                    if (second == 191) {
                        attachment = new MonsterAwardAttachment();
                    }
                    break;
                case 21: //红包
                    // Subtypes other than 211 and 212 give null; type 22 likewise accepts only 221
                    // to 223.
                    switch (second) {
                        case 211:
                            attachment = new LuckyMoneyAttachment();
                            break;
                        case 212:
                            attachment = new LuckyMoneyTipsAttachment();
                            break;
                    }
                    break;
                case 22:
                    switch (second) {
                        case 221:
                            attachment = new InAppSharingRoomAttachment();
                            break;
                        case 222:
                            attachment = new InAppSharingFamilyAttachment();
                            break;
                        case 223:
                            attachment = new InAppSharingTeamAttachment();
                            break;
                    }
                    break;
                case 25: //表情独立消息
                    // Type 25 uses the same class as type 9.
                    attachment = new FaceAttachment(first, second);
                    break;
            }
            // a failure while reading the data keeps the attachment created so far
            try {
                // A missing "data" key gives null, which is then passed to fromJson.
                JSONObject data = object.getJSONObject("data");
                if (attachment != null) {
                    attachment.fromJson(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure before data is read, such as bad JSON or a missing type, returns null.
            attachment = null;
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Builds the payload parse reads, e.g. packData(20, 201, d) gives
     * {"first":20,"second":201,"data":d}; null data omits the key.
     */
    public static String packData(int type, int uriId, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("first", type);
        object.put("second", uriId);
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }

}
