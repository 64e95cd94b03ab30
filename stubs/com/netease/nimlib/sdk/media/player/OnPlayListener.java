// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.media.player.OnPlayListener): the stages of audio playback.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
