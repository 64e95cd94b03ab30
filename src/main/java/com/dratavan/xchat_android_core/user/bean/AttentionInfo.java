package com.dratavan.xchat_android_core.user.bean;

import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import java.io.Serializable;

import lombok.Data;

/**
 * A user the current user follows, with the room he is in now (null when in none).
 */
@Data
public class AttentionInfo implements Serializable {
    public long uid;
    public String avatar;
    public String nick;
    public int gender;
    public String userDesc;
    public int fansNum;
    public NobleInfo nobleUsers;
    public UserLevelVo userLevelVo;
    public RoomInfo userInRoom;
}
