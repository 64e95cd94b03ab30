/*
 * Event holding either data or an error text; the constructor used sets failed to false for data
 * and true for an error.
 */
package com.dratavan.xchat_android_core.base;

import lombok.Data;

/**
 * 事件基类
 */
@Data
public class BaseDataEvent<T> {
    private boolean failed;
    private String error;
    private T data;

    public BaseDataEvent(T data) {
        this.data = data;
        this.failed = false;
    }

    public BaseDataEvent(String error) {
        this.error = error;
        this.failed = true;
    }

}
