/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString for these four fields.
 */
package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A newly registered user.
 */
@Data
public class NewUserInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
}
