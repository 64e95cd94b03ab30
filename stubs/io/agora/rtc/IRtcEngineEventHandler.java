// Stand-in for the Agora RTC SDK (io.agora.rtc), whose served AAR needs Android-only native libraries: the engine's
// callbacks, each doing nothing unless overridden, and the types they carry.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = 1;
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onActiveSpeaker(int uid) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onAudioMixingFinished() {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }
}
