package com.dratavan.xchat_android_core.player.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A song file on the device, and whether it is in the user's play list.
 */
@Data
public class LocalMusicInfo implements Serializable {
    private long songId;
    private String songName;
    private List<String> artistNames;
    private String localUri;
    private long duration;
    private boolean inPlayerList;
}
