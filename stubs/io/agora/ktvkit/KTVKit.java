// Stand-in for Agora KTVKit (io.agora.ktvkit), not served by Maven: the KTV MV player on top of the RTC engine. It
// plays a media file or url on a clock: it keeps the position (a fraction of the file's duration), pause, the audio
// track (original or accompaniment) and both volumes, and reports a file that cannot be read to the handler.
package io.agora.ktvkit;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

import io.agora.rtc.RtcEngine;

public class KTVKit {

    private static final int ERROR_OPEN_FILE = 1;

    private static KTVKit instance;

    private final IKTVKitEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String file;
    private int duration;
    private long startTime;
    private long pausedAt = -1;
    private int audioTrack;
    private double accompanyVolume = 1;
    private double voiceVolume = 1;

    private KTVKit(IKTVKitEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized KTVKit create(RtcEngine engine, Context context, IKTVKitEventHandler handler) {
        if (engine == null) {
            throw new IllegalArgumentException("engine is required");
        }
        instance = new KTVKit(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopPlayVideoFile();
            instance = null;
        }
    }

    public void openAndPlayVideoFile(String path) {
        stopPlayVideoFile();
        int fileDuration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // the app passes the song's url (a stream) or a local file
            if (path != null && (path.contains("://") || new File(path).canRead())) {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                fileDuration = value == null ? 0 : Integer.parseInt(value);
            }
        } catch (RuntimeException e) {
            fileDuration = 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
                // nothing was opened
            }
        }
        if (fileDuration <= 0) {
            mainHandler.post(() -> handler.onPlayerError(ERROR_OPEN_FILE));
            return;
        }
        file = path;
        duration = fileDuration;
        startTime = SystemClock.uptimeMillis();
        pausedAt = -1;
    }

    public void stopPlayVideoFile() {
        file = null;
        duration = 0;
        pausedAt = -1;
    }

    /** Pauses a playing file, or plays a paused one on from where it stopped. */
    public void pause() {
        if (file == null) {
            return;
        }
        if (pausedAt < 0) {
            pausedAt = SystemClock.uptimeMillis();
        } else {
            startTime += SystemClock.uptimeMillis() - pausedAt;
            pausedAt = -1;
        }
    }

    public void switchAudioTrack() {
        audioTrack = 1 - audioTrack;
    }

    public void adjustAccompanyVolume(double volume) {
        accompanyVolume = volume;
    }

    public void adjustVoiceVolume(double volume) {
        voiceVolume = volume;
    }

    /** How far the file has played, from 0 to 1. */
    public double getCurrentPosition() {
        if (file == null) {
            return 0;
        }
        long now = pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis();
        return Math.min(1.0, (now - startTime) / (double) duration);
    }

    public int getDuration() {
        return duration;
    }
}
