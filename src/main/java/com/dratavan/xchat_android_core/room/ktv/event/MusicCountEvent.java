package com.dratavan.xchat_android_core.room.ktv.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The number of songs chosen in the room changed.
 */
@Data
@AllArgsConstructor
public class MusicCountEvent {
    private int count;
}
