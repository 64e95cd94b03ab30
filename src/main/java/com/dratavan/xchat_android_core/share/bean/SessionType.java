package com.dratavan.xchat_android_core.share.bean;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The session kinds the in-app share targets: 1 a friend (P2P), 2 a group (Team).
 */
public class SessionType {
    public static final int P2P = 1;
    public static final int TEAM = 2;

    public static SessionTypeEnum get(int sessionType) {
        return sessionType == TEAM ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
    }
}
