/*
 * Tests, under Robolectric, that songs placed in the device's media store appear on the local
 * music screen and can be added to the room's play list. It also tests that playing a song from
 * that list sets the RTC mixing duration and the room's music name, and that the play button then
 * pauses it. The two tests share the PlayerModel play list and the fixture's room activity, and
 * the @After method clears both. A second test builds the play list screen with no songs stored
 * and expects the empty view.
 */
package com.dratavan.erban.avroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.audio.AddMusicListActivity;
import com.dratavan.erban.audio.LocalMusicListActivity;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.ktv.InRoom;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.player.PlayerModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/** Background music on a mic seat, from the device's songs through the play list into the room. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Starts the test server once for the class, before any test creates accounts or rooms on it.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        // Iterates over a copy, so each delete can change the play list without disturbing the
        // loop, and the next test starts with an empty list.
        new ArrayList<>(PlayerModel.get().getPlayerList()).forEach(PlayerModel.get()::deleteMusicFromPlayerList);
        GiftRoomFixture.leave();
    }

    @Test
    public void twoDeviceSongsAddedAndOnePlayedIntoTheRoomThenPaused() throws IOException {
        // The songs are stored in an order that differs from the title order the local screen
        // shows, so the row positions below are checked against that sorting.
        song("晴天");
        song("稻香");
        song("七里香");
        // Creating the user logs it in, which openAndEnter needs because it opens the room of the
        // current uid.
        long me = GiftRoomFixture.newUser("DJ");
        AVRoomActivity room = GiftRoomFixture.openAndEnter();
        // The DJ takes seat 0, and the test then waits until the room shows the music name view
        // before tapping it.
        GiftRoomFixture.onMic(me, 0);
        GiftRoomFixture.until(() -> room.findViewById(R.id.tv_music_name) != null && room.findViewById(R.id.tv_music_name).isShown());

        Taps.tap(room.findViewById(R.id.tv_music_name));
        AddMusicListActivity playList = InRoom.next(AddMusicListActivity.class);
        playList.findViewById(R.id.iv_option_right).performClick();
        LocalMusicListActivity local = InRoom.next(LocalMusicListActivity.class);
        RecyclerView localRows = local.findViewById(R.id.recycler_view);
        // by title: 七里香, 晴天, 稻香
        InRoom.row(localRows, 0).findViewById(R.id.add_btn).performClick();
        // Rows 0 and 2 in title order are 七里香 and 稻香, so 晴天 stays off the play list.
        InRoom.row(localRows, 2).findViewById(R.id.add_btn).performClick();
        local.findViewById(R.id.back_btn).performClick();
        assertTrue(local.isFinishing());

        // Tapping row 1 of the play list must start 稻香, the second song added, as the next
        // assertion checks.
        InRoom.tapRow(playList.findViewById(R.id.recycler_view), 1);
        assertEquals("稻香", ((TextView) playList.findViewById(R.id.song_name)).getText().toString());
        // 180000 ms is the duration that song() registers for every file with the shadow
        // retriever, read back through the mixing engine.
        assertEquals(180000, RtcEngineManager.get().getAudioMixingDuration());
        playList.findViewById(R.id.back_btn).performClick();
        // Cycles the room activity through pause and resume, as returning from the play list
        // would, before reading its music name.
        GiftRoomFixture.room.pause().resume();
        assertEquals("稻香", ((TextView) room.findViewById(R.id.tv_music_name)).getText().toString());
        Taps.tap(room.findViewById(R.id.iv_music_play));
        // The song is playing at this point, so the tap on the play button is expected to pause
        // it.
        assertEquals(PlayerModel.STATE_PAUSE, PlayerModel.get().getState());
    }

    @Test
    public void noSongsOnTheDeviceShowsTheEmptyView() {
        // No song() call runs in this test, so the media store holds nothing when the local screen
        // queries it.
        AddMusicListActivity playList = Robolectric.buildActivity(AddMusicListActivity.class).setup().get();
        playList.findViewById(R.id.iv_option_right).performClick();
        LocalMusicListActivity local = InRoom.next(LocalMusicListActivity.class);
        assertTrue(local.findViewById(R.id.tv_tips_empty).isShown());
        assertEquals(View.GONE, local.findViewById(R.id.recycler_view).getVisibility());
    }

    /** A song the device holds: its media store entry and its file (three minutes long). */
    private static void song(String title) throws IOException {
        // Inserts a media store row, then reads back the file path the store assigned, and creates
        // that file so the song exists on disk.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.DURATION, 180000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The cursor is closed by the try block, and its first row is the one just inserted at
        // uri.
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            // Writes one byte so the file exists; the playback code reads the duration from the
            // metadata registered next, not from this content.
            Files.write(file.toPath(), new byte[]{1});
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        }
    }
}
