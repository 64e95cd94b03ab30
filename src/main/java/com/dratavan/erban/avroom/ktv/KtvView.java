/*
 * Shows the KTV panel of a voice room: a play area carrying either the local karaoke video or
 * another user's video, and a status area overlaid on it holding one of four panels (no song,
 * countdown before singing, command controls, or a choose-song prompt). Each create method builds
 * a panel and places it in the status area, and hideView hides that area; currentView records
 * whether a panel is up, so a tap toggles between hiding and opening one. Events from RxBus switch
 * panels, drive playback and refresh the close button on the main thread. Panel timers live in
 * fields and are disposed when replaced and when the view leaves the window.
 */
package com.dratavan.erban.avroom.ktv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_core.room.ktv.event.RemoteVideoEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import io.agora.ktvkit.VideoPlayerView;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * ktv内容
 */
public class KtvView extends CardView {

    private Context context;
    private FrameLayout statusContainer;
    private FrameLayout playContainer;
    /**
     * Rotates the no-song tips every five seconds; disposed before a new no-song panel starts its
     * own rotation.
     */
    private Disposable noSongTimer;
    /**
     * Countdown of the prepare panel, set through onSubscribe so a newer prepare panel can dispose
     * the older countdown.
     */
    private Disposable prepareTimer;
    /**
     * Holds the two RxBus subscriptions from subscribeEvents; it is disposed only in
     * onDetachedFromWindow.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Refreshes song progress once a second while the command panel is up; hideView and
     * cancelSeekTimer stop it.
     */
    private Disposable seekTimer;
    private VideoPlayerView videoPlayerView;

    /**
     * Non-null while a panel is shown in the status area; the click listener reads it to choose
     * between hiding and opening a panel.
     */
    @Nullable
    private View currentView;

    /**
     * True while the no-song panel is the one shown; the list-change event reads it to decide
     * whether to hide that panel or build it again.
     */
    private boolean noSongMode;
    /**
     * Static, so the value is shared by every KtvView instance. While true, setupRemoteVideo
     * leaves the countdown panel up, and the countdown hides the status area at its end only if it
     * is still true.
     */
    public static boolean isPreparing;
    /**
     * Inflated once on the first createCommandView call and reused by every later call.
     */
    private View commandView;
    /**
     * Close button of the no-song panel while that panel is shown; event type 13 refreshes it and
     * hideView clears it.
     */
    private ImageButton closeButton;


