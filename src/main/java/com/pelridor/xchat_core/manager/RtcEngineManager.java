/*
 * Wraps a single Agora RtcEngine for voice rooms: it joins a channel named after the room id, sets
 * the client role from mute and ownership state, mutes remote streams and drives audio mixing and
 * recording. The engine is created on the first join and dropped on leave or reset, so the next
 * join builds a new one. Engine callbacks arrive in EngineEventHandler, which either emits
 * RoomEvent codes on the chat-room observable or posts messages to RtcEngineHandler. That handler
 * runs the first-join room hook and turns volume reports into the list of speaking mic positions,
 * muting anyone heard who holds no mic.
 */
package com.pelridor.xchat_core.manager;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.statistic.LogFactory;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_core.statistic.protocol.LogProtocol;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.config.BasicConfig;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RtcEngineManager {

    private Handler handler;
    //是否加入过语音房
    private boolean inRoom;
    //麦上说话的人的position
    private List<Integer> speakMembersPosition;
    //说话中的麦上的人的position
    private List<Integer> speakQueueMembersPosition;
    //是否是观众模式
    public boolean isAudienceRole;
    //是否被自己禁麦
    public boolean isMute;
    //自己是否设置了房间静音
    public boolean isRemoteMute;
    //是否需要录音
    private boolean needRecord;
    //rtc engine
    private RtcEngine mRtcEngine;
    //自己的uid
    private String uid;
    private Map<String, Integer> speakers;

    /**
     * The Handler is built with no looper argument, so it binds to the looper of the thread that
     * first calls get(); posted engine callbacks are handled on that thread.
     */
    private RtcEngineManager() {
        handler = new RtcEngineHandler(this);
        System.out.println("hehehehe" + RtcEngine.getSdkVersion());
        speakMembersPosition = new ArrayList<>();
        speakQueueMembersPosition = new ArrayList<>();
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, on the first call to get(), with no
     * explicit locking.
     */
    private static final class Helper {
        private static final RtcEngineManager INSTANCE = new RtcEngineManager();
    }

    public static RtcEngineManager get() {
        return Helper.INSTANCE;
    }

    /**
     * AvRoomDataManager must already hold the current room. The owner gets role 1 unless the room
     * type is 3; everyone else gets 2. Example: owner uid 100 joins a type 1 room as role 1, and a
     * type 3 room as role 2. setRole runs after the join because it does nothing while no engine
     * exists.
     */
    public void startRtcEngine(long uid) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        joinChannel(roomInfo.getRoomId(), uid);
        if (roomInfo.getUid() == uid && roomInfo.getType() != 3) {
            setRole(1);
        } else {
            setRole(2);
        }
    }

    /**
     * Fresh joins go through initRtcEngine, which clears the mute flags and stores the uid; the
     * rejoin methods skip that step.
     */
    private void joinChannel(long channelId, long uid) {
        initRtcEngine(channelId, uid, 0, 1);
    }

    /**
     * needRecord is read when the join succeeds, so it has to be set before the join starts.
     */
    public void joinHighQualityChannel(long channelId, long uid, boolean needRecord) {
        this.needRecord = needRecord;
        initRtcEngine(channelId, uid, 5, 4);
    }

    /**
     * Keeps isMute and isRemoteMute from the previous session and pushes the remembered remote
     * mute back to the engine after joining.
     */
    public void reJoinChannel(long channelId, long uid) {
        enterChannel(channelId, (int) uid, 0, 1);
        setRemoteMute(isRemoteMute);
    }

    public void reJoinHighQualityChannel(long channelId, long uid, boolean needRecord) {
        this.needRecord = needRecord;
        enterChannel(channelId, (int) uid, 5, 3);
        setRemoteMute(isRemoteMute);
    }

    private void initRtcEngine(long channelId, long uid, int profile, int scenario) {
        // Kept as text; the volume handler parses it back to replace the uid 0 that the engine
        // reports for the local user.
        this.uid = "" + uid;
        isMute = false;
        isRemoteMute = false;
        enterChannel(channelId, (int) uid, profile, scenario);
    }

    /**
     * The uid is narrowed to int for the engine, so a long above Integer.MAX_VALUE wraps around.
     * Profile and scenario take effect only when this call creates the engine; if one already
     * exists they are ignored and only the join runs.
     */
    private void enterChannel(long channelId, int uid, int profile, int scenario) {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(BasicConfig.INSTANCE.getAppContext(), "YOUR_AGORA_APP_ID", new EngineEventHandler(this));
            } catch (Exception e) {
                // Creation failures are rethrown unchecked with the full stack trace text, so the
                // setup lines below never run on a null engine.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.setAudioProfile(profile, scenario);//自定义profile
            mRtcEngine.enableAudioVolumeIndication(1500, 3); // 设置返回音量提示间隔为1500ms
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);// 默认使用扬声器播放
            // The engine log goes under external storage at <package>/log/agora-rtc.log.
            mRtcEngine.setLogFile(Environment.getExternalStorageDirectory() + File.separator
                    + BasicConfig.INSTANCE.getAppContext().getPackageName() + "/log/agora-rtc.log");
        }
        // The channel name is the decimal room id; no token and no extra info are passed.
        mRtcEngine.joinChannel(null, String.valueOf(channelId), null, uid);
    }

    /**
     * Returns the engine's result, or -1 when no engine exists.
     */
    public int stopAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.stopAudioMixing();
        }
        return -1;
    }

    /***
     * 重置链接
     */
    public void resetChannel() {
        // Dropping the engine forces the next enterChannel to create and configure a new one.
        // Unlike leaveChannel, the role, mute, record and inRoom flags are kept.
        if (mRtcEngine != null) {
            /** 关闭音乐 */
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (handler != null) {
            // Discards queued join and volume messages so they are not handled after the channel
            // is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /***
     * 离开房间
     */
    public void leaveChannel() {
        if (mRtcEngine != null) {
            /** 关闭音乐 */
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isAudienceRole = true;
        isMute = false;
        isRemoteMute = false;
        needRecord = false;
        // With inRoom false, the next successful join calls joinAvRoom again.
        inRoom = false;
    }

    /***
     *  所在麦序是否正在说话
     */
    public boolean isSpeaking(int micPosition) {
        // Both lists are created in the constructor, so the false branch is only a guard.
        if (speakMembersPosition != null) {
            return speakMembersPosition.contains(micPosition);
        } else {
            return false;
        }
    }

    /**
     * Reflects the mic positions from the latest volume report handled by RtcEngineHandler.
     */
    public boolean isQueueSpeaking(int micPosition) {
        if (speakQueueMembersPosition != null) {
            return speakQueueMembersPosition.contains(micPosition);
        } else {
            return false;
        }
    }

    /***
     *  设置是否静音所有远端音频
     */
    public void setRemoteMute(boolean remoteMute) {
        if (mRtcEngine != null) {
            int result = mRtcEngine.muteAllRemoteAudioStreams(remoteMute);
            // The flag changes only when the engine returns 0, so it mirrors the last successful
            // call and is what the rejoin methods reapply.
            if (result == 0) {
                this.isRemoteMute = remoteMute;
            }
        }
    }

    /***
     *  设置是否静音指定用户的音频
     */
    public void setRemoteMute(int uid, boolean remoteMute) {
        if (mRtcEngine != null) {
            // The engine's result is ignored and no per-user flag is kept.
            mRtcEngine.muteRemoteAudioStream(uid, remoteMute);
        }
    }

    public void setRemoteMute(ChatRoomMember chatRoomMember, boolean remoteMute) {
        if (chatRoomMember != null && !TextUtils.isEmpty(chatRoomMember.getAccount())) {
            String account = chatRoomMember.getAccount();
            // The account must be numeric, since Integer.valueOf throws NumberFormatException
            // otherwise; account 0 is skipped.
            Integer integer = Integer.valueOf(account);
            if (integer != 0) {
                get().setRemoteMute(integer, remoteMute);
            }
        }
    }

    public void setRole(int role) {
        if (mRtcEngine != null) {
            // 禁麦时以观众身份加入
            int clientRole = isMute ? 2 : role;
            mRtcEngine.setClientRole(clientRole, "");
            // isAudienceRole follows the requested role, not the one sent: with isMute true,
            // setRole(1) sends 2 to the engine yet leaves isAudienceRole false.
            isAudienceRole = role != 1;
        }
    }

    public void setMute(boolean mute) {
        if (mRtcEngine != null) {
            // Muting switches to role 2 and unmuting to role 1 whatever role was set before;
            // isMute changes only if the engine accepts the role.
            int role = mute ? 2 : 1;
            int result = mRtcEngine.setClientRole(role, "");
            if (result == 0) {
                isMute = mute;
            }
        }
    }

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

    public int resumeAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.resumeAudioMixing();
        }
        return -1;
    }

    public int pauseAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.pauseAudioMixing();
        }
        return -1;
    }

    public int startAudioMixing(String finalFilePath, boolean isLoop, int cycle) {
        if (mRtcEngine != null) {
            // Any running mix is stopped first so only one file plays at a time; an exception from
            // the start call is reported as -1, the same as a missing engine. The third argument
            // is always false.
            mRtcEngine.stopAudioMixing();
            try {
                return mRtcEngine.startAudioMixing(finalFilePath, isLoop, false, cycle);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    private static class EngineEventHandler extends IRtcEngineEventHandler {

        /**
         * Weak so the listener held by the engine does not keep the manager reachable; each
         * callback that uses the manager checks get() for null.
         */
        private WeakReference<RtcEngineManager> mReference;

        EngineEventHandler(RtcEngineManager rtcEngineManager) {
            mReference = new WeakReference<>(rtcEngineManager);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // A join logs type "1", a rejoin "3" and a leave "2", the leave without a room id.
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                    .append("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                    .append("type", "1")
                    .append("room_id", channel));
            if (mReference.get() != null) {
                // Message 0 is handled on the handler's looper, which runs the room-join hook and
                // starts recording.
                mReference.get().handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                    .append("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                    .append("type", "3")
                    .append("room_id", channel));
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                    .append("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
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
            // Qualities of 3 and above emit room event 38; lower values emit nothing.
            if (quality >= 3) {
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(38));
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            // Interruption and loss both emit the same event 39.
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(39));
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(39));
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager != null) {
                Message msg = rtcEngineManager.handler.obtainMessage();
                msg.what = 1;
                // The speakers array is handed to the handler by reference as message 1.
                msg.obj = speakers;
                rtcEngineManager.handler.sendMessage(msg);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            RtcEngineManager rtcEngineManager = mReference.get();
            // Only mute changes are posted, as message 2 carrying the uid; unmutes are dropped.
            if (rtcEngineManager != null && muted) {
                Message msg = rtcEngineManager.handler.obtainMessage();
                msg.what = 2;
                msg.obj = uid;
                rtcEngineManager.handler.sendMessage(msg);
            }
        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(40));
        }
    }

    private static class RtcEngineHandler extends Handler {
        private WeakReference<RtcEngineManager> mReference;

        RtcEngineHandler(RtcEngineManager rtcEngineManager) {
            mReference = new WeakReference<>(rtcEngineManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager == null) {
                return;
            }
            if (msg.what == 0) {
                // inRoom limits joinAvRoom to the first successful join since the last
                // leaveChannel; rejoin callbacks post nothing here.
                if (!RtcEngineManager.get().inRoom) {
                    IMNetEaseManager.get().joinAvRoom();
                }
                RtcEngineManager.get().inRoom = true;
                // Recording goes to <package>/audio/<current millis>.aac under external storage.
                if (rtcEngineManager.needRecord) {
                    rtcEngineManager.mRtcEngine.startAudioRecording(Environment.getExternalStorageDirectory() + File.separator
                            + BasicConfig.INSTANCE.getAppContext().getPackageName() + "/audio/" + System.currentTimeMillis() + ".aac", 0);
                }
            } else if (msg.what == 1) {//声音强度
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj;
                // Reports are ignored while no room is current. The position list is cleared and
                // refilled on each report, and that same list object is sent with event 13.
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    if (rtcEngineManager.speakQueueMembersPosition.size() > 0) {
                        rtcEngineManager.speakQueueMembersPosition.clear();
                    }
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        int uid;
                        if (speaker.uid == 0) {
                            // The engine reports the local user as uid 0, so the stored own uid is
                            // used instead.
                            uid = Integer.valueOf(rtcEngineManager.uid);
                        } else {
                            uid = speaker.uid;
                        }
                        // Integer.MIN_VALUE is treated as holding no mic.
                        int position = AvRoomDataManager.get().getMicPosition(uid);
                        /** 房主不在麦位上时按 -1 号位处理 */
                        if (uid == AvRoomDataManager.get().mCurrentRoomInfo.getUid()
                                && AvRoomDataManager.get().mCurrentRoomInfo.getType() == 2) {
                            if (position == Integer.MIN_VALUE) {
                                position = -1;
                            }
                        }
                        // A local user heard without a mic is switched to role 2; a remote one has
                        // their stream muted. Example: own uid 100 on mic 0 and remote uid 200 on
                        // no mic gives the list [0] and mutes 200.
                        if (position == Integer.MIN_VALUE && uid == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                            RtcEngineManager.get().setRole(2);
                        } else if (position == Integer.MIN_VALUE && uid != CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                            RtcEngineManager.get().setRemoteMute(uid, true);
                        }
                        if (position != Integer.MIN_VALUE) {
                            rtcEngineManager.speakQueueMembersPosition.add(position);
                        }
                    }
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(13).setMicPositionList(rtcEngineManager.speakQueueMembersPosition));
                }
            } else if (msg.what == 2) {
                Integer uid = (Integer) msg.obj;
            }
        }
    }
}
