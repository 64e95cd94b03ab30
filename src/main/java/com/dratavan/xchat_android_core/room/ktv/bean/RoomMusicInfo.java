package com.dratavan.xchat_android_core.room.ktv.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The KTV state of a room: the song being sung and the songs chosen after it.
 */
@Data
public class RoomMusicInfo implements Serializable {
    private MusicInfo singingMusicVo;
    private List<MusicInfo> userChooseMusicVos;
}
