package com.dratavan.xchat_android_core.room.face;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One dynamic face a user sent: which face, and the result pictures it landed on.
 */
@Data
public class FaceReceiveInfo implements Serializable {
    private long uid;
    private String nick;
    private int faceId;
    private List<Integer> resultIndexes;
}
