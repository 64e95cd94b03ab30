package com.dratavan.xchat_android_core.room.ktv.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A KTV song: the song itself, who chose it (uid, userNick) and who last operated on it.
 */
@Data
public class MusicInfo implements Serializable {
    private long id;
    private int musicId;
    private String musicName;
    private String singer;
    private String cover;
    private String musicUrl;
    private String uploader;
    private String durationFormat;
    private long uid;
    private String userNick;
    private long operationUid;
    private String operationNick;
}