    public KtvView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in initView, so the layout, click listeners and RxBus subscriptions
     * exist as soon as the view is built.
     */
    public KtvView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.layout_ktv_view, this);
        setRadius(ScreenUtil.dip2px(10));
        compositeDisposable = new CompositeDisposable();
        //播放
        playContainer = findViewById(R.id.play_container);
        //控制
        statusContainer = findViewById(R.id.status_container);
        // The same listener is set on the card and both containers, so a tap on any of them
        // toggles the overlay unless a child consumes it.
        setOnClickListener(clickListener);
        statusContainer.setOnClickListener(clickListener);
        playContainer.setOnClickListener(clickListener);

        // When this client pushes the stream, the local karaoke player goes into the play
        // container before anything else is decided.
        showLocalPlayer(RtcEngineManager.get().isPush());
        //判断当前是否在播放音乐
        boolean playing = RtcEngineManager.get().isLive() && KtvMusicManager.INSTANCE.getMusicList().size() != 0;
        // Music counts as playing only when the engine is live and the song list is non-empty; a
        // non-pushing client then shows the remote uid's video, while an idle room gets the
        // no-song panel at once.
        if (playing) {
            if (!RtcEngineManager.get().isPush()) {
                setupRemoteVideo(RtcEngineManager.get().getRemoteUid());
            }
        } else {
            currentView = createNoSongView();
        }

        subscribeEvents();
    }

    private void subscribeEvents() {
        // Both streams are observed on the main thread because their handlers change views, and
        // both disposables go into compositeDisposable so a single dispose on detach ends them.
        Disposable subscribe = RxBus.get().toObservable(RemoteVideoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> setupRemoteVideo(event.getUid()));

        Disposable disposable = RxBus.get().toObservable(KtvEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> handleKtvEvent(event));

        compositeDisposable.addAll(subscribe, disposable);
    }

    private void handleKtvEvent(KtvEvent event) {
        MusicInfo musicInfo = event.getMusicInfo();
        // Event types not listed below are ignored.
        switch (event.getType()) {
            // Type 2 opens the countdown panel for the given song; without song info nothing
            // changes.
            case 2:
                if (musicInfo != null) {
                    currentView = createPrepareView(musicInfo);
                }
                break;
            // Type 7 always replaces whatever is shown with the no-song panel.
            case 7:
                currentView = createNoSongView();
                break;
            // Types 8 and 9 act only for the pushing client: 8 calls playOrPause only while
            // playing and 9 only while not playing, so a repeated event finds the state already
            // changed and does nothing.
            case 8:
                if (RtcEngineManager.get().isPush() && RtcEngineManager.get().isPlaying()) {
                    RtcEngineManager.get().playOrPause();
                }
                break;
            case 9:
                if (RtcEngineManager.get().isPush() && !RtcEngineManager.get().isPlaying()) {
                    RtcEngineManager.get().playOrPause();
                }
                break;
            // Type 11 reconciles the panel with the song list. Example: the last song is removed,
            // size becomes 0 while noSongMode is false, so the no-song panel is built; when songs
            // arrive while it shows, it is hidden.
            case 11:
                //如果歌曲数量大于0
                if (KtvMusicManager.INSTANCE.getMusicList().size() > 0 && noSongMode) {
                    hideView();
                }
                if (KtvMusicManager.INSTANCE.getMusicList().size() == 0 && !noSongMode) {
                    currentView = createNoSongView();
                }
                break;
            // Type 13 has an effect only while the no-song panel's close button is tracked.
            case 13:
                //如果切换到了closeButton，需要重新更新一下管理员关闭按钮状态
                if (closeButton != null) {
                    updateCloseButton(closeButton);
                }
                break;
        }
    }

    /**
     * Shows another user's video in the play container. It returns at once for the local user's
     * own uid and whenever this client pushes. Outside the countdown it hides any panel so the
     * video is visible; during the countdown that panel stays. The earlier renderer is removed
     * before a new SurfaceView is added, so the container ends with exactly this one view.
     */
    public synchronized void setupRemoteVideo(int uid) {
        if (AccountUtils.getCurrentUid() == uid || RtcEngineManager.get().isPush()) {
            return;
        }
        if (!isPreparing) {
            hideView();
        }
        playContainer.removeAllViews();
        SurfaceView surfaceView = RtcEngine.CreateRendererView(context.getApplicationContext());
        playContainer.addView(surfaceView);
        RtcEngineManager.get().setupRemoteVideo(new VideoCanvas(surfaceView, 3, uid), uid);

    }

    /**
     * Auto-hide task posted on playContainer by the command and choose-song panels;
     * removeCallbacks with this same reference cancels a pending hide.
     */
    private Runnable hideViewTask = () -> hideView();

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An open panel is hidden; otherwise user type 4 gets the choose-song prompt and every
            // other type gets the command controls.
            if (currentView != null) {
                hideView();
            } else {
                if (getUserType() == 4) {
                    //其他人
                    currentView = createChooseSongView();
                } else {
                    //主播 管理员 房主
                    currentView = createCommandView();
                }
            }
        }
    };

    /**
     * Five tips cycled in order by the no-song panel's timer.
     */
    private String[] tips = {
            "点击“我要点歌”按钮可进行点歌哦~",
            "建议唱歌的小兔子上麦点歌，以免有声音延迟",
            "演唱时,佩戴耳机效果更佳哦~",
            "耳机离嘴唇一定距离可防止喷麦",
            "演唱时试试由腹部发声，会有意外收获"
    };

    /**
     * Builds the panel for a room without a song and shows it. It clears the countdown flag and
     * cancels any pending auto-hide, so this panel stays until an event or a tap removes it.
     */
    private View createNoSongView() {
        noSongMode = true;
        isPreparing = false;
        playContainer.removeCallbacks(hideViewTask);
        final View view = inflate(context, R.layout.layout_ktv_no_song, null);
        final NoSongViewHolder holder = new NoSongViewHolder(view);
        // An empty click handler consumes taps on the panel, so they do not reach the container's
        // toggle listener and close it.
        view.setOnClickListener(v -> {
        });
        Logger.i("显示无人唱歌的ui");
        closeButton = holder.ibClose;
        updateCloseButton(holder.ibClose);
        // The previous rotation is disposed so at most one tip timer keeps running.
        if (noSongTimer != null) {
            noSongTimer.dispose();
        }
        // Ticks start at 0 and arrive every 5 s; tick % 5 picks the tip, so tick 7 shows tips[2]
        // and the list wraps after tick 4.
        noSongTimer = Observable.interval(0, 5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> holder.tvTips.setText(tips[(int) (tick % tips.length)]));
        holder.tvChooseSong.setOnClickListener(v -> KtvSelectSongActivity.launch(context, true));
        showView(view);
        return view;
    }


    private View createCommandView() {
        // Schedules a hide after 3000 ms; hideView and the no-song and countdown panels cancel it.
        playContainer.postDelayed(hideViewTask, 3000);
        if (commandView == null) {
            commandView = inflate(context, R.layout.layout_ktv_command, null);
        }
        // A new holder binds to the reused panel on each call, and every listener below is set
        // again, replacing the earlier ones.
        final CommandViewHolder holder = new CommandViewHolder(commandView);

        // Only the singer (type 3) sees the progress group.
        if (getUserType() != 3) {
            //非主播隐藏进度
            holder.group.setVisibility(GONE);
        } else {
            holder.group.setVisibility(VISIBLE);
        }

        holder.tvSongName.setText(KtvMusicManager.INSTANCE.getCurrMusic().getMusicName());

        updatePlayButton(holder);
        updateCloseButton(holder.ibClose);
        updateAccompanyButton(holder.tvChangeAudio);

        // The label is re-read from the engine after switching, so it shows the new audio state
        // before the panel hides.
        holder.tvChangeAudio.setOnClickListener(v -> {
            RtcEngineManager.get().changeAudioStream();
            updateAccompanyButton(holder.tvChangeAudio);
            hideView();
        });

        holder.tvCommitErr.setOnClickListener(v -> {
            KtvErrorReportDialog.newInstance(context, KtvMusicManager.INSTANCE.getCurrMusic().getMusicId()).show();
        });

        // Only the pushing client toggles playback; others just get the icon refreshed and the
        // panel hidden.
        holder.ivPlayOrPause.setOnClickListener(v -> {
            if (RtcEngineManager.get().isPush()) {
                RtcEngineManager.get().playOrPause();
            }
            updatePlayButton(holder);
            hideView();
        });

        holder.ivSwitchSong.setOnClickListener(v -> {
            KtvMusicManager.INSTANCE.switchSong(true);
            hideView();
        });

        // Engine volumes are scaled by 100 for the seek bar: a volume of 0.5 shows as progress 50,
        // and the listener divides back.
        holder.sbAccompanyVoice.setProgress((int) (RtcEngineManager.get().getAccompanyVoice() * 100));
        holder.sbAccompanyVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onAccompanyVoiceChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        holder.sbPersonVoice.setProgress((int) (RtcEngineManager.get().getPersonVoice() * 100));
        holder.sbPersonVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onPersonVoiceChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Any running seek timer is cancelled first so only one refresh loop updates the panel.
        cancelSeekTimer();
        // The interval runs on the main-thread scheduler with zero initial delay, so progress and
        // remaining time appear at once and then every second.
        seekTimer = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(tick -> setSeekDuration(holder));
        // showView clears the status area before adding, which also detaches the reused panel if
        // it is still there from an earlier show; adding a view that already has a parent would
        // throw.
        showView(commandView);
        return commandView;
    }

    /**
     * Does nothing when no timer runs; otherwise disposes it and clears the field so the next call
     * finds null.
     */
    private void cancelSeekTimer() {
        if (seekTimer != null && !seekTimer.isDisposed()) {
            seekTimer.dispose();
            seekTimer = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setSeekDuration(CommandViewHolder holder) {
        // Runs each second with the play position as a fraction of the song. Example: duration
        // 200000 ms gives totalTime 200 s; at 0.25 the bar shows 25 and 200 - 50 = 150 s remain,
        // shown as -2:30. A position past 1 gives a negative remainder, which is clamped to 0.
        double currPos = RtcEngineManager.get().getPlayPos();
        holder.sbSongCurrentPosition.setProgress((int) (currPos * 100.0));
        holder.sbSongCurrentPosition.setClickable(false);
        // Returning true consumes every touch, so the user cannot drag the progress bar.
        holder.sbSongCurrentPosition.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        int totalTime = RtcEngineManager.get().getPlayDuration() / 1000;
        int surplusTime = (int) (totalTime - totalTime * currPos);
        if (surplusTime < 0) {
            surplusTime = 0;
        }
        int min = surplusTime / 60;
        int sec = surplusTime % 60;
        String secString = String.valueOf(sec);
        // Seconds are padded to two digits: 185 s remaining gives min 3, sec 5, shown as -3:05.
        if (sec < 10) {
            secString = "0" + secString;
        }
        holder.tvSurplusTime.setText("-" + min + ":" + secString);

    }

    /**
     * Divides progress by 100 for the engine, so progress 75 sets 0.75. fromUser is not checked,
     * so setProgress calls made in code also reach the engine.
     */
    static final void onAccompanyVoiceChanged(SeekBar seekBar, int progress, boolean fromUser) {
        RtcEngineManager.get().setAccompanyVoice(progress / 100.0);
    }

    static final void onPersonVoiceChanged(SeekBar seekBar, int progress, boolean fromUser) {
        RtcEngineManager.get().setPersonVoice(progress / 100.0);
    }

    /**
     * The icon follows the engine's playing state at the moment of the call: pause icon while
     * playing, play icon otherwise.
     */
    private void updatePlayButton(CommandViewHolder holder) {
        if (RtcEngineManager.get().isPlaying()) {
            holder.ivPlayOrPause.setImageResource(R.drawable.icon_ktv_pause);
        } else {
            holder.ivPlayOrPause.setImageResource(R.drawable.icon_ktv_play);
        }
    }

    /**
     * When the accompaniment flag is off the label reads 原唱 in the highlight color; when it is on
     * it reads 伴奏 in translucent white.
     */
    private void updateAccompanyButton(SuperTextView tvChangeAudio) {
        if (!RtcEngineManager.get().isAccompany()) {
            tvChangeAudio.setTextColor(getResources().getColor(R.color.color_CCFF5B69));
            tvChangeAudio.setText("原唱");
        } else {
            tvChangeAudio.setTextColor(getResources().getColor(R.color.white_transparent_60));
            tvChangeAudio.setText("伴奏");
        }
    }

    /**
     * Builds the countdown panel shown before a song starts. It cancels any pending auto-hide,
     * sets the shared preparing flag and leaves no-song mode.
     */
    private View createPrepareView(MusicInfo musicInfo) {
        playContainer.removeCallbacks(hideViewTask);
        isPreparing = true;
        noSongMode = false;
        final View view = inflate(context, R.layout.layout_ktv_prepare, null);
        view.setOnClickListener(v -> {
        });

        final PrepareViewHolder holder = new PrepareViewHolder(view);
        // Avatars load only when the singer is found in the room queue with member info; otherwise
        // the image views keep their layout defaults.
        final RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(musicInfo.getUid()));
        if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
            ImageLoader.loadAvatar(context, roomQueueInfo.mChatRoomMember.getAvatar(), holder.ivAvatar);
            ImageLoader.loadAvatarBackground(context, roomQueueInfo.mChatRoomMember.getAvatar(), holder.ivSingerAvatarBg, 24, 10);
        }
        holder.tvNoUser.setText(musicInfo.getUserNick() + " 请准备");
        updateCloseButton(holder.ibClose);

        // The older countdown is disposed so its completion cannot hide this panel early.
        if (prepareTimer != null) {
            prepareTimer.dispose();
        }
        final long currentUid = AccountUtils.getCurrentUid();
        // The singer's own client gets the local karaoke player in the play container.
        showLocalPlayer(currentUid == musicInfo.getUid());
        // Emits 0, 1, 2 and 3 one second apart starting immediately, and completes right after the
        // last value, about three seconds in.
        Observable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object tick) {
                        updateCountdown((Long) tick);
                    }

                    public void updateCountdown(Long tick) {
                        // 3 - tick is computed as a number before the string is joined, so tick 1
                        // gives a text starting with 2 and tick 3 one starting with 0.
                        holder.tvSongName.setText(3 - tick + "秒后开始演唱: " + musicInfo.getMusicName());
                    }

                    @Override
                    public void onComplete() {
                        // If another panel or hideView already ended the preparing state,
                        // completion leaves the current panel alone.
                        if (isPreparing) {
                            hideView();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the subscription here lets the next prepare panel and
                        // onDetachedFromWindow dispose it.
                        prepareTimer = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });


        showView(view);
        return view;
    }

    /**
     * Prompt for users who are not the singer, owner or admin: it shows the current song's name
     * and a button that opens song selection, and hides itself after 3000 ms unless that hide is
     * cancelled.
     */
    private View createChooseSongView() {
        playContainer.postDelayed(hideViewTask, 3000);
        final View view = inflate(context, R.layout.layout_ktv_choose_song, null);
        final ChooseSongViewHolder holder = new ChooseSongViewHolder(view);
        holder.tvTips.setText(KtvMusicManager.INSTANCE.getCurrMusic().getMusicName());
        holder.tvChooseSong.setOnClickListener(v -> KtvSelectSongActivity.launch(context, true));

        showView(view);

        return view;
    }


    /**
     * Makes the status area visible with exactly one child, the given panel.
     */
    private void showView(View createView) {
        statusContainer.setVisibility(VISIBLE);
        statusContainer.removeAllViews();
        statusContainer.addView(createView);
    }

    /**
     * Panel state and the pending auto-hide are reset only when a panel is recorded; the
     * close-button reference and the seek timer are cleared in every case.
     */
    private void hideView() {
        if (currentView != null) {
            noSongMode = false;
            isPreparing = false;
            playContainer.removeCallbacks(hideViewTask);
            statusContainer.setVisibility(GONE);
            currentView = null;
        }
        closeButton = null;
        cancelSeekTimer();
    }

    /**
     * Checks run in order and the first match wins: the current song's singer is 3 even if also
     * owner or admin, then owner is 1, admin 2, and anyone else 4.
     */
    private int getUserType() {
        if (KtvMusicManager.INSTANCE.getCurrMusic().getUid() == (AccountUtils.getCurrentUid())) {//主播
            return 3;
        } else if (AvRoomDataManager.get().isRoomOwner()) {//房主
            return 1;
        } else if (AvRoomDataManager.get().isRoomAdmin()) {//管理员
            return 2;
        } else {//其他人
            return 4;
        }
    }

    static class ChooseSongViewHolder {

        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.tv_choose_song)
        SuperTextView tvChooseSong;

        ChooseSongViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the command panel; because that panel is reused, a new holder binds to the same
     * views on each createCommandView call.
     */
    static class CommandViewHolder {

        @BindView(R.id.ib_close)
        ImageButton ibClose;
        @BindView(R.id.tv_change_audio)
        SuperTextView tvChangeAudio;
        @BindView(R.id.tv_song_name)
        TextView tvSongName;
        @BindView(R.id.tv_commit_err)
        TextView tvCommitErr;
        @BindView(R.id.iv_play_or_pause)
        ImageView ivPlayOrPause;
        @BindView(R.id.iv_switch_song)
        ImageView ivSwitchSong;
        @BindView(R.id.sb_person_voice)
        SeekBar sbPersonVoice;
        @BindView(R.id.sb_accompany_voice)
        SeekBar sbAccompanyVoice;
        @BindView(R.id.sb_song_current_position)
        SeekBar sbSongCurrentPosition;
        @BindView(R.id.group_seek_bar)
        Group group;
        @BindView(R.id.tv_surplus_time)
        TextView tvSurplusTime;

        CommandViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the no-song panel; its close button is also kept in closeButton for later
     * refreshes.
     */
    static class NoSongViewHolder {

        @BindView(R.id.tv_no_user)
        TextView tvNoUser;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.tv_choose_song)
        SuperTextView tvChooseSong;
        @BindView(R.id.ib_close)
        ImageButton ibClose;

        NoSongViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the countdown panel; tvSongName carries the countdown text.
     */
    static class PrepareViewHolder {

        @BindView(R.id.ib_close)
        ImageButton ibClose;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_no_user)
        TextView tvNoUser;
        @BindView(R.id.tv_song_name)
        TextView tvSongName;
        @BindView(R.id.tv_tips)
        SuperTextView tvTips;
        @BindView(R.id.iv_singer_avatar_bg)
        ImageView ivSingerAvatarBg;

        PrepareViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Only managers see the button. INVISIBLE keeps its layout space. Closing asks for
     * confirmation before notifyKtvClose runs.
     */
    private void updateCloseButton(ImageButton ibClose) {
        if (AvRoomDataManager.get().isManager()) {
            ibClose.setVisibility(VISIBLE);
            // setOnClickListener replaces any earlier handler, so refreshing the same button
            // leaves one dialog listener.
            ibClose.setOnClickListener(view -> new DialogManager(context)
                    .showOkCancelDialog((CharSequence) "关闭KTV后,所有歌曲将被删除！", (CharSequence) "确定", (CharSequence) "取消",
                            (DialogManager.DialogActionListener) KtvView::notifyKtvClose
                    ));
        } else {
            ibClose.setVisibility(INVISIBLE);
        }
    }

    /**
     * Posts KtvEvent(1) locally and sends a 2711 music message with an empty MusicInfo. The sent
     * message is then added through IMNetEaseManager.
     */
    static final void notifyKtvClose() {
        RxBus.get().post(new KtvEvent(1));
        KtvViewHelper.sendMusicMessage(CustomAttachment.CUSTOM_MSG_SUB_KTV_CLOSE, new MusicInfo())
                .subscribe(message -> IMNetEaseManager.get().addMessages(message), Throwable::printStackTrace);
    }

    /**
     * Disposes the RxBus subscriptions and every panel timer, so none of their callbacks write to
     * these views after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (noSongTimer != null) {
            noSongTimer.dispose();
        }

        if (prepareTimer != null) {
            prepareTimer.dispose();
        }
        cancelSeekTimer();

    }

    /**
     * Does nothing unless asked and the engine has a karaoke kit; otherwise it replaces the play
     * container's contents with a new player view placed as a media overlay above other surfaces
     * in the window.
     */
    private void showLocalPlayer(boolean show) {
        if (show && RtcEngineManager.get().getKtvKit() != null) {
            playContainer.removeAllViews();
            videoPlayerView = new VideoPlayerView(context, RtcEngineManager.get().getKtvKit());
            videoPlayerView.setZOrderMediaOverlay(true);
            playContainer.addView(videoPlayerView);
        }
    }


}
