package com.dratavan.erban.avroom;

import static com.dratavan.erban.avroom.GiftRoomFixture.click;
import static com.dratavan.erban.avroom.GiftRoomFixture.shownDialog;
import static com.dratavan.erban.avroom.GiftRoomFixture.texts;
import static com.dratavan.erban.avroom.GiftRoomFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.common.widget.CustomImageSpan;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /** The results of the newest face message the room holds, by receiver. */
    private static Map<Long, List<Integer>> lastFaceResults() {
        Map<Long, List<Integer>> results = new HashMap<>();
        for (ChatRoomMessage m : GiftRoomFixture.roomHistory()) {
            if (m.getAttachment() instanceof FaceAttachment) {
                for (FaceReceiveInfo r : ((FaceAttachment) m.getAttachment()).getFaceReceiveInfos()) results.put(r.getUid(), r.getResultIndexes());
                return results;
            }
        }
        return results;
    }

    /** The colour at the centre of the view, as it draws now. */
    private static int centre(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Whether two colours look the same (a scaled picture's colour may shift by a step or two). */
    private static boolean alike(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 4) return false;
        }
        return true;
    }

    /** The colour at the centre of picture index of a face, as the app unzipped the face package. */
    private static int picture(int faceId, int index) {
        Bitmap b = BitmapFactory.decodeFile(DynamicFaceModel.get().findFaceInfoById(faceId).getFacePath(index));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Whether a face view that the mic view lays over the seat at that position (centred on it) shows the colour. */
    private boolean seatShows(int position, int colour) {
        return faceViews(position).stream().anyMatch(face -> alike(centre(face), colour));
    }

    /** The seat at that position shows the face's animation, then the result picture. */
    private void seatPlays(int position, int faceId, int result) {
        until(() -> seatShows(position, picture(faceId, 0)));
        until(() -> seatShows(position, picture(faceId, result)));
    }

    @Test
    public void ownerSendsAFaceFromTheFacePanel() {
        aliceRoomWithBob();
        GiftRoomFixture.onMic(alice, 0);
        GiftRoomFixture.onMic(bob, 1);
        Taps.tap(room.findViewById(R.id.icon_room_face));
        Dialog faces = shownDialog();
        RecyclerView grid = faces.findViewById(R.id.recycler_view);
        // 开心, 骰子 and 龙珠 each show a picture of their own
        until(() -> {
            Set<Integer> shown = new HashSet<>();
            for (int i = 0; i < 3 && grid.findViewHolderForAdapterPosition(i) != null; i++) {
                shown.add(centre(grid.findViewHolderForAdapterPosition(i).itemView));
            }
            return shown.size() == 3 && !shown.contains(0);
        });
        Taps.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        until(() -> lastFaceResults().containsKey(alice));
        assertFalse(faces.isShowing());
        seatPlays(0, 17, lastFaceResults().get(alice).get(0));
        // Bob's dice from his own phone: his seat here shows the result he drew
        FaceReceiveInfo bobs = new FaceReceiveInfo();
        bobs.setUid(bob);
        bobs.setFaceId(17);
        bobs.setResultIndexes(Collections.singletonList(9));
        FaceAttachment face = new FaceAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_FACE, CustomAttachment.CUSTOM_MSG_SUB_TYPE_FACE_SEND);
        face.setUid(bob);
        face.setFaceReceiveInfos(Collections.singletonList(bobs));
        NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(
                String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), face), String.valueOf(bob));
        seatPlays(1, 17, 9);
    }

    @Test
    public void sixResultsShowSideBySideInAGrid() {
        aliceRoomWithBob();
        GiftRoomFixture.onMic(bob, 1);
        until(() -> !faceViews(1).isEmpty());
        // 龙珠 shown as a grid; Bob's phone sends six of its results
        FaceInfo balls = DynamicFaceModel.get().findFaceInfoById(40);
        balls.setDisplayType(1);
        try {
            FaceReceiveInfo bobs = new FaceReceiveInfo();
            bobs.setUid(bob);
            bobs.setFaceId(40);
            bobs.setResultIndexes(Arrays.asList(6, 7, 8, 9, 10, 11));
            FaceAttachment face = new FaceAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_FACE, CustomAttachment.CUSTOM_MSG_SUB_TYPE_FACE_SEND);
            face.setUid(bob);
            face.setFaceReceiveInfos(Collections.singletonList(bobs));
            NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(
                    String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), face), String.valueOf(bob));
            // his seat shows all six pictures at once, none drawn over another
            until(() -> faceViews(1).stream().anyMatch(v -> showsAll(v, picture(40, 6), picture(40, 7), picture(40, 8),
                    picture(40, 9), picture(40, 10), picture(40, 11))));
        } finally {
            balls.setDisplayType(0);
        }
    }

    /** The face views that the mic view lays over the seat at that position (centred on it). */
    private List<View> faceViews(int position) {
        ViewGroup mics = room.findViewById(R.id.micro_view);
        View seat = ((RecyclerView) mics.findViewById(R.id.recycler_view)).getChildAt(position + 1);
        int[] s = new int[2], at = new int[2];
        seat.getLocationInWindow(s);
        List<View> faces = new ArrayList<>();
        for (int i = 0; i < mics.getChildCount(); i++) {
            View face = mics.getChildAt(i);
            face.getLocationInWindow(at);
            if (face instanceof ImageView && Math.abs(at[0] + face.getWidth() / 2 - s[0] - seat.getWidth() / 2) <= 1
                    && Math.abs(at[1] + face.getHeight() / 2 - s[1] - seat.getHeight() / 2) <= 1) faces.add(face);
        }
        return faces;
    }

    /** Whether the view, as it draws now, shows each of the colours somewhere. */
    private static boolean showsAll(View view, int... colours) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        Set<Integer> shown = new HashSet<>();
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                for (int colour : colours) {
                    if (alike(drawn.getPixel(x, y), colour)) shown.add(colour);
                }
            }
        }
        return shown.size() == colours.length;
    }

    @Test
    public void aSpeakersSeatGlowsEachTimeItIsDrawn() {
        aliceRoomWithBob();
        GiftRoomFixture.onMic(alice, 0);
        View seat = ((RecyclerView) room.findViewById(R.id.micro_view).findViewById(R.id.recycler_view)).getChildAt(1);
        View halo = seat.findViewById(R.id.iv_halo);
        // the glow plays while the seat's own speaker talks
        until(() -> halo.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) halo.getBackground()).isRunning());
        AnimationDrawable glow = (AnimationDrawable) halo.getBackground();
        assertTrue(glow.getCurrent() != glow.getFrame(glow.getNumberOfFrames() - 1));
        // its frame paints the circle each time the seat draws it, not just the first
        for (int i = 0; i < 2; i++) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(halo.getWidth(), halo.getHeight(), Bitmap.Config.ARGB_8888));
            glow.draw(canvas);
            assertTrue("draw " + (i + 1), shadowOf(canvas).hasDrawnCircle());
        }
    }

    @Test
    public void playTogetherSendsTheFaceForEveryoneOnMic() {
        aliceRoomWithBob();
        GiftRoomFixture.onMic(bob, 2);
        Taps.tap(room.findViewById(R.id.play_together));
        until(() -> lastFaceResults().containsKey(bob));
        int result = lastFaceResults().get(bob).get(0);
        seatPlays(2, 17, result);
        // the public screen's line shows Bob's result picture
        until(() -> showsPicture(room.findViewById(R.id.message_view), picture(17, result)));
    }

    /** Whether a text line in the tree shows a picture whose centre has that colour. */
    private static boolean showsPicture(View root, int colour) {
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) root).getText();
            for (CustomImageSpan span : text.getSpans(0, text.length(), CustomImageSpan.class)) {
                Rect size = span.getDrawable().getBounds();
                Bitmap b = Bitmap.createBitmap(Math.max(1, size.width()), Math.max(1, size.height()), Bitmap.Config.ARGB_8888);
                span.getDrawable().draw(new Canvas(b));
                if (alike(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), colour)) return true;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (showsPicture(((ViewGroup) root).getChildAt(i), colour)) return true;
        }
        return false;
    }

    @Test
    public void dragonBallsStartAndCancel() {
        aliceRoomWithBob();
        GiftRoomFixture.onMic(alice, 0);
        Taps.tap(room.findViewById(R.id.iv_dragon_start_button));
        until(() -> AvRoomDataManager.get().haveStartDragon && newRounds() == 1);
        assertTrue(lastFaceResults().containsKey(alice));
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
    public void monsterAlertCountsDownTheSameInAHalfHourTimeZone() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            aliceRoomWithBob();
            TestServer.start().monsterAppears(alice, 60);
            until(() -> shownDialog() instanceof com.dratavan.erban.ui.widget.dialog.MonsterDialog && shownDialog().isShowing());
            Dialog alert = shownDialog();
            until(() -> ((TextView) alert.findViewById(R.id.tv1)).getText().length() > 0);
            String minutes = ((TextView) alert.findViewById(R.id.tv1)).getText() + "" + ((TextView) alert.findViewById(R.id.tv2)).getText();
            assertTrue(minutes, minutes.equals("00") || minutes.equals("01"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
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
