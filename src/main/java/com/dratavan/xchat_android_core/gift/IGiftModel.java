package com.dratavan.xchat_android_core.gift;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Gift catalogue, backpack, sending and in-room gift effect playback.
 */
public interface IGiftModel {

    /**
     * 请求背包数据列表
     */
    Single<ServiceResult<List<GiftInfo>>> requestKnapGiftInfos();

    /**
     * 获得背包礼物清单
     */
    List<GiftInfo> getKnapList();

    /**
     * 获取礼物列表并进行过滤
     */
    List<GiftInfo> getGiftInfosByType();

    /**
     * 收到消息转为礼物播放
     */
    void onReceiveChatRoomMessages(List<ChatRoomMessage> messages);

    /**
     * Queues the sender's own gift or multi-gift attachment for playback, the same way received
     * ones are queued.
     */
    void onSendRoomMessageSuccess(ChatRoomMessage msg);

    /**
     * @param giftId    礼物id
     * @param targetUid 接受礼物的用户
     * @param roomUid   房间id
     * @param giftNum   礼物数量
     * @param price     礼物单价
     * @param giftDesc  礼物说明
     * @param isKnap    是否是背包礼物
     */
    Single<ServiceResult<GiftReceiveInfo>> sendRoomGift(int giftId, long targetUid, long roomUid,
                                                        int giftNum, int price, String giftDesc, boolean isKnap);

    /**
     * 发送多人房间礼物
     *
     * @param giftId     礼物id
     * @param targetUids 接受礼物的用户组
     * @param roomUid    房间id
     * @param giftNum    礼物数量
     * @param price      礼物单价
     * @param giftDesc   礼物描述
     * @param isKnap     是否是背包礼物
     */
    Single<ServiceResult<MultiGiftReceiveInfo>> sendRoomMultiGift(int giftId, List<Long> targetUids, long roomUid,
                                                                  int giftNum, int price, String giftDesc, boolean isKnap);

    /**
     * 个人送礼
     *
     * @param giftId    礼物Id
     * @param targetUid 对方uid
     * @param giftNum   礼物数量
     * @param giftDesc  礼物描述
     * @param isKnap    是否是背包礼物
     */
    Single<ServiceResult<GiftReceiveInfo>> sendPersonalGift(int giftId, long targetUid, int giftNum, String giftDesc, boolean isKnap);


    /**
     * 大厅送礼
     *
     * @param giftId    礼物Id
     * @param targetUid 对方uid
     * @param giftNum   礼物数量
     * @param giftDesc  礼物描述
     * @param isKnap    是否是背包礼物
     */

    Single<ServiceResult<GiftReceiveInfo>> sendPersonalGiftInPublicChatHall(int giftId, long targetUid, int giftNum, String giftDesc, boolean isKnap);

    /**
     * 判断贵族礼物是否正常
     */
    boolean canUseNobleGiftOrNot(GiftInfo giftInfo);

    /**
     * 根据giftInfo内容and giftList if not has 更新礼物列表
     */
    void addNewGift(GiftInfo gift);

    /**
     * 根据id查找Giftinfo对象
     */
    GiftInfo findGiftInfoById(int giftId);

}
