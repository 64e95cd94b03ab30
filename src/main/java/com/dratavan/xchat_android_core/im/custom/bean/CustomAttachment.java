/*
 * Base class for custom instant-message attachments, identified by two integer codes: first is the
 * category and second the subtype within it. When a message arrives, fromJson hands a non-null
 * JSON payload to parseData, which subclasses override to fill their own fields. When a message is
 * sent, toJson asks the subclass for its payload through packData and passes it, with both codes,
 * to CustomAttachParser.packData. The constant block lists the category and subtype codes that
 * subclasses pass to the two-argument constructor.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.dratavan.xchat_android_core.noble.NobleInfo;

public class CustomAttachment implements MsgAttachment {

    /**
     * Both codes are written out by toJson; for example, an in-app room share carries first = 22
     * and second = 221.
     */
    protected int first;
    protected int second;
    /**
     * Only setData assigns this field in these files; fromJson passes its argument to parseData
     * without storing it, so a subclass that needs the raw payload must keep it itself.
     */
    protected JSONObject data;
    protected NobleInfo mNobleInfo;

    /**
     * 当前自定义消息都放到一个大类型中
     */
    public static final int CUSTOM_MSG_HEADER_TYPE_AUCTION = 1; //竞拍的大类型
    /**
     * Subtype values here are the category times ten plus an index: 11, 12 and 13 belong to
     * category 1, and 21 and 22 to category 2.
     */
    public static final int CUSTOM_MSG_SUB_TYPE_AUCTION_START = 11; //竞拍开始
    public static final int CUSTOM_MSG_SUB_TYPE_AUCTION_FINISH = 12; //竞拍结束
    public static final int CUSTOM_MSG_SUB_TYPE_AUCTION_UPDATE = 13; //竞拍中


    public static final int CUSTOM_MSG_HEADER_TYPE_ROOM_TIP = 2; //房间的提示大类型
    public static final int CUSTOM_MSG_SUB_TYPE_ROOM_TIP_SHARE_ROOM = 21; //用户分享房间
    public static final int CUSTOM_MSG_SUB_TYPE_ROOM_TIP_ATTENTION_ROOM_OWNER = 22; //用户关注房主


    public static final int CUSTOM_MSG_HEADER_TYPE_GIFT = 3; //礼物大类型
    public static final int CUSTOM_MSG_SUB_TYPE_SEND_GIFT = 31; //赠送礼物

    public static final int CUSTOM_MSG_ALL_SERVICE_GIFT = 32; //全服的礼物


    public static final int CUSTOM_MSG_HEADER_TYPE_OPEN_ROOM_NOTI = 6; //开播通知


    public static final int CUSTOM_MSG_HEADER_TYPE_ACCOUNT = 5; //账户(用户相关)


    public static final int CUSTOM_MSG_HEADER_TYPE_FACE = 9; //表情(用户信息的)
    public static final int CUSTOM_MSG_SUB_TYPE_FACE_SEND = 91; //表情的发送(用户表情的发送)


    public static final int CUSTOM_MSG_HEADER_TYPE_NOTICE = 10; //大类型的通知
    public static final int CUSTOM_MSG_SUB_TYPE_NOTI_LOTTERY = 131; //抽奖


    public static final int CUSTOM_MSG_HEADER_TYPE_PACKET = 11; //红包
    public static final int CUSTOM_MSG_SUB_TYPE_PACKET_FIRST = 111; //第一次发红包


    public static final int CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT = 12;//多人送礼物的处理
    public static final int CUSTOM_MSG_SUB_TYPE_SEND_MULTI_GIFT = 121;//单次多人送礼物的处理


    public static final int CUSTOM_MSG_HEADER_TYPE_LOTTERY = 13; //彩票


    public static final int CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY = 21; //红包(发红包，抢红包)
    public static final int CUSTOM_MSG_SUB_TYPE_SEND_LUCKY_MONEY = 211; //发红包
    public static final int CUSTOM_MSG_SUB_TYPE_RECEIVE_LUCKY_MONEY = 212; //抢红包


    public static final int CUSTOM_MSG_HEADER_TYPE_SHARE_IN_APP = 22; //应用内分享
    public static final int CUSTOM_MSG_SHARE_ROOM = 221; //分享到房间
    public static final int CUSTOM_MSG_SHARE_FAMILY = 222; //分享到家族
    public static final int CUSTOM_MSG_SHARE_TEAM = 223; //分享到群


    public static final int CUSTOM_MSG_HEADER_TYPE_QUEUE = 8; //麦序队列
    /**
     * These values follow the subtype numbering of queue category 8 (8 × 10 + 1 and + 2).
     */
    public static final int CUSTOM_MSG_HEADER_TYPE_QUEUE_INVITE = 81; //麦序队列队列邀请
    public static final int CUSTOM_MSG_HEADER_TYPE_QUEUE_KICK = 82; //麦序队列踢下麦


    public static final int CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC = 16; //魔法礼物


    public static final int CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC = 161; //单次赠送魔法
    public static final int CUSTOM_MSG_SUB_TYPE_SEND_MULTI_MAGIC = 162; //多人赠送魔法


    public static final int CUSTOM_MESS_HEAD_CAR = 15; //座驾的大类型
    public static final int CUSTOM_MESS_SUB_CAR_ENTER_ROOM = 159; //座驾进房


    public static final int CUSTOM_MESS_HEAD_NOBLE = 14;//贵族类型
    public static final int CUSTOM_MESS_SUB_ROOM_WELCOME = 141;//贵族进房间时候的欢迎
    public static final int CUSTOM_MESS_SUB_OPENNOBLE = 142; //贵族开通的广播
    public static final int CUSTOM_MESS_SUB_RENEWNOBLE = 143; //贵族续费的广播


    /**
     * 145, 146 and 147 continue the 14x numbering of noble category 14, as do 148, 149 and 144
     * further down.
     */
    public static final int CUSTOM_MESS_SUB_HADEXPIRE = 145; //会员身份过期


    public static final int CUSTOM_MESS_SUB_GOODNUM_OK = 146; //靓号情况

    public static final int CUSTOM_MSG_HEADER_TYPE_GOOD_NUMBER_INACTIVE = 147;//靓号赠送未点亮

    /**
     * 麦序提示消息类
     */
    public static final int CUSTOM_MSG_HEADER_TYPE_KICK_MIC = 18;//踢人下麦消息
    public static final int CUSTOM_MSG_SUB_TYPE_SEND_KICK_ROOM = 181;//踢出房间
    public static final int CUSTOM_MSG_SUB_TYPE_SEND_ADD_BLACK = 182;//加入黑名单


    public static final int CUSTOM_MSG_SUB_ROOM_INCOME = 148;//房间收益提醒


    public static final int CUSTOM_MESS_SUB_RECOM_ROOM = 149;//房间推荐

    public static final int CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING = 17;//怪兽上线消息广播

    public static final int CUSTOM_MSG_SUB_TYPE_MONSTER_HUNTING = 171;//怪兽猎人游戏


    public static final int CUSTOM_NOTI_SUB_GAME_END = 172;//怪兽猎人游戏结束


    public static final int CUSTOM_NOTI_SUB_GAME_RESULT = 173;//怪兽猎人游戏结果公布


    public static final int CUSTOM_NOTI_SUB_GAME_ATTACK = 174;//怪兽猎人游戏结算消息播报


    /**
     * 151 falls in the 15x range of category 15, next to the enter-room value 159.
     */
    public static final int CUSTOM_MESS_SUB_CAR_EXPIRE = 151;//座驾过期提醒

    public static final int CUSTOM_MSG_HEADER_TYPE_NOBLE_END = 144;//贵族到期


    public static final int CUSTOM_MSG_MONSTER_AWARD = 19;  //怪兽怪兽猎人奖励发放
    public static final int CUSTOM_MSG_MONSTER_AWARD_MSG = 191;  //怪兽怪兽猎人奖励发放广播消息


    public static final int CUSTOM_MSG_LEVEL_UP = 24; //等级升级通知
    public static final int CUSTOM_MSG_DRAGON_BAR = 25; //龙珠盒子进度
    public static final int CUSTOM_MSG_BOX = 26; //龙珠盒子领取成功
    public static final int CUSTOM_MSG_KTV = 27; //KTV
    public static final int CUSTOM_MSG_UPDATE_ROOM_INFO = 20; //房间属性的更新的通知
    public static final int CUSTOM_MSG_UPDATE_ROOM_INFO_GIFT = 201; //房间属性礼物展示的更新
    public static final int CUSTOM_MSG_UPDATE_ROOM_INFO_AUDIO = 202; //房间属性音乐更新
    public static final int CUSTOM_MSG_UPDATE_ROOM_INFO_CLOSE_SCREEN = 203; //房间属性关屏更新
    public static final int CUSTOM_MSG_HEADER_COMMON_SYSTEM_MSG = 23; //通用系统通知消息
    public static final int CUSTOM_MSG_SUB_TYPE_COMMON_SYSTEM_MSG_TEXT = 231; //通用系统通知消息-文本类型
    public static final int CUSTOM_MSG_SUB_TYPE_COMMON_SYSTEM_MSG_APPROVAL = 232; //通用系统通知消息-实名认证结果通知

    public static final int CUSTOM_MSG_SUB_BOX_ME = 261;//关闭盒子通知（只对龙珠使用者可见）
    public static final int CUSTOM_MSG_SUB_BOX_IN_ROOM = 262;//用于盒子进度条的冰冻提示（针对进入房间通知的人可见）
    public static final int CUSTOM_MSG_SUB_BOX_ALL_ROOM = 263;//龙珠开始全服通知,用于全服开始通知（所有人可见）
    public static final int CUSTOM_MSG_SUB_BOX_ALL_ROOM_NOTIFY = 264;//龙珠开始全服通知消息（所有人可见）

    public static final int CUSTOM_MSG_SUB_KTV_ADD = 271;//添加搜索
    public static final int CUSTOM_MSG_SUB_KTV_DELETE = 272;//删除单个

    public static final int CUSTOM_MSG_SUB_KTV_DELETE_USER_ALL = 273;//删除用户列表
    public static final int CUSTOM_MSG_SUB_KTV_SWITCH_NO_SEND = 274;//切歌不发消息
    public static final int CUSTOM_MSG_SUB_KTV_TOP = 275;//置顶
    public static final int CUSTOM_MSG_SUB_KTV_END = 276;//结束
    public static final int CUSTOM_MSG_SUB_KTV_STOP = 277;//点点歌暂停
    public static final int CUSTOM_MSG_SUB_KTV_CONTINUE = 278;//点歌继续
    public static final int CUSTOM_MSG_SUB_KTV_SWITCH = 279;//切歌且自动开始

    /**
     * Both follow category 24's numbering: 241 and 242.
     */
    public static final int CUSTOM_MSG_CHARM_LEVEL_UP = 242; //魅力等级变化
    public static final int CUSTOM_MSG_EXPER_LEVEL_UP = 241; //贡献等级变化

    //公屏聊天大厅
    public static final int CUSTOM_MSG_PUBLIC_CHAT_HALL = 28;//公屏聊天大厅大类型
    public static final int CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_GIFT = 281;//送礼物消息
    public static final int CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT = 282;//艾特消息
    public static final int CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_FULL_SCREEN = 283;//全屏消息
    public static final int CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT_ME = 284;//艾特自己消息

    //龙珠游戏中奖一等奖和一等奖预告
    public static final int CUSTOM_MSG_DRAGON_BAR_CANCEL = 253; //取消龙珠游戏中奖预告
    public static final int CUSTOM_MSG_DRAGON_BAR_RUNAWAY = 254; //跑路龙珠游戏中奖预告
    /**
     * 251 to 254 are the subtypes of category 25.
     */
    public static final int CUSTOM_MSG_DRAGON_BAR_START = 251; //开启龙珠游戏中奖预告
    public static final int CUSTOM_MSG_DRAGON_BAR_END = 252; //结束龙珠游戏中奖预告

    /**
     * These continue the KTV series past 279 as 2710 to 2712, keeping the 27 prefix.
     */
    public static final int CUSTOM_MSG_SUB_KTV_FINISH = 2710;
    public static final int CUSTOM_MSG_SUB_KTV_CLOSE = 2711;
    public static final int CUSTOM_MSG_SUB_KTV_OPEN = 2712;


    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Both codes stay 0 here, so a caller must set them with setFirst and setSecond before toJson;
     * otherwise 0 and 0 are sent.
     */
    public CustomAttachment() {

    }

    /**
     * Subclasses use this constructor to fix their codes. For example, InAppSharingRoomAttachment
     * passes 22 and 221.
     */
    public CustomAttachment(int first, int second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The null check means parseData overrides can dereference their argument without checking it;
     * on null the object keeps its current state.
     */
    public void fromJson(JSONObject data) {
        if (null != data) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean b) {
        // The boolean argument is ignored, so both calls give the same text. In this base class
        // packData returns null, so a plain CustomAttachment passes null as its payload.
        return CustomAttachParser.packData(first, second, packData());
    }

    /**
     * 解析出自定义的数据
     */
    protected void parseData(JSONObject data) {

    }

    /**
     * 自己加入得参数
     */
    protected JSONObject packData() {
        // Subclasses that carry a payload override this to build the object that toJson sends.
        return null;
    }

    protected JSONArray packArray() {
        return null;
    }

    @Override
    public String toString() {
        // The data printed here is the stored field, not the payload that packData would build.
        return "CustomAttachment{" +
                "first=" + first +
                ", second=" + second +
                ", data=" + data +
                ", mNobleInfo=" + mNobleInfo +
                '}';
    }
}
