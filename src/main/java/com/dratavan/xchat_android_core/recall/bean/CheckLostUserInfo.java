package com.dratavan.xchat_android_core.recall.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Whether the user has been away long enough to be offered the returning-user reward, and
 * whether he has taken it.
 */
@Data
public class CheckLostUserInfo implements Serializable {
    private boolean lostUser;
    private boolean claimedAward;
}
