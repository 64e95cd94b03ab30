/*
 * Robolectric tests of KTV in a voice room, all against one TestServer started once for the class.
 * Each test makes a fresh owner and room (usually with KTV mode already on through ktvRoom),
 * enters the room screen through InRoom, and drives it by taps. It then checks both what is drawn
 * and what the server holds, through queue, ktvOpen and requestRoomInfo. Songs are named by
 * catalogue id; the queue assertions expect id 1 as 小幸运, 2 as 演员 and 3 as 告白气球. The @After hook
 * tears down the room screen and Rx error handler, so tests don't share a room.
 */
package com.dratavan.erban.avroom.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.home.HomeTestSupport;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** KTV in a room: mode on and off, choosing songs, the queue, singing, skipping, reporting, and the KTV room list. */
@RunWith(RobolectricTestRunner.class)
public class KtvTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class; every test makes new accounts, so server state left by
        // earlier tests does not collide.
        TestServer.start();
    }

    @After
    public void leave() {
        // Resets the RxJavaPlugins error handler that watchCrashes may have set and closes the
        // room screen; it runs even when a test fails.
        InRoom.leave();
    }

    @Test
    public void ownerSwitchesKtvModeOnAndOff() {
        // Plain room without KTV, unlike the other tests that start from ktvRoom, so the panel is
        // hidden at first.
        long owner = InRoom.newOwnerWithRoom();
        AVRoomActivity room = InRoom.enter(owner);
        View ktv = InRoom.view(room, R.id.view_ktv);
        assertFalse(ktv.isShown());

        Taps.tap(InRoom.view(room, R.id.icon_room_ktv));
        // okDialog presses OK and returns the message, so this both checks the prompt and accepts
        // it.
        assertEquals("是否开启KTV功能？\n开启后所有麦上用户可通过KTV入口点歌", InRoom.okDialog());
        InRoom.idle(20);
        // Checked on the server's room info, not just on screen; the next two lines check the
        // panel the owner sees.
        assertTrue(ktvOpen(owner));
        assertTrue(ktv.isShown());
        assertTrue(Start.texts(ktv).contains("点歌"));

        // the manager's close button on the KTV panel, then its confirmation
        List<Throwable> crashes = InRoom.watchCrashes();
        // Unhandled Rx errors are collected from here on; on a device each would crash the app.
        Taps.tap(ktv.findViewById(R.id.ib_close));
        assertEquals("关闭KTV后,所有歌曲将被删除！", InRoom.okDialog());
        InRoom.idle(20);
        assertTrue("closing must not crash the app: " + crashes, crashes.isEmpty());
        assertFalse(ktvOpen(owner));
        assertFalse(ktv.isShown());
    }

    @Test
    public void singerPicksAHotSong() {
        // A guest isn't needed: the owner takes a seat himself, since the opening dialog says only
        // on-mic users choose songs.
        long owner = ktvRoom();
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.takeSeat(room);
        InRoom.idle(60);
        InRoom.view(room, R.id.icon_room_ktv).performClick();
        KtvSelectSongActivity select = InRoom.next(KtvSelectSongActivity.class);
        RecyclerView songs = InRoom.find(select.getWindow().getDecorView(), RecyclerView.class);
        InRoom.tapRow(songs, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof KtvSelectSongDialog);
        // Row 1 of the hot list is expected to be 演员, and the confirm dialog names the song before
        // it is chosen.
        assertTrue(Start.texts(confirm.getWindow().getDecorView()).contains("演员"));
        confirm.findViewById(R.id.tv_sure).performClick();
        InRoom.idle(20);
        // the song then starts, and the player's own notice may follow this one
        assertTrue(ShadowToast.showedToast("点歌成功~~"));
        assertEquals(Arrays.asList("演员"), queue(owner));
        // The select screen's chosen-count label must read one after the single pick.
        assertTrue(Start.texts(select.getWindow().getDecorView()).contains("已点1"));
    }

    @Test
    public void singerSearchesSongsKeepsTheKeyAndPicksOne() {
        long owner = ktvRoom();
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.takeSeat(room);
        InRoom.idle(60);
        InRoom.view(room, R.id.icon_room_ktv).performClick();
        KtvSelectSongActivity select = InRoom.next(KtvSelectSongActivity.class);
        InRoom.idle(60);
        InRoom.view(select, R.id.container_search).performClick();
        KtvSearchSongActivity search = InRoom.next(KtvSearchSongActivity.class);
        View screen = search.getWindow().getDecorView();
        EditText key = InRoom.find(screen, EditText.class);

        InRoom.click(screen, "搜索");
        // An empty key must be refused with a toast, before any search.
        assertEquals("请输入搜索关键字~", ShadowToast.getTextOfLatestToast());
        key.setText("周杰伦");
        InRoom.click(screen, "搜索");
        // Searching the same key twice must still leave one history entry: repeats are not added.
        InRoom.click(screen, "搜索");
        FlexboxLayout history = search.findViewById(R.id.fbl_history);
        assertEquals(1, history.getChildCount());
        assertEquals("周杰伦", ((TextView) history.getChildAt(0)).getText().toString());

        RecyclerView found = InRoom.find(screen, RecyclerView.class);
        // Row 0 of the 周杰伦 results is expected to be 告白气球, as the queue check below shows.
        InRoom.tapRow(found, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        InRoom.idle(20);
        assertEquals(Arrays.asList("告白气球"), queue(owner));
        // Confirming a pick from search closes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void ownerMovesASongUpAndDeletesOne() {
        long owner = ktvRoom();
        AVRoomActivity room = InRoom.enter(owner);
        // Three songs in id order: 小幸运, 演员, 告白气球.
        choose(owner, 1, 2, 3);
        InRoom.idle(60);
        InRoom.view(room, R.id.stv_ktv_song).performClick();
        KtvSongListActivity list = InRoom.next(KtvSongListActivity.class);
        RecyclerView songs = InRoom.find(list.getWindow().getDecorView(), RecyclerView.class);
        InRoom.idle(60);
        // Row 2 is 告白气球. Moving it up places it right behind 小幸运, so the head song keeps its
        // place, per the expected order.
        Taps.tap(InRoom.row(songs, 2).findViewById(R.id.stv_top));
        InRoom.idle(20);
        assertEquals(Arrays.asList("小幸运", "告白气球", "演员"), queue(owner));
        // Row 2 is now 演员 after the move; deleting it leaves two songs.
        Taps.tap(InRoom.row(songs, 2).findViewById(R.id.stv_delete));
        InRoom.idle(20);
        assertEquals(Arrays.asList("小幸运", "告白气球"), queue(owner));
        // The list screen must drop the row too, not only the server.
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void aGuestMayDeleteOnlyHisOwnSongsAndMoveNone() {
        long owner = ktvRoom();
        choose(owner, 1, 2);
        // newUser logs the guest in, so he, not the owner, enters and sits from here on.
        long guest = InRoom.newUser("游客");
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.takeSeat(room);
        // The guest's uid is the chooser and the owner's uid names the room.
        TestServer.await(KtvModel.get().chooseMusic(3, guest, owner));
        InRoom.idle(60);
        InRoom.view(room, R.id.stv_ktv_song).performClick();
        KtvSongListActivity list = InRoom.next(KtvSongListActivity.class);
        RecyclerView songs = InRoom.find(list.getWindow().getDecorView(), RecyclerView.class);
        InRoom.idle(20);
        assertEquals(3, songs.getAdapter().getItemCount());
        // Row 0 is the owner's first song and row 1 his second; the guest sees no delete on it.
        // Row 2 is his own: delete shown, move-up hidden.
        assertFalse(InRoom.row(songs, 1).findViewById(R.id.stv_delete).isShown());
        assertTrue(InRoom.row(songs, 2).findViewById(R.id.stv_delete).isShown());
        assertFalse(InRoom.row(songs, 2).findViewById(R.id.stv_top).isShown());
    }

    @Test
    public void singerPlaysPausesSwitchesTrackAndSetsVolume() {
        long owner = ktvRoom();
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.takeSeat(room);
        // Registers a duration of 265000 ms (265 s) for song 1's file URL, so the app's metadata
        // read of that URL finds a length.
        playable(1, 265000);
        choose(owner, 1);
        KtvView ktv = (KtvView) InRoom.view(room, R.id.view_ktv);
        // The prepare notice carries the singer's nick, 房主 as set by newOwnerWithRoom.
        until(() -> Start.texts(ktv).contains("房主 请准备"));
        RtcEngineManager rtc = RtcEngineManager.get();
        until(rtc::isPush);
        // Waits for the KtvView static flag to clear as well as for pushing to start before
        // checking the engine plays.
        until(() -> !KtvView.isPreparing);
        assertTrue(rtc.isPlaying());

        // A tap on the panel shows its controls; without it the song name and buttons below are
        // not found as shown.
        Taps.tap(ktv);
        assertTrue(Start.texts(ktv).contains("小幸运"));
        Taps.tap(ktv.findViewById(R.id.iv_play_or_pause));
        assertFalse(rtc.isPlaying());
        double pausedAt = rtc.getPlayPos();
        InRoom.idle(20);
        // Zero tolerance: after 20 more looper passes the paused position must not have moved at
        // all.
        assertEquals(pausedAt, rtc.getPlayPos(), 0);

        boolean accompaniment = rtc.isAccompany();
        Taps.tap(ktv);
        // The label is read against the engine's mode before switching, and must flip after the
        // switch.
        assertTrue(Start.texts(ktv).contains(accompaniment ? "伴奏" : "原唱"));
        Taps.tap(ktv.findViewById(R.id.tv_change_audio));
        assertEquals(!accompaniment, rtc.isAccompany());
        Taps.tap(ktv);
        assertTrue(Start.texts(ktv).contains(accompaniment ? "原唱" : "伴奏"));
        ((SeekBar) ktv.findViewById(R.id.sb_accompany_voice)).setProgress(30);
        ((SeekBar) ktv.findViewById(R.id.sb_person_voice)).setProgress(80);
        // Progress 30 and 80 are expected to reach the engine as 0.3 and 0.8, i.e. progress
        // divided by 100.
        assertEquals(0.3, rtc.getAccompanyVoice(), 0.001);
        assertEquals(0.8, rtc.getPersonVoice(), 0.001);
    }

    @Test
    public void singerSkipsToTheNextSong() {
        long owner = ktvRoom();
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.takeSeat(room);
        playable(1, 265000);
        playable(2, 261000);
        choose(owner, 1, 2);
        KtvView ktv = (KtvView) InRoom.view(room, R.id.view_ktv);
        // One condition covers both waits so song 1 is really playing before the skip.
        until(() -> RtcEngineManager.get().isPush() && !KtvView.isPreparing);

        Taps.tap(ktv);
        Taps.tap(ktv.findViewById(R.id.iv_switch_song));
        // The countdown text ends with the next song's name; song 1 then leaves the queue.
        until(() -> Start.texts(ktv).stream().anyMatch(t -> t.endsWith("秒后开始演唱: 演员")));
        assertEquals(Arrays.asList("演员"), queue(owner));
    }

    @Test
    public void singerReportsEveryKindOfErrorInASong() {
        long owner = ktvRoom();
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.takeSeat(room);
        playable(1, 265000);
        choose(owner, 1);
        KtvView ktv = (KtvView) InRoom.view(room, R.id.view_ktv);
        until(() -> RtcEngineManager.get().isPush() && !KtvView.isPreparing);

        Taps.tap(ktv);
        Taps.tap(InRoom.text(ktv, "报错"));
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof KtvErrorReportDialog);
        // Confirming with no kind selected must show a toast and leave the dialog open.
        Taps.tap(report.findViewById(R.id.tv_sure));
        assertEquals("请至少选择一种错误!", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ViewGroup kinds = report.findViewById(R.id.ll_errs);
        // Every kind in ll_errs is tapped and must show as selected; each child is read as a
        // TextView for the failure message.
        for (int i = 0; i < kinds.getChildCount(); i++) {
            Taps.tap(kinds.getChildAt(i));
            assertTrue(((TextView) kinds.getChildAt(i)).getText() + " not picked", kinds.getChildAt(i).isSelected());
        }
        Taps.tap(report.findViewById(R.id.tv_sure));
        InRoom.idle(20);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());
    }

    @Test
    public void leavingTheMicDropsMySongs() {
        long owner = ktvRoom();
        // The owner's song goes first, before the guest logs in, so it is chosen under the owner.
        choose(owner, 1);
        long guest = InRoom.newUser("游客");
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.takeSeat(room);
        TestServer.await(KtvModel.get().chooseMusic(2, guest, owner));
        TestServer.await(KtvModel.get().chooseMusic(3, guest, owner));
        RecyclerView seats = room.findViewById(R.id.recycler_view);
        // Row 1 is the seat takeSeat used, so this opens the guest's own seat menu.
        InRoom.row(seats, 1).findViewById(R.id.avatar).performClick();
        InRoom.idle(20);
        InRoom.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下麦旁听");
        assertEquals("KTV模式下下麦会移除您已点的所有歌曲,确定进行此操作?", InRoom.okDialog());
        InRoom.idle(20);
        // Only the guest's songs (2 and 3) go; the owner's stays.
        assertEquals(Arrays.asList("小幸运"), queue(owner));
        assertFalse(AvRoomDataManager.get().isOnMic(guest));
    }

    @Test
    public void leavingTheRoomDropsMySongs() {
        long owner = ktvRoom();
        choose(owner, 1);
        long guest = InRoom.newUser("游客");
        // Built before the room; destroyed in finally whether or not the assertions pass, because
        // InRoom.leave closes only the room screen.
        ActivityController<MainActivity> home = home();
        try {
            AVRoomActivity room = InRoom.enter(owner);
            InRoom.takeSeat(room);
            TestServer.await(KtvModel.get().chooseMusic(2, guest, owner));
            exit(room);
            // Polled, since dropping the songs follows the exit asynchronously.
            until(() -> queue(owner).size() == 1);
            assertEquals(Arrays.asList("小幸运"), queue(owner));
            assertTrue(room.isFinishing());
        } finally {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void theSingingOwnerLeavingClosesHisRoomWithoutACrash() {
        long owner = ktvRoom();
        ActivityController<MainActivity> home = home();
        try {
            AVRoomActivity room = InRoom.enter(owner);
            InRoom.takeSeat(room);
            // Here the owner, who is seated, chooses, so he is the singer when he leaves.
            choose(owner, 1);
            List<Throwable> crashes = InRoom.watchCrashes();
            exit(room);
            InRoom.idle(30);
            // A room info that is no longer valid shows the server closed the owner's room.
            assertFalse(TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(owner))).isValid());
            assertTrue("leaving must not crash the app: " + crashes, crashes.isEmpty());
        } finally {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void ktvRoomListShowsTheNewestRoomsAndOpensOne() {
        long first = ktvRoom();
        long second = ktvRoom();
        // Built after both rooms exist, so the list loads them; second was opened last.
        KtvRoomListActivity rooms = Robolectric.buildActivity(KtvRoomListActivity.class).setup().get();
        RecyclerView newest = InRoom.find(rooms.getWindow().getDecorView(), RecyclerView.class);
        InRoom.idle(20);
        // The newest room must come first: second at 0, first at 1.
        assertEquals(second, ((KtvRoomInfo) ((BaseQuickAdapter) newest.getAdapter()).getData().get(0)).getRoomUid());
        assertEquals(first, ((KtvRoomInfo) ((BaseQuickAdapter) newest.getAdapter()).getData().get(1)).getRoomUid());
        InRoom.tapRow(newest, 0);
        // Robolectric records the started intent instead of opening the screen, so the target and
        // extra are read from it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AVRoomActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(second, opened.getLongExtra("ROOM_UID", 0));
    }

    /** The home screen of the user logged in now, from which he goes to rooms. */
    private static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Waits for the 推荐 text, taken as a sign the home screen has loaded.
        until(() -> HomeTestSupport.text(home.get().getWindow().getDecorView(), "推荐") != null);
        return home;
    }

    /** Leaves the room through its menu, confirming that a singer's songs go. */
    private static void exit(AVRoomActivity room) {
        InRoom.view(room, R.id.room_more).performClick();
        InRoom.idle(10);
        InRoom.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出房间");
        // The KTV warning appears on exit for any user and is accepted here.
        assertEquals("KTV模式下退出房间会移除您已点的所有歌曲,确定进行此操作?", InRoom.okDialog());
    }

    /** The owner's songs of those catalogue ids chosen in his room, in order. */
    private static void choose(long owner, int... songs) {
        // Each choice is awaited before the next, so the server queue keeps the argument order;
        // idle then lets the room screen catch up.
        for (int song : songs) TestServer.await(KtvModel.get().chooseMusic(song, owner, owner));
        InRoom.idle(10);
    }

    /** The song's video can be played: the device reads a file of that length at its url. */
    private static void playable(int song, int millis) {
        // The URL must match the one the app reads: the server base from the system property plus
        // /res/music/<id>.mp3.
        String url = System.getProperty(XChatApplication.SERVER_URL_SETTING) + "/res/music/" + song + ".mp3";
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    private static void until(BooleanSupplier done) {
        // Polls the looper for up to 30 seconds of wall time, then asserts on one more evaluation,
        // so a condition met at the deadline still passes.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) TestServer.idle();
        assertTrue("not reached in time", done.getAsBoolean());
    }

    /** A new owner's room with KTV mode on. */
    static long ktvRoom() {
        long owner = InRoom.newOwnerWithRoom();
        // openKtvMode must report true, or every test built on this room would start wrong.
        assertTrue(TestServer.await(KtvModel.get().openKtvMode(owner)));
        return owner;
    }

    /** The names of the room's chosen songs, in queue order, as the server holds them. */
    static List<String> queue(long owner) {
        List<String> names = new ArrayList<>();
        // Reads the server's queue, not the screen, so checks hold even when no list screen is
        // open.
        for (MusicInfo song : TestServer.await(KtvModel.get().getRoomMusic(owner)).getData().getUserChooseMusicVos()) {
            names.add(song.getMusicName());
        }
        return names;
    }

    private static boolean ktvOpen(long owner) {
        // Asks the server's room info, not the panel, whether KTV is on.
        return TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(owner))).isOpenKTV();
    }
}

