package com.dratavan.xchat_android_core.auth.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * The profile a QQ or WeChat login hands over, offered when the user completes his own profile.
 */
@Data
public class ThirdUserInfo implements Serializable {
    private String platform;
    private String userName;
    /**
     * "m" for male, "f" for female.
     */
    private String userGender;
    private String userIcon;
}
