// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.media.record.AudioRecorder): records the microphone to a file with MediaRecorder.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public class AudioRecorder {
    /** Recordings shorter than this fail, as too short. */
    private static final long MIN_LENGTH = 1000;

    private final Context context;
    private final RecordType type;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public AudioRecorder(Context context, RecordType type, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSeconds = maxDuration > 0 ? maxDuration : 120;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        file = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + type.getFileSuffix());
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(type == RecordType.AAC ? MediaRecorder.OutputFormat.AAC_ADTS : MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(type == RecordType.AAC ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.setMaxDuration(maxSeconds * 1000);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    callback.onRecordReachedMaxTime(maxSeconds * 1000);
                    completeRecord(false);
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            file.delete();
            callback.onRecordFail();
            return;
        }
        startTime = System.currentTimeMillis();
        callback.onRecordStart(file, type);
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** Ends the recording: cancel drops the file, else it is handed on unless it is too short. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        long length = System.currentTimeMillis() - startTime;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        release();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (!stopped || length < MIN_LENGTH) {
            file.delete();
            callback.onRecordFail();
        } else {
            callback.onRecordSuccess(file, length, type);
        }
    }

    public void destroyAudioRecorder() {
        completeRecord(true);
    }

    private void release() {
        recorder.release();
        recorder = null;
    }
}
