package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The pictures the treasure box pages show: its rules.
 */
@Data
public class ConfigImgUrl implements Serializable {
    private String ruleUrl;
}
