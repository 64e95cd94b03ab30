package com.dratavan.xchat_android_core.praise.event;

/**
 * The answer of "does the current user follow likedUid".
 */
public class IsLikedEvent {
    public final boolean isLiked;
    public final long likedUid;

    public IsLikedEvent(boolean isLiked, long likedUid) {
        this.isLiked = isLiked;
        this.likedUid = likedUid;
    }
}
