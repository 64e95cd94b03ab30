// Stand-in for the Agora RTC SDK (io.agora.rtc), whose served AAR needs Android-only native libraries: a plain audio
// device with no network peers. It keeps the channel, role, mute, volume and video settings it is given, and calls the
// handler back on the main thread: join success, leave, role change, the local user's speaking state (an open
// microphone: a broadcaster who is not muted and whose recording volume is above 0, reported as uid 0 with volume
// indication on, each time that state may change), and the end of a mixed audio file.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.agora.rtc.video.VideoCanvas;

/**
 * Simulates the engine locally with no network and no native code. Each setter with no simulated
 * effect stores its arguments in the settings map, which nothing reads back, and returns 0. Only
 * the speaking report, join, leave, role change and the mixing end are ever posted to the handler.
 */
public class RtcEngine {

    private static final int ERR_FAILED = -1;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> settings = new HashMap<>();
    private final Set<Integer> mutedRemoteUids = new HashSet<>();
    private String channel;
    private int uid;
    private long joinTime;
    private int role = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private int recordingVolume = 100;
    private int volumeIndicationInterval;
    private String mixingPath;
    private int mixingDuration;
    private int mixingCycles;
    private long mixingStart;
    private long mixingPausedAt = -1;
    private final Runnable mixingFinished = this::finishMixing;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static String getSdkVersion() {
        // This stub always returns this fixed string, while the Agora SDK returns the version of
        // the SDK it ships with.
        return "3.4.0-standin";
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private int set(String key, Object value) {
        settings.put(key, value);
        return 0;
    }

    public int setChannelProfile(int profile) {
        return set("channelProfile", profile);
    }

    public int setAudioProfile(int profile, int scenario) {
        set("audioScenario", scenario);
        return set("audioProfile", profile);
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return set("defaultToSpeaker", defaultToSpeaker);
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        // Only enable is kept; useTexture and pushMode are ignored.
        return set("externalVideoSource", enable);
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return set("recordingAudioFrame", new int[]{sampleRate, channel, mode, samplesPerCall});
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return set("videoProfile", profile);
    }

    public int enableDualStreamMode(boolean enabled) {
        return set("dualStream", enabled);
    }

    public int setParameters(String parameters) {
        return set("parameters:" + parameters, parameters);
    }

    public int setLogFile(String filePath) {
        return set("logFile", filePath);
    }

    public int enableVideo() {
        return set("video", true);
    }

    public int disableVideo() {
        return set("video", false);
    }

    public int enableLocalVideo(boolean enabled) {
        return set("localVideo", enabled);
    }

    public int muteLocalVideoStream(boolean muted) {
        return set("localVideoMuted", muted);
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return set("remoteVideo:" + canvas.uid, canvas);
    }

    public int startAudioRecording(String filePath, int quality) {
        return set("audioRecording", filePath);
    }

    /**
     * The smooth argument is ignored and no timer runs, so a report comes only from reportSpeaking
     * calls, not every interval ms as in the Agora SDK.
     */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeIndicationInterval = interval;
        reportSpeaking();
        return 0;
    }

    /** Joins at once; a uid of 0 gets one assigned. A second join before leaving is rejected. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // A zero uid is filled from the uptime clock, masked to a non-negative int, not assigned
        // by a server.
        uid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinTime = SystemClock.elapsedRealtime();
        final String joined = channelName;
        final int joinedUid = uid;
        mainHandler.post(() -> handler.onJoinChannelSuccess(joined, joinedUid, 0));
        reportSpeaking();
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
        channel = null;
        stopAudioMixing();
        mainHandler.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int setClientRole(int newRole) {
        final int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) {
            mainHandler.post(() -> handler.onClientRoleChanged(oldRole, newRole));
            reportSpeaking();
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        reportSpeaking();
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        reportSpeaking();
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        if (muted) {
            mutedRemoteUids.add(remoteUid);
        } else {
            mutedRemoteUids.remove(remoteUid);
        }
        return 0;
    }

    private void reportSpeaking() {
        if (channel == null || volumeIndicationInterval <= 0) {
            return;
        }
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
        int total = 0;
        if (role == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER && !localAudioMuted && recordingVolume > 0) {
            IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
            local.uid = 0;
            local.volume = total = Math.min(255, recordingVolume * 255 / 400);
            speakers = new IRtcEngineEventHandler.AudioVolumeInfo[]{local};
        } else {
            speakers = new IRtcEngineEventHandler.AudioVolumeInfo[0];
        }
        final int totalVolume = total;
        mainHandler.post(() -> handler.onAudioVolumeIndication(speakers, totalVolume));
    }

    /** Plays a local audio file into the channel; -1 when it cannot be read as audio. cycle -1 loops forever. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        stopAudioMixing();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only a readable local file is accepted, so a url yields -1 here, although the Agora
            // SDK can mix online files; loopback and replace are ignored.
            if (filePath == null || !new File(filePath).canRead()) {
                return ERR_FAILED;
            }
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mixingDuration = duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return ERR_FAILED;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
                // nothing was opened
            }
        }
        if (mixingDuration <= 0) {
            return ERR_FAILED;
        }
        mixingPath = filePath;
        mixingCycles = cycle;
        mixingStart = SystemClock.uptimeMillis();
        mixingPausedAt = -1;
        scheduleMixingEnd();
        return 0;
    }

    private void scheduleMixingEnd() {
        if (mixingCycles > 0) {
            mainHandler.postAtTime(mixingFinished, mixingStart + (long) mixingDuration * mixingCycles);
        }
    }

    private void finishMixing() {
        mixingPath = null;
        handler.onAudioMixingFinished();
    }

    public int pauseAudioMixing() {
        if (mixingPath == null || mixingPausedAt >= 0) {
            return ERR_FAILED;
        }
        mixingPausedAt = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(mixingFinished);
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingPath == null || mixingPausedAt < 0) {
            return ERR_FAILED;
        }
        mixingStart += SystemClock.uptimeMillis() - mixingPausedAt;
        mixingPausedAt = -1;
        scheduleMixingEnd();
        return 0;
    }

    public int stopAudioMixing() {
        mainHandler.removeCallbacks(mixingFinished);
        mixingPath = null;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return set("audioMixingVolume", volume);
    }

    /** Position in ms within the current cycle; 0 when nothing is mixed. */
    public int getAudioMixingCurrentPosition() {
        if (mixingPath == null) {
            return 0;
        }
        long now = mixingPausedAt >= 0 ? mixingPausedAt : SystemClock.uptimeMillis();
        return (int) ((now - mixingStart) % mixingDuration);
    }

    public int getAudioMixingDuration() {
        return mixingPath == null ? 0 : mixingDuration;
    }
}
