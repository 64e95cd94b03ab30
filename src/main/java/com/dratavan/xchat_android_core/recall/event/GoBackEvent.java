package com.dratavan.xchat_android_core.recall.event;

import com.dratavan.xchat_android_core.recall.bean.GoBackInfo;

/**
 * The answer of a reward claim: the outcome, or the error.
 */
public class GoBackEvent {
    private GoBackInfo data;
    private String error;

    public GoBackEvent(GoBackInfo data) {
        this.data = data;
    }

    public GoBackEvent(String error) {
        this.error = error;
    }

    public GoBackInfo getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public boolean isFailed() {
        return data == null;
    }
}
