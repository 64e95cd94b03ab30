/*
 * Keeps the user's music play list, saved as JSON in shared preferences and loaded once when the
 * single instance is built. It drives the RTC engine's audio mixing to play, pause and stop songs
 * into the room. Songs are matched by songId throughout, and current and state track what the
 * engine is mixing. Each change to the list or to playback posts a PlayerEvent on RxBus. The
 * mixing and recording volumes are stored in preferences and applied to the engine when they are
 * set.
 */
package com.dratavan.xchat_android_core.player;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.player.bean.LocalMusicInfo;
import com.dratavan.xchat_android_core.player.event.PlayerEvent;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The user's own music played into the room (mixed into his voice), its play list and volumes.
 */
public class PlayerModel extends BaseModel {
    public static final int STATE_STOP = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;

    private static final String KEY_PLAYER_LIST = "player_music_list";
    private static final String KEY_VOLUME = "player_volume";
    private static final String KEY_RECORDING_VOLUME = "player_recording_volume";
    private static final int DEFAULT_VOLUME = 100;

    /**
     * The list is final and is changed in place, so callers of getPlayerList see every later add
     * and delete.
     */
    private final List<LocalMusicInfo> playerList;
    private LocalMusicInfo current;
    private int state = STATE_STOP;

    private static final class Helper {
        private static final PlayerModel INSTANCE = new PlayerModel();
    }

    public static PlayerModel get() {
        return Helper.INSTANCE;
    }

    private PlayerModel() {
        // An empty string means nothing has been saved yet. The TypeToken keeps the element type,
        // so entries come back as LocalMusicInfo objects.
        String json = (String) SharedPreferenceUtils.get(KEY_PLAYER_LIST, "");
        List<LocalMusicInfo> saved = TextUtils.isEmpty(json) ? null
                : new Gson().<List<LocalMusicInfo>>fromJson(json, new TypeToken<List<LocalMusicInfo>>() {
                }.getType());
        // Gson gives null for JSON null, so that case also falls back to an empty list.
        playerList = saved == null ? new ArrayList<>() : saved;
    }

    public List<LocalMusicInfo> getPlayerList() {
        return playerList;
    }

    /**
     * The songs in the device's media store, by title; a song already in the play list is that
     * list's own entry.
     */
    public List<LocalMusicInfo> requestLocalMusicInfos() {
        // The order of these columns fixes the cursor indices 0 to 4 that the loop reads.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        List<LocalMusicInfo> songs = new ArrayList<>();
        // Only entries flagged as music are returned, sorted by title. try-with-resources closes
        // the cursor, and the loop's null check covers a query that returns no cursor.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                LocalMusicInfo info = new LocalMusicInfo();
                info.setSongId(cursor.getLong(0));
                info.setSongName(cursor.getString(1));
                // A missing artist stays null instead of becoming a one-element list that holds
                // null.
                info.setArtistNames(cursor.getString(2) == null ? null : Collections.singletonList(cursor.getString(2)));
                info.setLocalUri(cursor.getString(3));
                info.setDuration(cursor.getLong(4));
                // For a song already listed, the play list's own object is returned, so its
                // inPlayerList flag and identity match the list.
                LocalMusicInfo listed = find(info);
                songs.add(listed == null ? info : listed);
            }
        }
        return songs;
    }

    public void addMusicToPlayerList(LocalMusicInfo info) {
        // The flag is set even for a song that is already listed. Only a new songId is appended
        // and saved.
        info.setInPlayerList(true);
        if (find(info) == null) {
            playerList.add(info);
            savePlayerList();
        }
        RxBus.get().post(new PlayerEvent());
    }

    public void deleteMusicFromPlayerList(LocalMusicInfo info) {
        info.setInPlayerList(false);
        // Removes every entry with this id through the iterator; removing inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<LocalMusicInfo> it = playerList.iterator(); it.hasNext(); ) {
            if (it.next().getSongId() == info.getSongId()) {
                it.remove();
            }
        }
        savePlayerList();
        // If the deleted song is the one mixing, whether playing or paused, mixing stops and state
        // resets, so a later play cannot resume a deleted song.
        if (current != null && current.getSongId() == info.getSongId()) {
            RtcEngineManager.get().stopAudioMixing();
            current = null;
            state = STATE_STOP;
        }
        RxBus.get().post(new PlayerEvent());
    }

    /**
     * Linear search by songId that returns the listed object, or null.
     */
    private LocalMusicInfo find(LocalMusicInfo info) {
        for (LocalMusicInfo music : playerList) {
            if (music.getSongId() == info.getSongId()) {
                return music;
            }
        }
        return null;
    }

    private void savePlayerList() {
        SharedPreferenceUtils.put(KEY_PLAYER_LIST, new Gson().toJson(playerList));
    }

    /**
     * Plays the song into the room; the paused current song goes on where it stopped.
     */
    public void play(LocalMusicInfo info) {
        if (info == null) {
            return;
        }
        // Only the same song while paused resumes. Another song, or the same song when stopped or
        // playing, starts mixing again from the start.
        if (state == STATE_PAUSE && current != null && current.getSongId() == info.getSongId()) {
            RtcEngineManager.get().resumeAudioMixing();
        } else {
            RtcEngineManager.get().startAudioMixing(info.getLocalUri(), false, 1);
            // The saved mixing volume is applied after each start. For example, after
            // seekVolume(40), the next song plays at 40.
            RtcEngineManager.get().adjustAudioMixingVolume(getCurrentVolume());
            current = info;
        }
        state = STATE_PLAY;
        RxBus.get().post(new PlayerEvent());
    }

    public void pause() {
        // Pausing while stopped or already paused does nothing and posts no event.
        if (state == STATE_PLAY) {
            RtcEngineManager.get().pauseAudioMixing();
            state = STATE_PAUSE;
            RxBus.get().post(new PlayerEvent());
        }
    }

    public LocalMusicInfo getCurrent() {
        return current;
    }

    /**
     * STATE_STOP, STATE_PLAY or STATE_PAUSE.
     */
    public int getState() {
        return state;
    }

    public int getCurrentVolume() {
        // The value read back must be an Integer for this cast to work; with nothing saved it is
        // 100.
        return (int) SharedPreferenceUtils.get(KEY_VOLUME, DEFAULT_VOLUME);
    }

    public void seekVolume(int volume) {
        // Saved before it is applied, so play reads it again for each song it starts.
        SharedPreferenceUtils.put(KEY_VOLUME, volume);
        RtcEngineManager.get().adjustAudioMixingVolume(volume);
    }

    public int getCurrentRecordingVolume() {
        return (int) SharedPreferenceUtils.get(KEY_RECORDING_VOLUME, DEFAULT_VOLUME);
    }

    public void seekRecordingVolume(int volume) {
        SharedPreferenceUtils.put(KEY_RECORDING_VOLUME, volume);
        // Only saved and applied here; nothing else in this class applies the recording volume
        // again.
        RtcEngineManager.get().adjustRecordingSignalVolume(volume);
    }
}
