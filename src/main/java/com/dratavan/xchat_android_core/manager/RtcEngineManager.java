/*
 * Wraps one process-wide RTC voice engine for chat rooms. It joins and leaves a channel named by
 * the room id, tracks local and remote mute state, drives background audio mixing, and switches
 * into a karaoke video mode backed by KTVKit. EngineEventHandler receives engine callbacks and
 * forwards join success, volume reports and mute notices as messages to RtcEngineHandler. That
 * handler joins the IM room after the first join, turns volume reports into a list of speaking mic
 * positions, and posts room events. The engine is created lazily on the first enter and dropped on
 * leave or reset, which is why most engine-facing methods check it for null first.
 */
package com.dratavan.xchat_android_core.manager;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.ktv.event.RemoteVideoEvent;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.agora.ktvkit.IKTVKitEventHandler;
import io.agora.ktvkit.KTVKit;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RtcEngineManager {
    private static final Object SYNC_OBJECT = new Object();
    private static volatile RtcEngineManager sEngineManager;
    @Nullable
    private RtcEngine mRtcEngine;
    /**
     * Local mic mute as last accepted by the engine: it changes only when muteLocalAudioStream
     * returns 0, and it is reapplied on rejoin and on becoming broadcaster.
     */
    public boolean isMute;
    /**
     * Whether all remote audio is muted; like isMute it changes only on a zero return and is
     * restored by the reJoin methods.
     */
    public boolean isRemoteMute;
    public boolean isAudienceRole;
    private EngineEventHandler eventHandler;
    /**
     * Built with the singleton, so the no-argument Handler binds to the Looper of the thread that
     * first calls get(); that thread must have a Looper, and every message below is handled on it.
     */
    private Handler handler = new RtcEngineHandler(this);
    private List<Integer> speakMembersPosition;//正在说话的人的麦位列表
    /**
     * Rebuilt on every volume report; both isSpeaking and isQueueSpeaking read it, and the same
     * list object is handed out in the speaking event.
     */
    private List<Integer> speakQueueMembersPosition;//正在说话的人的麦位列表
    private Map<String, Integer> speakers;
    /**
     * Local account id as text, set on a fresh join; volume entries reported with uid 0 are mapped
     * back to it, so it must parse as an int.
     */
    private String uid;
    /**
     * When true, the first successful join of an engine starts an AAC recording; only leaveChannel
     * clears it.
     */
    private boolean needRecord;
    /**
     * Set once the IM room has been joined so later join-success messages do not join it again;
     * resetChannel keeps it and only leaveChannel clears it.
     */
    private boolean inRoom;
    private boolean isPush;
    private boolean isPlaying;
    private boolean isAccompany = true;
    private boolean isOpenKtv;
    private boolean isLive;
    /**
     * Uid of the last remote user whose first video frame was decoded.
     */
    private int remoteUid;
    private double accompanyVoice = 0.5;//伴奏的音量大小(0-1)
    private double personVoice = 0.5;//人声的音量大小(0-1)
    @Nullable
    private KTVKit ktvKit;

    private RtcEngineManager() {
        System.out.println("hehehehe" + RtcEngine.getSdkVersion());
        speakMembersPosition = new ArrayList<>();
        speakQueueMembersPosition = new ArrayList<>();
    }


    /**
     * Holder class: INSTANCE is built by JVM class initialisation on the first get(), which makes
     * creation thread-safe without explicit locking.
     */
    private static final class Helper {
        private static final RtcEngineManager INSTANCE = new RtcEngineManager();
    }

    public static RtcEngineManager get() {
        return Helper.INSTANCE;
    }


    /**
     * Precondition: AvRoomDataManager must already hold the current room info, or this throws
     * NullPointerException. After joining, the room owner becomes broadcaster unless the room is a
     * home party, e.g. the owner of any other room type broadcasts, while the owner of a home
     * party or any other user starts as audience.
     */
    public void startRtcEngine(long accountId) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        joinChannel(mCurrentRoomInfo.getRoomId(), accountId);
        if (mCurrentRoomInfo.getUid() == accountId && mCurrentRoomInfo.getType() != RoomInfo.ROOMTYPE_HOME_PARTY) {
            setRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        } else {
            setRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        }
    }

    // 加入语音频道
    public void joinChannel(long roomUid, long accountId) {
        // A fresh join clears both mute flags and passes audio profile 0 with scenario 1.
        initRtcEngine(roomUid, accountId, 0, 1);
    }

    /**
     * Same path as joinChannel with profile 5 and scenario 3; it also stores needRecord for the
     * join-success handler, and it resets the mute flags too.
     */
    public void joinHighQualityChannel(long roomUid, long accountId, boolean needRecord) {
        this.needRecord = needRecord;
        initRtcEngine(roomUid, accountId, 5, 3);
    }

    /**
     * Unlike joinChannel, this keeps the stored mute flags and reapplies them right after the join
     * call; if resetChannel ran before, enterChannel recreates the engine first, so these calls
     * reach a live engine.
     */
    public void reJoinChannel(long roomUid, long accountId) {
        enterChannel(roomUid, (int) accountId, 0, 1);
        //保持不变
        setRemoteMute(isRemoteMute);
        setMute(isMute);
    }

    public void reJoinHighQualityChannel(long roomUid, long accountId, boolean needRecord) {
        this.needRecord = needRecord;
        enterChannel(roomUid, (int) accountId, 5, 3);
        setRemoteMute(isRemoteMute);
        setMute(isMute);
    }

    private void initRtcEngine(long roomUid, long accountId, int audioProfile, int audioScenario) {
        // Kept as text for volume reports where the local user appears as uid 0.
        uid = accountId + "";
        isMute = false;
        isRemoteMute = false;
        enterChannel(roomUid, (int) accountId, audioProfile, audioScenario);
    }

    /**
     * Creates and configures the engine only when none exists; later calls reuse it, so
     * audioProfile and audioScenario take effect only on the call that creates the engine. Callers
     * narrow account ids to int, so ids above Integer.MAX_VALUE wrap to other values.
     */
    private void enterChannel(long roomUid, int accountId, int audioProfile, int audioScenario) {
        if (mRtcEngine == null) {
            try {
                // A new event handler per engine starts with isEnter true, so join success is
                // forwarded once per engine.
                eventHandler = new EngineEventHandler(this);
                mRtcEngine = RtcEngine.create(BasicConfig.INSTANCE.getAppContext(), "YOUR_AGORA_APP_ID", eventHandler);
            } catch (Exception e) {
                // Engine creation failure is fatal: it is rethrown unchecked with the stack trace
                // in the message.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.setAudioProfile(audioProfile, audioScenario);
            // Requests volume reports every 600 ms; these feed onAudioVolumeIndication and,
            // through the handler, the speaking mic list.
            mRtcEngine.enableAudioVolumeIndication(600, 3);
            //设置音频输出到扬声器
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            //设置视频配置
            mRtcEngine.setExternalVideoSource(true, false, true);
            // 外部音频set设置
            mRtcEngine.setRecordingAudioFrameParameters(48000, 2, 2, 960);
            //设置分辨率
            mRtcEngine.setVideoProfile(30, false);
            mRtcEngine.enableDualStreamMode(true);
            mRtcEngine.setParameters(String.format(Locale.US, "{\"che.audio.profile\":{\"scenario\":%d}}", Integer.valueOf(1)));
            mRtcEngine.setParameters(String.format(Locale.US, "{\"che.audio.headset.monitoring\":true}"));
            mRtcEngine.setParameters(String.format(Locale.US, "{\"che.audio.enable.androidlowlatencymode\":true}"));

            mRtcEngine.setLogFile(
                    Environment.getExternalStorageDirectory() + File.separator + BasicConfig.INSTANCE.getAppContext().getPackageName() + "/log/agora-rtc.log");
        }
        // Joins with no token, the room id as channel name and the account id as uid; completion
        // arrives later through onJoinChannelSuccess.
        mRtcEngine.joinChannel(null, String.valueOf(roomUid), null, accountId);
    }

    /**
     * 停止混音并关闭文件
     *
     * @return 0代表成功
     */
    public int stopAudioMixing() {
        // Returns -1 when there is no engine, otherwise the engine's own result.
        return null != mRtcEngine ? mRtcEngine.stopAudioMixing() : -1;
    }

    /**
     * Tears down the engine like leaveChannel but keeps isMute, isRemoteMute, needRecord and
     * inRoom, so a following reJoin restores mute state and the IM room is not joined a second
     * time.
     */
    public void resetChannel() {
        if (mRtcEngine != null) {
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (handler != null) {
            // Drops queued join and volume messages so none of them run after the engine is
            // discarded.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 离开语音频道
     */
    public void leaveChannel() {
        if (mRtcEngine != null) {
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Full exit: clearing inRoom lets the next join success enter the IM room again, and the
        // next join starts unmuted.
        isMute = false;
        isRemoteMute = false;
        needRecord = false;
        inRoom = false;
    }

    /**
     * Reflects only the latest volume report; false when the position was not heard in it.
     */
    public boolean isSpeaking(int micPosition) {
        return speakQueueMembersPosition != null && speakQueueMembersPosition.contains(micPosition);
    }

    public boolean isQueueSpeaking(int position) {
        return speakQueueMembersPosition != null && speakQueueMembersPosition.contains(position);
    }

    public void setRemoteMute(boolean isMute) {
        if (mRtcEngine != null) {
            // The flag follows the engine only on success, so a rejected call leaves the old
            // state.
            if (mRtcEngine.muteAllRemoteAudioStreams(isMute) == 0) {
                this.isRemoteMute = isMute;
            }
        }
    }

    public void setRemoteMute(int uid, boolean isMute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteRemoteAudioStream(uid, isMute);
        }
    }

    public void setRemoteMute(ChatRoomMember chatRoomMember, boolean isMute) {
        if (chatRoomMember != null && !TextUtils.isEmpty(chatRoomMember.getAccount())) {
            // The account text is parsed as an int, so a non-numeric account throws
            // NumberFormatException; account 0 is skipped.
            Integer muteId = Integer.valueOf(chatRoomMember.getAccount());
            if (muteId != 0)
                RtcEngineManager.get().setRemoteMute(muteId, isMute);
        }
    }

    public void setRole(int role) {
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(role);
        }
    }

    /**
     * set 静音
     *
     * @param isMute
     */
    @SuppressLint("CheckResult")
    public void setMute(boolean isMute) {
        if (mRtcEngine != null) {
            if (mRtcEngine.muteLocalAudioStream(isMute) == 0) {
                this.isMute = isMute;
            }
        }
    }

    /**
     * 调节文件混音音量大小(包括播放音量和发布音量)
     *
     * @param volume (0-100)
     */
    public void adjustAudioMixingVolume(int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    public void adjustRecordingSignalVolume(int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustRecordingSignalVolume(volume);
        }
    }

    /**
     * 恢复混音
     */
    public int resumeAudioMixing() {
        return null != mRtcEngine ? mRtcEngine.resumeAudioMixing() : -1;
    }

    /**
     * 暂停混音
     */
    public int pauseAudioMixing() {
        return null != mRtcEngine ? mRtcEngine.pauseAudioMixing() : -1;
    }

    /**
     * 开始播放背景音乐（传入需要打开的音乐文件和模式）
     */
    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        // Stops any running mix first so only one file plays; -1 means no engine or a thrown
        // exception, otherwise the engine's start code is returned.
        int startCode = -1;
        if (mRtcEngine != null) {
            mRtcEngine.stopAudioMixing();
            try {
                startCode = mRtcEngine.startAudioMixing(filePath, loopback, false, cycle);
            } catch (Exception e) {
            }
        }
        return startCode;
    }

    /**
     * Precondition: the engine must exist; unlike the other mixing calls there is no null check
     * here or in getAudioMixingDuration, so calling after leaving throws NullPointerException.
     */
    public int getAudioMixingCurrentPosition() {
        return mRtcEngine.getAudioMixingCurrentPosition();
    }

    public int getAudioMixingDuration() {
        return mRtcEngine.getAudioMixingDuration();
    }

    /**
     * Runs at most once until closeKtvModel. Video is enabled for receiving while local capture
     * stays off until startMv. If KTVKit.create throws, the error is printed and ktvKit stays null
     * while isOpenKtv still becomes true, so startMv refuses until the mode is closed and
     * reopened.
     */
    public synchronized void openKtvModel() {
        if (mRtcEngine != null && !isOpenKtv) {
            try {
                ktvKit = KTVKit.create(mRtcEngine, BasicConfig.INSTANCE.getAppContext(), new IKTVKitEventHandler() {

                    @Override
                    public void onPlayerError(int error) {
                        ToastUtils.show("MV播放出现未知错误,可以点击报错向我们反馈哦~~");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRtcEngine.enableVideo();
            mRtcEngine.enableLocalVideo(false);
            isOpenKtv = true;
        }
    }

    public synchronized void closeKtvModel() {
        if (isOpenKtv) {
            // stopPush runs while isPush may still be set, so local video and file playback stop
            // before video is disabled and the kit destroyed.
            stopPush();
            isPlaying = false;
            isOpenKtv = false;
            isLive = false;
            if (mRtcEngine != null) {
                mRtcEngine.disableVideo();
            }
            if (ktvKit != null) {
                KTVKit.destroy();
                ktvKit = null;
            }
        }
    }

    public void stopPush() {
        // Only acts while pushing; it turns off both publishing and capture of local video, then
        // stops the file.
        if (isPush) {
            isPush = false;
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalVideoStream(true);
                mRtcEngine.enableLocalVideo(false);
            }
            if (ktvKit != null) {
                ktvKit.stopPlayVideoFile();
            }
        }
    }

    public synchronized void startMv(String path) {
        // Only the room owner on mic can start. The stored volumes are reapplied so the new file
        // plays at the levels last chosen, including ones set before the kit existed.
        if (ktvKit != null && mRtcEngine != null && isOpenKtv && AvRoomDataManager.get().isOwnerOnMic()) {
            mRtcEngine.enableLocalVideo(true);
            mRtcEngine.muteLocalVideoStream(false);
            ktvKit.openAndPlayVideoFile(path);
            setAccompanyVoice(accompanyVoice);
            setPersonVoice(personVoice);
            isPlaying = true;
            isPush = true;
            isLive = true;
        }
    }

    public synchronized void setupRemoteVideo(VideoCanvas canvas, int uid) {
        // Viewer side: marks playback live without pushing local video.
        if (mRtcEngine != null && isOpenKtv) {
            isPlaying = true;
            isLive = true;
            mRtcEngine.setupRemoteVideo(canvas);
        }
    }

    /**
     * The kit's pause call acts as a toggle; isPlaying flips even with no kit, so it tracks how
     * many times this was called.
     */
    public void playOrPause() {
        if (ktvKit != null) {
            ktvKit.pause();
        }
        isPlaying = !isPlaying;
    }

    /**
     * isAccompany starts true and flips on each call, following the track the kit switched to.
     */
    public void changeAudioStream() {
        if (ktvKit != null) {
            ktvKit.switchAudioTrack();
        }
        isAccompany = !isAccompany;
    }

    public void setAccompanyVoice(double accompanyVoice) {
        // Inclusive range 0 to 1; out-of-range values are ignored, e.g. 1.2 leaves the stored 0.5
        // in place. The value is stored even without a kit so startMv can apply it later.
        if (accompanyVoice < 0 || accompanyVoice > 1) {
            return;
        }
        this.accompanyVoice = accompanyVoice;
        if (ktvKit != null) {
            ktvKit.adjustAccompanyVolume(accompanyVoice);
        }
    }

    public void setPersonVoice(double personVoice) {
        // Same rule as setAccompanyVoice: 0 to 1 inclusive, stored even without a kit, ignored
        // otherwise.
        if (personVoice < 0 || personVoice > 1) {
            return;
        }
        this.personVoice = personVoice;
        if (ktvKit != null) {
            ktvKit.adjustVoiceVolume(this.personVoice);
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPush() {
        return isPush;
    }

    public boolean isAccompany() {
        return isAccompany;
    }

    public boolean isOpenKtv() {
        return isOpenKtv;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public int getRemoteUid() {
        return remoteUid;
    }

    public double getAccompanyVoice() {
        return accompanyVoice;
    }

    public double getPersonVoice() {
        return personVoice;
    }

    @Nullable
    public KTVKit getKtvKit() {
        return ktvKit;
    }

    /**
     * Returns 0 when no kit exists; getPlayDuration does the same.
     */
    public double getPlayPos() {
        return ktvKit == null ? 0 : ktvKit.getCurrentPosition();
    }

    public int getPlayDuration() {
        return ktvKit == null ? 0 : ktvKit.getDuration();
    }

    /**
     * The weak reference keeps queued messages from holding the manager. Message codes: 0 is join
     * success, 1 is a volume report, 2 is a remote mute notice.
     */
    private static class RtcEngineHandler extends Handler {
        private WeakReference<RtcEngineManager> mReference;

        RtcEngineHandler(RtcEngineManager manager) {
            this.mReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager == null) {
                return;
            }
            if (msg.what == 0) {
                // RTC 进入频道成功，获取到用户uid之后，加入网易云IM房间
                if (!get().inRoom) {
                    // Joins the IM room only once between leaveChannel calls.
                    IMNetEaseManager.get().joinAvRoom();
                }
                get().inRoom = true;
                // The recording file is named by the current epoch millis under the app's audio
                // folder on external storage, so each recorded join writes a new file.
                if (rtcEngineManager.needRecord && rtcEngineManager.mRtcEngine != null) {
                    rtcEngineManager.mRtcEngine.startAudioRecording(Environment.getExternalStorageDirectory() + File.separator
                            + BasicConfig.INSTANCE.getAppContext().getPackageName() + "/audio/" + System.currentTimeMillis() + ".aac", 0);
                }
            } else if (msg.what == 1) {
                // 人声检测
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj;
                // Returns before clearing when there is no current room, leaving the previous list
                // in place.
                if (AvRoomDataManager.get().mCurrentRoomInfo == null)
                    return;
                if (rtcEngineManager.speakQueueMembersPosition.size() > 0) {
                    rtcEngineManager.speakQueueMembersPosition.clear();
                }
                // An empty report clears the list but posts no event, so listeners keep the last
                // posted list object, now emptied.
                if (null == infos || infos.length == 0) {
                    return;
                }

                for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : infos) {
                    int userId = audioVolumeInfo.uid;
                    // The local mic is reported as uid 0, so it is mapped to the stored local uid.
                    if (userId == 0) {
                        //获取取不到情况下
                        userId = Integer.valueOf(rtcEngineManager.uid);
                    }
                    // POSITON_NOT_ON_MIC means the user holds no mic position.
                    int micPosition = AvRoomDataManager.get().getMicPosition(userId);
                    //当房主不在说话列表中的时候，因为房主的micPosition是负数且不算在说话列表里面
                    if (userId == AvRoomDataManager.get().mCurrentRoomInfo.getUid()
                            && AvRoomDataManager.get().mCurrentRoomInfo.getType() == RoomInfo.ROOMTYPE_LIGHT_CHAT
                            && micPosition == AvRoomDataManager.POSITON_NOT_ON_MIC) {
                        // In a light chat room the owner holds no seat but still counts as
                        // speaking at position -1, e.g. the owner talking without a seat adds -1
                        // to the list.
                        micPosition = -1;
                    }
                    // A local user heard while holding no seat is switched to audience so their
                    // audio stops publishing; a remote one is muted on this device only.
                    if (micPosition == AvRoomDataManager.POSITON_NOT_ON_MIC && userId == AuthModel.get().getCurrentUid()) {
                        RtcEngineManager.get().setRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                    } else if (micPosition == AvRoomDataManager.POSITON_NOT_ON_MIC && userId != AuthModel.get().getCurrentUid()) {
                        RtcEngineManager.get().setRemoteMute(userId, true);
                    }
                    if (micPosition != AvRoomDataManager.POSITON_NOT_ON_MIC) {
                        rtcEngineManager.speakQueueMembersPosition.add(micPosition);
                    }
                }
                // Posts the live list object, which the next report clears and refills.
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(13)
                        .setMicPositionList(rtcEngineManager.speakQueueMembersPosition));


            } else if (msg.what == 2) {
                //远端用户被静音
                Integer notSpeakingUid = (Integer) msg.obj;
            }
        }
    }


    /**
     * rtc事件回调
     */
    private static class EngineEventHandler extends IRtcEngineEventHandler {
        private WeakReference<RtcEngineManager> mReference;
        /**
         * True until the first onJoinChannelSuccess, so only the first join of this engine sends
         * message 0.
         */
        private boolean isEnter;

        EngineEventHandler(RtcEngineManager manager) {
            this.mReference = new WeakReference<>(manager);
            isEnter = true;
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Logs a channel event with type 1 for join, 3 for rejoin and 2 for leave.
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                    .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                    .append("type", "1")
                    .append("room_id", channel));

            if (mReference.get() != null) {
                if (isEnter) {
                    isEnter = false;
                    mReference.get().handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                    .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                    .append("type", "3")
                    .append("room_id", channel));
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                    .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                    .append("type", "2"));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
        }

        @Override
        public void onActiveSpeaker(int uid) {
            super.onActiveSpeaker(uid);
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
            // 连接质量不好
            if (quality >= 3) {
                // Quality values of 3 and above post room event 38; lower values post nothing.
                RoomEvent roomEvent = new RoomEvent();
                roomEvent.setEvent(38);
                IMNetEaseManager.postRoomEvent(roomEvent);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            // Interruption and loss both post the same event 39.
            RoomEvent roomEvent = new RoomEvent();
            roomEvent.setEvent(39);
            IMNetEaseManager.postRoomEvent(roomEvent);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            RoomEvent roomEvent = new RoomEvent();
            roomEvent.setEvent(39);
            IMNetEaseManager.postRoomEvent(roomEvent);
        }

        /**
         * speakers 是发言者信息。数组长度是0时，代表无人发言；uid= 0, 代表麦克风采集的音量。
         * totalVolume 是混音后的总音量，范围 0~255。
         */
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager == null)
                return;
            // Passes the array as a message so it is processed on the handler's Looper thread.
            Message message = rtcEngineManager.handler.obtainMessage();
            message.what = 1;
            message.obj = speakers;
            rtcEngineManager.handler.sendMessage(message);
        }


        /**
         * 当指定的远端用户在指定频道内静音或取消静音时，本地会收到该远端用户通过此回调发来的通知
         */
        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager == null)
                return;
            // Only mute notices are forwarded; unmute notices are dropped.
            if (muted) {
                Message message = rtcEngineManager.handler.obtainMessage();
                message.what = 2;
                message.obj = uid;
                rtcEngineManager.handler.sendMessage(message);
            }
        }

        /**
         * 当用户角色发生改变时，会收到该回调
         */
        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            // Becoming broadcaster reapplies the stored mute flag so a muted user stays muted
            // after a role change.
            if (newRole == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER) {
                get().setMute(get().isMute);
            }
        }

        /**
         * 混音结束回调
         */
        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            // Tells room listeners through the chat room event stream that the mix file ended.
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(40));
        }

        /**
         * 通知应用程序第一个远程视频解码器已经在指定的 uid 中解码
         *
         * @param uid     远程用户uid
         * @param width   视频流宽度（像素）
         * @param height  视频流高度（像素）
         * @param elapsed 句柄进入到第一个远程视频被解码用去的时长
         */
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // Posts the uid on RxBus first, then stores it for getRemoteUid.
            RxBus.get().post(new RemoteVideoEvent(uid));
            get().remoteUid = uid;
        }
    }
}
