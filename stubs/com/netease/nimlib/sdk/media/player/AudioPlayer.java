// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.media.player.AudioPlayer): plays an audio file or url with MediaPlayer.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private String path;
    private OnPlayListener listener;
    private MediaPlayer player;

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void setDataSource(String path) {
        if (path != null && !path.equals(this.path)) {
            stop();
        }
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void start(int audioStreamType) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) {
                listener.onPrepared();
                listener.onPlaying(p.getCurrentPosition());
            }
        });
        mp.setOnCompletionListener(p -> {
            release(p);
            if (listener != null) {
                listener.onCompletion();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            release(p);
            if (listener != null) {
                listener.onError("MediaPlayer error " + what + "/" + extra);
            }
            return true;
        });
        try {
            mp.setAudioStreamType(audioStreamType);
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            release(mp);
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null;
    }

    /** Stops a playback that is on; the listener hears it was interrupted. */
    public void stop() {
        MediaPlayer mp = player;
        if (mp != null) {
            release(mp);
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }

    private void release(MediaPlayer mp) {
        if (player == mp) {
            player = null;
        }
        mp.release();
    }
}
