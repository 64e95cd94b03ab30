package com.dratavan.xchat_android_core.noble;

import java.io.Serializable;

import lombok.Data;

/**
 * The privileges of one noble level. Each byte field above 0 is one privilege the level has
 * (NobleUtil counts them by reflection, so only privileges are byte fields).
 */
@Data
public class NobleRight implements Serializable {
    private int id;
    private String name;
    private byte userMedal;
    private byte roomMedal;
    private byte screenMedal;
    private byte micHalo;
    private byte micDecorate;
    private byte chatBubble;
    private byte enterNotice;
    private byte openEffect;
    private byte prevent;

    public boolean isUserMedal() {
        return userMedal > 0;
    }

    public boolean isRoomMedal() {
        return roomMedal > 0;
    }

    public boolean isScreenMedal() {
        return screenMedal > 0;
    }

    public boolean isMicHalo() {
        return micHalo > 0;
    }

    public boolean isMicDecorate() {
        return micDecorate > 0;
    }

    public boolean isChatBubble() {
        return chatBubble > 0;
    }

    public boolean isEnterNotice() {
        return enterNotice > 0;
    }

    public boolean isOpenEffect() {
        return openEffect > 0;
    }

    public boolean isPrevent() {
        return prevent > 0;
    }
}
