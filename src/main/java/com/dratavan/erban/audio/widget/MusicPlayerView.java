/*
 * A FrameLayout that inflates its own layout and reads the playback state from PlayerModel when
 * asked, rather than listening for changes. updateState runs at construction and after each
 * play/pause tap; otherwise the host calls it when the player changes. The volume dialog is
 * created on first use, reused after that, and dropped by release.
 */
package com.dratavan.erban.audio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.audio.AddMusicListActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.VolumeDialog;
import com.dratavan.xchat_android_core.player.PlayerModel;
import com.dratavan.xchat_android_core.player.bean.LocalMusicInfo;

/**
 * Background music bar shown to a user on the mic: the song playing (a tap opens the play list), a
 * play/pause button and the volume dialog. State 1 of PlayerModel is playing.
 */
public class MusicPlayerView extends FrameLayout implements View.OnClickListener {

    private ImageView bgImage;
    private TextView musicNameText;
    private ImageView playButton;
    /**
     * Null until the first volume tap, and null again after release.
     */
    private VolumeDialog volumeDialog;

    public MusicPlayerView(Context context) {
        // A view built in code has no XML attributes, so null is passed to the two-argument
        // constructor.
        this(context, null);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before the findViewById calls below can find
        // anything.
        inflate(context, R.layout.layout_music_player_view, this);
        bgImage = findViewById(R.id.iv_music_bg);
        musicNameText = findViewById(R.id.tv_music_name);
        musicNameText.setOnClickListener(this);
        playButton = findViewById(R.id.iv_music_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_music_volume).setOnClickListener(this);
        // Shows the player's state at once, so a newly added bar already matches PlayerModel.
        updateState();
    }

    public void setImageBg(String avatar) {
        ImageLoader.loadAvatar(getContext(), avatar, bgImage);
    }

    /**
     * Shows the current song and whether it plays.
     */
    public void updateState() {
        LocalMusicInfo current = PlayerModel.get().getCurrent();
        musicNameText.setText(current == null ? "暂无歌曲播放" : current.getSongName());
        playButton.setImageResource(PlayerModel.get().getState() == PlayerModel.STATE_PLAY ? R.drawable.icon_ktv_pause : R.drawable.icon_ktv_play);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_music_play:
                if (PlayerModel.get().getState() == PlayerModel.STATE_PLAY) {
                    PlayerModel.get().pause();
                } else {
                    LocalMusicInfo current = PlayerModel.get().getCurrent();
                    // When paused with no current song the tap plays nothing, and only updateState
                    // below runs.
                    if (current != null) {
                        PlayerModel.get().play(current);
                    }
                }
                // Redraws right away, because the view gets no player events that would update the
                // icon.
                updateState();
                break;
            case R.id.tv_music_name:
                AddMusicListActivity.start(getContext());
                break;
            case R.id.iv_music_volume:
                // The dialog is built once and reused on later taps until release clears it.
                if (volumeDialog == null) {
                    volumeDialog = new VolumeDialog(getContext());
                }
                volumeDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Called when the room page goes: closes the volume dialog.
     */
    public void release() {
        if (volumeDialog != null && volumeDialog.isShowing()) {
            volumeDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next volume tap builds a new
        // dialog.
        volumeDialog = null;
    }
}
