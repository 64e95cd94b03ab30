/*
 * Serializable Lombok data bean for one gift: its price, ordering, image and effect URLs, noble
 * restriction and broadcast flags.
 */
package com.dratavan.xchat_android_core.gift.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class GiftInfo implements Serializable {

    private int count;
    private int giftId;
    private int giftType;
    private String giftName;
    private int goldPrice;
    private String giftUrl;
    private int seqNo;
    private boolean hasGifPic;
    private String gifUrl;
    private String gifFile;
    private boolean hasVggPic;
    private String vggUrl;
    private boolean hasLatest;
    private boolean hasTimeLimit;
    private boolean hasEffect;
    private boolean isNobleGift;
    /**
     * Gson reads the JSON key nobleId into this field, so getLevel returns the noble id;
     * nobleName's annotation repeats its own field name.
     */
    @SerializedName("nobleId")
    private int level;
    @SerializedName("nobleName")
    private String nobleName;

    private boolean isWholeServer;//是否播放全服广播效果
    private boolean isSkipRoom;//是否给指定房间送礼物
    private boolean isSendMsg;//是否发送全服广播消息
}
