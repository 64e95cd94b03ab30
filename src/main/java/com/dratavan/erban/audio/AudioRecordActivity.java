/*
 * Records a short voice clip while the user holds a button, lets them play it back or discard it,
 * then uploads it and updates the current user's voice fields before returning the URL and
 * duration to the caller. recordState drives the screen: 0 is idle, 1 is recording and 2 means a
 * finished take is held, and updateUiForState maps each value to the visible controls. A press
 * starts the recorder and the chronometer; releasing the button, or the counter passing 10, stops
 * it; recordCallback then moves the state to 2 on success or back to 0 on failure or cancel. Save
 * uploads audioFile and sends the URL and duration as a user-info update, and the EventBus
 * subscribers either finish with RESULT_OK or show the error.
 */
package com.dratavan.erban.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;

import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.VoiceRecordBinding;
import com.dratavan.xchat_android_core.audio.AudioPlayAndRecordManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.RequestUserInfoUpdateErrorEvent;
import com.dratavan.xchat_android_core.user.event.RequestUserInfoUpdateEvent;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.log.LogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_audiorecord)
public class AudioRecordActivity extends BaseBindingActivity<VoiceRecordBinding> {
    /**
     * Screen state shared by the touch handler, the click handler and the recorder callbacks: 0
     * idle, 1 recording, 2 finished take available.
     */
    private int recordState = 0;
    /**
     * Set only by onRecordSuccess and cleared on retry; try-listen and save both do nothing while
     * it is null.
     */
    private File audioFile;
    private AudioPlayAndRecordManager playRecordManager;

    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;

    /**
     * URL returned by the upload, later put in the result intent as AUDIO_FILE.
     */
    private String audioUrl;
    /**
     * Length of the last successful take in whole seconds, sent in the user-info update and
     * returned as AUDIO_DURA.
     */
    private int audioDuration;

    @Override
    protected void init() {
        // Registration is required for the two @Subscribe handlers at the end of the class and is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        playRecordManager = AudioPlayAndRecordManager.getInstance();
        // The player is created once, with playListener attached, so the try-listen icon follows
        // playback events.
        audioPlayer = playRecordManager.getAudioPlayer(null, playListener);
        initListeners();
    }

