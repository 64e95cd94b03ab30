/*
 * Pairs a title with a list of VMTopMessage groups, serializable.
 */
package com.pelridor.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class VMTopMessageInfo implements Serializable {
    private String title;
    private List<VMTopMessage> vmTopMessageList;
}
