/*
 * Shares one audio player and one AAC recorder, both built on the application context with the
 * NetEase NIM media classes. getAudioPlayer or setPlayer must run before play, seekTo or stopPlay,
 * because those call the stored player directly. getAudioRecorder must run before startRecord,
 * which otherwise does nothing. release stops playback and recording and drops the recorder and
 * its callback.
 */
package com.dratavan.xchat_android_core.audio;

import android.content.Context;
import android.media.AudioManager;

import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class AudioPlayAndRecordManager {

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static AudioPlayAndRecordManager audioPlayManager;

    private AudioPlayer player;

    private AudioRecorder recorder;
    private IAudioRecordCallback mCallback;

    private AudioPlayAndRecordManager(){
        // 私有化
    }

    public static AudioPlayAndRecordManager getInstance() {
        if (audioPlayManager == null) {
            audioPlayManager = new AudioPlayAndRecordManager();
        }
        return audioPlayManager;
    }

    public AudioPlayer getAudioPlayer(String path, OnPlayListener listener) {
        // Each call replaces the stored player; the previous one is not stopped here.
        player = new AudioPlayer(BasicConfig.INSTANCE.getAppContext(), path, listener);
        return player;
    }

    public void play() {
        player.start(AudioManager.STREAM_MUSIC);
    }

    public void seekTo(int position){
        player.seekTo(position);
    }

    public void stopPlay() {
        player.stop();
    }

    public AudioRecorder getAudioRecorder(Context context, IAudioRecordCallback callback) {
        recorder = new AudioRecorder(BasicConfig.INSTANCE.getAppContext(), RecordType.AAC, 0, callback);
        // The callback is kept so that startRecord can build a replacement recorder with it.
        this.mCallback = callback;
        return recorder;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void startRecord(){
        if (recorder == null) {
            return;
        }
        // A recording already in progress is completed with true and its recorder destroyed, so
        // the new recording starts on a fresh recorder.
        if (recorder.isRecording()) {
            recorder.completeRecord(true);
            recorder.destroyAudioRecorder();
            recorder = new AudioRecorder(BasicConfig.INSTANCE.getAppContext(), RecordType.AAC, 0, mCallback);
        }
        recorder.startRecord();
    }

    public void stopRecord(boolean isSend) {
        // isSend goes straight to completeRecord; with no recorder, or none recording, nothing
        // happens.
        if (recorder != null && recorder.isRecording()) {
            recorder.completeRecord(isSend);
        }
    }

   public void release() {
        if (isPlaying()) {
            stopPlay();
        }
        // Any running recording is completed with true before the recorder is dropped.
        stopRecord(true);
        mCallback = null;
        recorder = null;
       // The player object is kept but its listener is cleared, so its later events reach no
       // listener.
       if (player != null) {
           player.setOnPlayListener(null);
       }
    }

    public void setPlayer(AudioPlayer player) {
        this.player = player;
    }

    public AudioPlayer getPlayer() {
        return player;
    }
}