    private void initListeners() {
        mBinding.ivRecordSave.setOnClickListener(this);
        mBinding.ivTryListen.setOnClickListener(this);
        mBinding.ivRetryRecord.setOnClickListener(this);
        mBinding.ivReplayVoice.setOnClickListener(this);
        // Press-and-hold recording: returning true on ACTION_DOWN keeps this view receiving the
        // later ACTION_UP, which stops the recorder.
        mBinding.ivRecordVoice.setOnTouchListener((v, event) -> {
            boolean ret = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording is refused while a room is open; the dialog offers to exit the
                    // room, and the press is consumed but starts nothing, so the user must press
                    // again afterwards.
                    boolean isInRoom = AvRoomDataManager.get().mCurrentRoomInfo != null;
                    if (isInRoom) {
                        getDialogManager().showOkCancelDialog("当前正在房间无法录音，是否关闭房间？", true,
                                new DialogManager.DialogActionListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onOk() {
                                        AvRoomModel.get().exitRoom(null);
                                    }
                                });
                        return true;
                    }
                    ret = true;
                    startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                    ret = true;
                    // Releasing the button ends the take; whether it succeeded arrives through
                    // recordCallback, not here.
                    playRecordManager.stopRecord(false);
                    break;
                default:
                    break;
            }
            return ret;
        });

        mBinding.ivRecordCancel.setOnClickListener(v -> finish());
    }

    private void startRecording() {
        // A second press while recording only shows a toast; in state 2 neither branch runs, so a
        // new take first needs the retry button.
        if (recordState == 1) {
            toast("已经在录音...");
        } else if (recordState == 0) {
            recordState = 1;
            updateUiForState(recordState);
            startTimer();
            // The recorder is fetched with recordCallback before startRecord so that success,
            // failure and cancel events reach this activity.
            audioRecorder = playRecordManager.getAudioRecorder(this, recordCallback);
            playRecordManager.startRecord();
        }
    }

    private void startTimer() {
        mBinding.tvRecordTime.setVisibility(View.VISIBLE);
        mBinding.tvRecordTime.setFormat("");
        // -1 tells the first tick to load the base, set to 0 just below, instead of incrementing,
        // so the display starts at 00:00.
        recordSeconds = -1;
        mBinding.tvRecordTime.setOnChronometerTickListener(tickListener);
        mBinding.tvRecordTime.setBase(0);
        mBinding.tvRecordTime.start();
    }

    /**
     * Any value other than 0, 1 or 2 leaves every view as it was.
     */
    private void updateUiForState(int state) {
        if (state == 0) {
            mBinding.ivRecordVoice.setImageResource(R.drawable.icon_record);
            mBinding.ivRecordVoice.setVisibility(View.VISIBLE);
            mBinding.ivReplayVoice.setVisibility(View.GONE);
            mBinding.tvRecordTips.setVisibility(View.VISIBLE);
            mBinding.tvRecordTips.setText("长按录音");
            mBinding.tvRecordTime.setVisibility(View.INVISIBLE);
            mBinding.ivRetryRecord.setVisibility(View.GONE);
            mBinding.ivTryListen.setVisibility(View.GONE);
        } else if (state == 1) {
            mBinding.ivRecordVoice.setImageResource(R.drawable.icon_recording);
            mBinding.ivRecordVoice.setVisibility(View.VISIBLE);
            mBinding.ivReplayVoice.setVisibility(View.GONE);
            mBinding.tvRecordTips.setVisibility(View.VISIBLE);
            mBinding.tvRecordTips.setText("录制中");
            mBinding.tvRecordTime.setVisibility(View.VISIBLE);
            mBinding.ivRetryRecord.setVisibility(View.GONE);
            mBinding.ivTryListen.setVisibility(View.GONE);
        } else if (state == 2) {
            mBinding.ivRecordVoice.setVisibility(View.GONE);
            mBinding.ivReplayVoice.setVisibility(View.VISIBLE);
            mBinding.tvRecordTips.setVisibility(View.INVISIBLE);
            mBinding.ivRetryRecord.setVisibility(View.VISIBLE);
            mBinding.tvRecordTime.setVisibility(View.INVISIBLE);
            // Stopping the chronometer here ends tick counting once a take has finished.
            mBinding.tvRecordTime.stop();
            mBinding.ivTryListen.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_retry_record:
                // Discards the finished take and returns to idle. audioFile is cleared so the
                // discarded take cannot be played or saved.
                recordState = 0;
                audioFile = null;
                updateUiForState(recordState);
                // Destroying and nulling the recorder makes the next press build a fresh one
                // through startRecording.
                if (audioRecorder != null) {
                    audioRecorder.destroyAudioRecorder();
                    audioRecorder = null;
                }
                break;
            case R.id.iv_try_listen:
                // The same button toggles: a tap during playback stops it and restores the play
                // icon; otherwise the held file is loaded into audioPlayer and played.
                if (playRecordManager.isPlaying()) {
                    playRecordManager.stopPlay();
                    mBinding.ivTryListen.setImageResource(R.drawable.icon_try_listen);
                } else {
                    if (audioFile != null && audioFile.exists()) {
                        LogUtil.info("AudioRecordActivity", "play audioFilePath: " + audioFile.getPath());
                        audioPlayer.setDataSource(audioFile.getPath());
                        playRecordManager.play();
                        mBinding.ivTryListen.setImageResource(R.drawable.icon_try_listen_pause);
                    }
                }
                break;
            case R.id.iv_record_save:
                // The progress dialog opened here is dismissed by onUploadFailure or by one of the
                // user-info EventBus handlers.
                if (audioFile != null) {
                    Log.i("result_url", "upload before:" + audioFile.getAbsolutePath());
                    getDialogManager().showProgressDialog(this, "请稍后...");
                    FileModel.get().uploadFile(audioFile.getAbsolutePath())
                            .compose(bindToLifecycle())
                            .subscribe((url, throwable) -> {
                                if (throwable != null) {
                                    onUploadFailure();
                                } else {
                                    onUploadSuccess(url);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seconds shown on the recording timer; -1 means no tick has happened since startTimer.
     */
    long recordSeconds = -1;

    IAudioRecordCallback recordCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {
            Log.d("AudioRecordActivity", "onRecordReady");
        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {
            Log.d("AudioRecordActivity", "onRecordStart : " + audioFile.getPath() + "type: " + recordType.name());
        }

        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            // Divides by 1000 and rounds to whole seconds, so 4600 becomes 5 and 4400 becomes 4.
            audioDuration = (int) Math.round(audioLength / 1000.0);
            Log.d("AudioRecordActivity", "onRecordSuccess : " + audioFile.getPath() + "lenth  ：" + audioDuration
                    + "type : " + recordType.name());
            toast("录制完成");
            // Qualified with the outer class because the parameter shadows the field.
            AudioRecordActivity.this.audioFile = audioFile;
            recordState = 2;
            updateUiForState(recordState);
        }

        @Override
        public void onRecordFail() {
            Log.d("AudioRecordActivity", "onRecordFail");
            toast("录制失败,录音时间过短");
            // Resetting to 0 shows the record button again so the user can try a longer take.
            recordState = 0;
            updateUiForState(recordState);
        }

        @Override
        public void onRecordCancel() {
            Log.d("AudioRecordActivity", "onRecordCancel");
            recordState = 0;
            updateUiForState(recordState);
        }

        @Override
        public void onRecordReachedMaxTime(int maxTime) {
            Log.d("AudioRecordActivity", "onRecordReachedMaxTime");
            int t = (int) Math.round(maxTime / 1000.0);
            toast("录音时间过长");
        }
    };

    /**
     * Keeps the try-listen icon in step with playback: the pause icon while prepared or playing,
     * the play icon after completion, interruption or error.
     */
    OnPlayListener playListener = new OnPlayListener() {

        @Override
        public void onPrepared() {
            Log.d("AudioRecordActivity", "onPrepared");
            mBinding.ivTryListen.setImageResource(R.drawable.icon_try_listen_pause);
        }

        @Override
        public void onCompletion() {
            Log.d("AudioRecordActivity", "onCompletion");
            mBinding.ivTryListen.setImageResource(R.drawable.icon_try_listen);
        }

        @Override
        public void onInterrupt() {
            Log.d("AudioRecordActivity", "onInterrupt");
            mBinding.ivTryListen.setImageResource(R.drawable.icon_try_listen);
        }

        @Override
        public void onError(String s) {
            Log.d("AudioRecordActivity", "onError :" + s);
            mBinding.ivTryListen.setImageResource(R.drawable.icon_try_listen);
        }

        @Override
        public void onPlaying(long l) {
            Log.d("AudioRecordActivity", "onPlaying :" + l);
            mBinding.ivTryListen.setImageResource(R.drawable.icon_try_listen_pause);
        }
    };


    Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // With base 0 from startTimer, successive ticks show 00:00 through 00:10; the next
            // tick makes the count 11, which stops the recorder instead of updating the text.
            if (recordSeconds == -1) {
                recordSeconds = chronometer.getBase();
            } else {
                recordSeconds = recordSeconds + 1;
            }
            if (recordSeconds > 10) {
                playRecordManager.stopRecord(false);
            } else {
                // Pads single digits, so 7 shows as 00:07 and 10 as 00:10.
                chronometer.setText(recordSeconds < 10 ? "00:0" + recordSeconds : "00:" + recordSeconds);
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Playback is stopped and the listener detached before release so that no callback touches
        // the views after the activity is gone.
        if (playRecordManager.isPlaying()) {
            playRecordManager.stopPlay();
        }
        if (playListener != null) {
            playListener = null;
        }
        if (audioPlayer != null) {
            audioPlayer.setOnPlayListener(null);
        }
        if (playRecordManager != null) {
            playRecordManager.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onUploadSuccess(String path) {
        // 发起请求更新用户声音
        audioUrl = path;

        Log.i("result_url", "upload success:" + audioUrl);

        // Only the uid, the voice URL and the duration are set on the new UserInfo; the
        // subscribe() here observes nothing, and this screen reacts only to the update events
        // handled below.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(AuthModel.get().getCurrentUid());
        userInfo.setUserVoice(audioUrl);
        userInfo.setVoiceDura(audioDuration);
        UserModel.get().requestUpdateUserInfo(userInfo).subscribe();

    }

    public void onUploadFailure() {
        toast("上传失败");
        getDialogManager().dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfoUpdate(RequestUserInfoUpdateEvent event) {
        // On a successful update the screen resets, closes the dialog and returns the uploaded URL
        // and the seconds with RESULT_OK.
        recordState = 0;
        updateUiForState(recordState);
        getDialogManager().dismissDialog();

        Intent intent = new Intent();
        intent.putExtra("AUDIO_FILE", audioUrl);
        intent.putExtra("AUDIO_DURA", audioDuration);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfoUpdateError(RequestUserInfoUpdateErrorEvent event) {
        // On failure the event's message is shown and the activity stays in state 2 with audioFile
        // kept, so save can be tapped again.
        toast(event.getData());
        getDialogManager().dismissDialog();

    }
}
