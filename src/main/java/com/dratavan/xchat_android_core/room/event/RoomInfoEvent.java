/*
 * Event pairing a page type number with a RoomInfo; Lombok @Data generates its getters, setters
 * and equals.
 */
package com.dratavan.xchat_android_core.room.event;

import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import lombok.Data;

@Data
public class RoomInfoEvent {

    private int pageType;

    private RoomInfo roomInfo;

    public RoomInfoEvent(int pageType, RoomInfo roomInfo) {
        this.pageType = pageType;
        this.roomInfo = roomInfo;
    }
}
