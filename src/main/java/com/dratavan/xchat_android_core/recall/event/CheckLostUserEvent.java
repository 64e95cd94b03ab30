/*
 * Holds either the check's result or an error text, depending on which constructor built it.
 */
package com.dratavan.xchat_android_core.recall.event;

import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;

/**
 * The answer of the returning-user check: the info, or the error.
 */
public class CheckLostUserEvent {
    private CheckLostUserInfo data;
    private String error;

    public CheckLostUserEvent(CheckLostUserInfo data) {
        this.data = data;
    }

    public CheckLostUserEvent(String error) {
        this.error = error;
    }

    public CheckLostUserInfo getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    /**
     * Checks only data, so an event built with a null info also counts as failed, even though its
     * error is null.
     */
    public boolean isFailed() {
        return data == null;
    }
}
