/*
 * Binds the music-box layout to PlayerModel. init wires the clicks and the volume SeekBar and
 * fills AddMusicAdapter from PlayerModel's play list. It then calls updateView on each PlayerEvent
 * from RxBus, observed on the main thread and dropped with the activity's lifecycle. updateView
 * reads the current song and state from PlayerModel every time, so the screen keeps no player
 * state of its own. Songs are added in LocalMusicListActivity, opened from the right title-bar
 * button or the empty view's button.
 */
package com.dratavan.erban.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.SeekBar;

import com.dratavan.erban.R;
import com.dratavan.erban.audio.adapter.AddMusicAdapter;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.MusicBoxBinding;
import com.dratavan.xchat_android_core.player.PlayerModel;
import com.dratavan.xchat_android_core.player.bean.LocalMusicInfo;
import com.dratavan.xchat_android_core.player.event.PlayerEvent;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The play list of the room's background music: the song playing, play/pause, its volume, and the
 * songs added from the device (a tap plays one).
 */
@ContentView(R.layout.activity_add_music_list)
public class AddMusicListActivity extends BaseBindingActivity<MusicBoxBinding> {

    /**
     * Created in init before the first updateView, which reads its item count, so updateView must
     * not run earlier.
     */
    private AddMusicAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddMusicListActivity.class));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        // The binding names its two includes the other way round: layoutBgMusicEmpty is the title
        // bar and layoutTitleMusic the empty view.
        mBinding.layoutBgMusicEmpty.ivBackBtn.setOnClickListener(this);
        mBinding.layoutBgMusicEmpty.ivOptionRight.setOnClickListener(this);
        mBinding.layoutTitleMusic.tvEmptyOption.setOnClickListener(this);
        mBinding.musicPlayPauseLayout.setOnClickListener(this);
        mBinding.musicAdjustVoiceLayout.setOnClickListener(this);
        // The progress is set before the listener is attached, so the starting volume is not
        // echoed back to seekVolume.
        mBinding.sbAudio.setProgress(PlayerModel.get().getCurrentVolume());
        mBinding.sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change, from a drag or from code, is
                // passed to PlayerModel as the new volume.
                PlayerModel.get().seekVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        adapter = new AddMusicAdapter(this);
        // The adapter is filled only here; later changes show through because updateView calls
        // notifyDataSetChanged on each PlayerEvent.
        adapter.setMusicList(PlayerModel.get().getPlayerList());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(adapter);
        // Draws the first state at once, before any PlayerEvent arrives.
        updateView();
        RxBus.get().toObservable(PlayerEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> updateView());
    }

    private void updateView() {
        LocalMusicInfo current = PlayerModel.get().getCurrent();
        mBinding.songName.setText(current == null ? "暂无歌曲播放" : current.getSongName());
        mBinding.musicPlayPauseBtn.setImageResource(PlayerModel.get().getState() == PlayerModel.STATE_PLAY
                ? R.drawable.icon_ktv_pause : R.drawable.icon_ktv_play);
        // With zero rows the empty view (layoutTitleMusic) shows and the list hides; with one or
        // more rows it is the other way round.
        boolean empty = adapter.getItemCount() == 0;
        mBinding.layoutTitleMusic.getRoot().setVisibility(empty ? View.VISIBLE : View.GONE);
        mBinding.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_option_right:
            case R.id.tv_empty_option:
                LocalMusicListActivity.start(this);
                break;
            case R.id.music_play_pause_layout:
                if (PlayerModel.get().getState() == PlayerModel.STATE_PLAY) {
                    PlayerModel.get().pause();
                } else {
                    // Any state other than STATE_PLAY counts as not playing, so the tap plays
                    // PlayerModel's current song.
                    PlayerModel.get().play(PlayerModel.get().getCurrent());
                }
                break;
            case R.id.music_adjust_voice_layout:
                // The volume button only shows or hides the SeekBar; the volume itself changes
                // through the bar's listener.
                mBinding.sbAudio.setVisibility(mBinding.sbAudio.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
