/*
 * Serializable bean for one user in a fans list; Lombok's @Data generates its accessors, equals,
 * hashCode and toString from these fields.
 */
package com.dratavan.xchat_android_core.user.bean;

import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;

import java.io.Serializable;

import lombok.Data;

/**
 * <p> 粉丝列表用户的bean </p>
 */
@Data
public class FansInfo implements Serializable {

    private long uid;

    private boolean valid;

    private String avatar;

    private String nick;

    private NobleInfo nobleUsers;

    private UserLevelVo userLevelVo;

    private boolean newUser;

    /**
     * 性别
     */
    private int gender;

    /**
     * 个性签名
     */
    private String userDesc;

}
