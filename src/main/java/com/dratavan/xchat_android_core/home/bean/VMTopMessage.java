/*
 * Wraps a list of TopMessage items, with Lombok-generated accessors.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class VMTopMessage implements Serializable {

    private List<TopMessage> topMessageList;
}
