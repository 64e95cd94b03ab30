package com.dratavan.xchat_android_core.noble;

import java.io.Serializable;

import lombok.Data;

/**
 * A gift broadcast to the whole server (first 3): sender, receiver, gift and room.
 */
@Data
public class AllServiceGiftProtocol implements Serializable {
    private int first;
    private int second;
    private DataBean data;

    @Data
    public static class DataBean implements Serializable {
        private String sendUserNick;
        private String sendUserAvatar;
        private String recvUserNick;
        private String recvUserAvatar;
        private String giftUrl;
        private int giftNum;
        /**
         * The level of the broadcast (which dialog shows it).
         */
        private String levelNum;
        private long roomUid;
        private long roomErbanNo;
        private String roomTitle;
        private boolean sendMsg;
        private String msg;
        private int notifyStaySecond;
    }
}
