/*
 * Lombok data bean for a gift entry linked to a uid, giving the gift id and count and nesting that
 * gift's details.
 */
package com.dratavan.xchat_android_core.gift.bean;

import lombok.Data;

@Data
public class GiftKnapInfo {

    private int uid;
    private int giftId;
    private int count;
    private GiftVoBean giftVo;

    /**
     * Unlike GiftInfo, this bean has no SerializedName annotations, so Gson matches nobleId and
     * nobleName by field name; neither class here implements Serializable.
     */
    @Data
    public static class GiftVoBean {

        private int giftId;
        private String giftName;
        private int goldPrice;
        private String giftUrl;
        private int nobleId;
        private String nobleName;
        private boolean isNobleGift;
        private int seqNo;
        private int giftType;
        private boolean hasVggPic;
        private String vggUrl;
        private boolean hasLatest;
        private boolean hasTimeLimit;
        private boolean hasEffect;
        private boolean isWholeServer;//是否播放全服广播效果
        private boolean isSkipRoom;//是否给指定房间送礼物
        private boolean isSendMsg;//是否发送全服广播消息
    }
}
