package com.dratavan.xchat_android_core.room.ktv.event;

import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

import lombok.Data;

/**
 * A KTV change in the room: type is its kind (e.g. 4 a song chosen, 5 deleted, 13 the room
 * left), musicInfo the song it concerns.
 */
@Data
public class KtvEvent {
    private int type;
    private MusicInfo musicInfo;

    public KtvEvent(int type) {
        this.type = type;
    }

    public static KtvEvent newInstance(int type, MusicInfo musicInfo) {
        KtvEvent event = new KtvEvent(type);
        event.musicInfo = musicInfo;
        return event;
    }
}
