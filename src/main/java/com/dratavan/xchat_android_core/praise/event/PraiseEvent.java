/*
 * Carries a praise action's outcome; failed tells success (praise, likedUid) from failure (error).
 */
package com.dratavan.xchat_android_core.praise.event;

import lombok.Data;

@Data
public class PraiseEvent {
    private boolean praise;
    private boolean failed;
    private String error;
    private long likedUid;

    public PraiseEvent(boolean praise, long likedUid) {
        this.praise = praise;
        this.failed = false;
        this.likedUid = likedUid;
    }

    /**
     * Here praise stays false and likedUid stays 0, their defaults.
     */
    public PraiseEvent(String error) {
        this.failed = true;
        this.error = error;
    }
}
