/*
 * Serializable bean pairing a title with a list of VMTopMessage entries, with Lombok @Data
 * generating its accessors.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class VMTopMessageInfo implements Serializable {
    private String title;
    private List<VMTopMessage> vmTopMessageList;
}
