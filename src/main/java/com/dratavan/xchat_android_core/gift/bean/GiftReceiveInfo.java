package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A gift given: the sender (uid), the receiver (targetUid, or targetUids for the whole mic), the
 * gift and how many.
 */
@Data
public class GiftReceiveInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private long targetUid;
    private String targetNick;
    private String targetAvatar;
    private List<Long> targetUids;
    private int giftId;
    private int giftNum;
    /**
     * How many users received it when sent to the whole mic.
     */
    private int personCount;
    private GiftInfo gift;
}
