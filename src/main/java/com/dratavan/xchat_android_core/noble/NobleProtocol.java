package com.dratavan.xchat_android_core.noble;

import java.io.Serializable;

import lombok.Data;

/**
 * A noble notice (first 14; second 142 opened, 143 renewed, 145 expired): who and his noble.
 */
@Data
public class NobleProtocol implements Serializable {
    private int first;
    private int second;
    private DataBean data;

    @Data
    public static class DataBean implements Serializable {
        private int type;
        private long uid;
        private String nick;
        private String avatar;
        private NobleInfo nobleInfo;
        private long roomErbanNo;
        private String roomTitle;
    }
}
