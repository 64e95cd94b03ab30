package com.dratavan.xchat_android_core.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A server broadcast: its kind (first, second) and its data, parsed later by kind.
 */
@Data
public class BaseProtocol implements Serializable {
    private int first;
    private int second;
    private Object data;
}
