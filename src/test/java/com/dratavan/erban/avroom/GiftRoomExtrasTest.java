package com.dratavan.erban.avroom;

import static com.dratavan.erban.avroom.GiftRoomFixture.click;
import static com.dratavan.erban.avroom.GiftRoomFixture.shownDialog;
import static com.dratavan.erban.avroom.GiftRoomFixture.texts;
import static com.dratavan.erban.avroom.GiftRoomFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rest of the room page around the gift panel: faces, play-together and dragon balls, the
 * activity banner, the music bar on the mic, the monster alert, and what a guest sees when the
 * owner's room closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRoomExtrasTest {
    private long alice, bob;
    private AVRoomActivity room;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        GiftRoomFixture.leave();
    }

    /** Alice's room with Bob in it; the start-up settings (faces) loaded as the splash loads them. */
    private void aliceRoomWithBob() {
        bob = GiftRoomFixture.newUser("Bob");
        alice = GiftRoomFixture.newUser("Alice");
        InitialModel.get().init(true).subscribe((i, e) -> {
        });
        until(() -> DynamicFaceModel.get().getFaceInfos() != null);
        room = GiftRoomFixture.openAndEnter();
        GiftRoomFixture.joins(bob);
    }

    /** The face receivers of the newest face message the room holds. */
    private static List<Long> lastFaceReceivers() {
        for (ChatRoomMessage m : GiftRoomFixture.roomHistory()) {
            if (m.getAttachment() instanceof FaceAttachment) {
                List<Long> uids = new ArrayList<>();
                for (FaceReceiveInfo r : ((FaceAttachment) m.getAttachment()).getFaceReceiveInfos()) uids.add(r.getUid());
                return uids;
            }
        }
        return new ArrayList<>();
    }

    @Test
    public void ownerSendsAFaceFromTheFacePanel() {
        aliceRoomWithBob();
        room.findViewById(R.id.icon_room_face).performClick();
        Dialog faces = shownDialog();
        RecyclerView grid = faces.findViewById(R.id.recycler_view);
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> lastFaceReceivers().contains(alice));
        assertFalse(faces.isShowing());
    }

    @Test
    public void playTogetherSendsTheFaceForEveryoneOnMic() {
        aliceRoomWithBob();
        GiftRoomFixture.onMic(bob, 2);
        room.findViewById(R.id.play_together).performClick();
        until(() -> lastFaceReceivers().contains(bob));
    }

    @Test
    public void dragonBallsStartAndCancel() {
        aliceRoomWithBob();
        GiftRoomFixture.onMic(alice, 0);
        Taps.tap(room.findViewById(R.id.iv_dragon_start_button));
        until(() -> AvRoomDataManager.get().haveStartDragon && newRounds() == 1);
        assertTrue(lastFaceReceivers().contains(alice));
        assertEquals(3, AvRoomDataManager.get().dragons.size());
        Taps.tap(room.findViewById(R.id.cancel_dragon));
        until(() -> !AvRoomDataManager.get().haveStartDragon);
        // a new round draws anew (a notice of new balls): the server forgot the cleared ones
        Taps.tap(room.findViewById(R.id.iv_dragon_start_button));
        until(() -> AvRoomDataManager.get().haveStartDragon && newRounds() == 2);
    }

    /** How many dragon-ball notices of newly drawn balls the room got. */
    private static int newRounds() {
        int n = 0;
        for (ChatRoomMessage m : GiftRoomFixture.roomHistory()) {
            if (m.getAttachment() != null && m.getAttachment().toJson(false).contains("\"second\":251")) n++;
        }
        return n;
    }

    @Test
    public void activityBannerOpensItsPage() {
        aliceRoomWithBob();
        // as the room page asks once it shows (on the host the loopback answer can come before
        // the page's first frame, when the page drops it), then the banner opens the first activity
        room.getMvpPresenter().loadActionDialogs(2);
        View banner = room.findViewById(R.id.activity_img);
        until(() -> banner.isShown() && banner.getWidth() > 0);
        Taps.tap(banner);
        Intent page = GiftRoomFixture.nextStarted(room);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(String.valueOf(page.getExtras()).contains("/modules/bonus/index.html"));
    }

    @Test
    public void musicBarShowsOnMicAndOpensTheVolume() {
        aliceRoomWithBob();
        assertEquals(null, room.findViewById(R.id.tv_music_name));
        GiftRoomFixture.onMic(alice, 0);
        until(() -> room.findViewById(R.id.tv_music_name) != null && room.findViewById(R.id.tv_music_name).isShown());
        assertEquals("暂无歌曲播放", ((android.widget.TextView) room.findViewById(R.id.tv_music_name)).getText().toString());
        room.findViewById(R.id.iv_music_volume).performClick();
        assertTrue(shownDialog() instanceof com.dratavan.erban.ui.widget.VolumeDialog);
    }

    @Test
    public void monsterAlertInItsRoomLeadsToTheIntro() {
        aliceRoomWithBob();
        // the server announces a monster to appear in Alice's room in a minute
        TestServer.start().monsterAppears(alice, 60);
        until(() -> shownDialog() instanceof com.dratavan.erban.ui.widget.dialog.MonsterDialog && shownDialog().isShowing());
        shownDialog().findViewById(R.id.iv_bg).performClick();
        Intent page = GiftRoomFixture.nextStarted(room);
        assertTrue(String.valueOf(page.getExtras()).contains("/modules/monster/intro.html"));
    }

    @Test
    public void aGuestSeesTheClosedRoomPageAndOpensTheOwnersProfile() {
        bob = GiftRoomFixture.newUser("Bob");
        TestServer.await(AvRoomModel.get().openRoom(bob, 3, "Bob's room", "bob topic", "", null));
        alice = GiftRoomFixture.newUser("Alice");
        room = GiftRoomFixture.enter(bob);
        // a guest may neither edit the topic nor send faces off the mic
        room.findViewById(R.id.tv_room_desc).performClick();
        assertFalse(shownDialog() instanceof com.dratavan.erban.avroom.widget.InputDialog);
        room.findViewById(R.id.icon_room_face).performClick();
        assertEquals("上麦才能发表情哦!", ShadowToast.getTextOfLatestToast());
        // the owner's room closes
        NimServer.closeRoom(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()));
        until(() -> room.findViewById(R.id.home_page_btn) != null && room.findViewById(R.id.home_page_btn).isShown());
        assertTrue(texts(room).contains("Bob"));
        room.findViewById(R.id.home_page_btn).performClick();
        Intent profile = GiftRoomFixture.nextStarted(room);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(room.isFinishing());
    }
}
