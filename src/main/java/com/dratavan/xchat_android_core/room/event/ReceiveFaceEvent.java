/*
 * Event carrying a list of received face infos; Lombok @Data generates accessors, equals, hashCode
 * and toString for it.
 */
package com.dratavan.xchat_android_core.room.event;

import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;

import java.util.List;

import lombok.Data;

/**
 * <p> 收到麦位表情事件 </p>
 */
@Data
public class ReceiveFaceEvent {


    public ReceiveFaceEvent(List<FaceReceiveInfo> faceReceiveInfos) {
        this.faceReceiveInfos = faceReceiveInfos;
    }

    private List<FaceReceiveInfo> faceReceiveInfos;
}
