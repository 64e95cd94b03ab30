package com.dratavan.xchat_android_core.recall.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The outcome of claiming the returning-user reward, as a text for the user.
 */
@Data
public class GoBackInfo implements Serializable {
    private String message;
}
