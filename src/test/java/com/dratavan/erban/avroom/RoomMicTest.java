/*
 * Drives mic seats, my microphone and room sound, and the public screen through AVRoomActivity
 * under Robolectric, with the test server started once and the room left after every test. Tests
 * open an owner's room and enter it, then act by clicks on the seat list and its dialogs. They
 * check the result in AvRoomDataManager, RtcEngineManager or the IM room's message history,
 * waiting with AvRoomTestSupport.until where the outcome arrives later. Seat list index is the mic
 * position plus one: index 1 is mic 0, index 2 is mic 1 and index 4 is mic 3, as the assertions
 * show. seatMenu, say and roomTexts are the shared helpers for the owner's seat menu, typing a
 * message and reading the room's text history.
 */
package com.dratavan.erban.avroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomInviteActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Mic seats (taking, leaving, locked seats, the owner's seat menu, inviting), my mic and the room sound, and the public screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomMicTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        // Called after every test, whether it passed or failed.
        AvRoomTestSupport.leave();
    }

    /** A guest enters, takes free seat 1 (mic 0) from the mic view, hears the room's messages through IMNetEaseManager, and leaves the mic from his card. */
    @Test
    public void guestTakesFreeSeatThenLeavesIt() {
        long owner = AvRoomTestSupport.openRoom("房主乙");
        long guest = AvRoomTestSupport.user("游客乙");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        List<ChatRoomMessage> heard = new ArrayList<>();
        // Every room message the app's IM manager emits from here on is collected, so the check
        // below sees what the app heard, not only what the server stored.
        IMNetEaseManager.get().getChatRoomMsgFlowable().subscribe(heard::add);

        RecyclerView seats = room.findViewById(R.id.recycler_view);
        // Index 1 is the first seat after the owner's; clicking its up image as a guest takes it,
        // and the room data records that seat as mic 0.
        AvRoomTestSupport.item(seats, 1).findViewById(R.id.up_image).performClick();
        AvRoomTestSupport.until(() -> AvRoomDataManager.get().isOnMic(guest));
        assertEquals(0, AvRoomDataManager.get().getMicPosition(guest));

        ChatRoomMessage hello = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), "欢迎上麦");
        // Sent from the owner's account through NimServer, so it reaches the app as an incoming
        // room message.
        assertTrue(NimServer.sendRoomMessage(hello, String.valueOf(owner)));
        AvRoomTestSupport.until(() -> heard.stream().anyMatch(m -> "欢迎上麦".equals(m.getContent())));
        // The public screen shows the sender's nick, a full-width colon, then the text.
        assertNotNull(AvRoomTestSupport.text(room.getWindow().getDecorView(), "房主乙：欢迎上麦"));

        // Clicking his own avatar on the seat opens a dialog whose "下麦旁听" entry takes him off the
        // mic.
        AvRoomTestSupport.item(seats, 1).findViewById(R.id.avatar).performClick();
        TestServer.idle();
        AvRoomTestSupport.text(AvRoomTestSupport.dialog(), "下麦旁听").performClick();
        AvRoomTestSupport.until(() -> !AvRoomDataManager.get().isOnMic(guest));
        // The server's mic info for the room must also be empty afterwards, not only the app's own
        // state.
        assertTrue(TestServer.await(new HomePartyModel().queryRoomMicInfo(String.valueOf(AvRoomDataManager.get().getRoomId())).firstOrError()).isEmpty());
    }

    /** A seat the owner locked before the guest came is shown locked, and the guest's tap on it does not seat him. */
    @Test
    public void guestCannotTakeLockedSeat() {
        long owner = AvRoomTestSupport.openRoom("房主锁");
        AvRoomTestSupport.Result<String> locked = new AvRoomTestSupport.Result<>();
        // Mic 0 is locked on the server before the guest user exists; Result collects the
        // callback, and the test waits until it is done with no error.
        new HomePartyModel().lockMicroPhone(0, String.valueOf(owner), AuthModel.get().getTicket(), locked);
        AvRoomTestSupport.until(locked::done);
        assertNull(locked.error);
        long guest = AvRoomTestSupport.user("游客锁");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);

        View seat = AvRoomTestSupport.item(room.findViewById(R.id.recycler_view), 1);
        // A locked seat shows its lock image, so the guest's tap goes to that image rather than to
        // the up image.
        assertEquals(View.VISIBLE, seat.findViewById(R.id.lock_image).getVisibility());
        seat.findViewById(R.id.lock_image).performClick();
        // A fixed 30 rounds of idling are used instead of until, because the guest must stay off
        // and there is no change to wait for.
        for (int i = 0; i < 30; i++) TestServer.idle();
        assertFalse(AvRoomDataManager.get().isOnMic(guest));
    }

    /** The owner's seat menu: lock and unlock, mute the seat, then put himself on it. */
    @Test
    public void ownerSeatMenu() {
        long owner = AvRoomTestSupport.openRoom("房主庚");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        RecyclerView seats = room.findViewById(R.id.recycler_view);

        // Index 2 is mic 1; locking it swaps the seat's up image for its lock image.
        seatMenu(seats, 2, "锁麦");
        AvRoomTestSupport.until(() -> AvRoomTestSupport.item(seats, 2).findViewById(R.id.lock_image).getVisibility() == View.VISIBLE);
        // A locked seat's menu opens from the lock image and offers "解锁麦"; unlocking brings the up
        // image back.
        seats.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lock_image).performClick();
        AvRoomTestSupport.text(AvRoomTestSupport.dialog(), "解锁麦").performClick();
        AvRoomTestSupport.until(() -> AvRoomTestSupport.item(seats, 2).findViewById(R.id.up_image).getVisibility() == View.VISIBLE);

        seatMenu(seats, 2, "禁麦");
        AvRoomTestSupport.until(() -> AvRoomTestSupport.item(seats, 2).findViewById(R.id.mute_image).getVisibility() == View.VISIBLE);
        // After muting the seat the owner sits on it himself: he lands on mic 1, and the seat's
        // mute flag stays set after he takes it.
        seatMenu(seats, 2, "上麦");
        AvRoomTestSupport.until(() -> AvRoomDataManager.get().getMicPosition(owner) == 1);
        assertTrue(AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(1).mRoomMicInfo.isMicMute());
    }

    /** The owner invites a member onto a seat: the member picked in RoomInviteActivity gets the room's invite message for that seat; one who comes in while the list is open is added to it. */
    @Test
    public void ownerInvitesMemberOntoSeat() {
        long member = AvRoomTestSupport.user("被邀请者");
        long latecomer = AvRoomTestSupport.user("后来者");
        long owner = AvRoomTestSupport.openRoom("房主辛");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        String roomId = String.valueOf(AvRoomDataManager.get().getRoomId());
        NimServer.enterRoom(roomId, String.valueOf(member), null);

        // Index 4 is mic 3, which the invite message checked at the end must carry.
        seatMenu(room.findViewById(R.id.recycler_view), 4, "抱Ta上麦");
        // The menu entry starts RoomInviteActivity; the test builds that activity itself from the
        // started intent.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoomInviteActivity invite = Robolectric.buildActivity(RoomInviteActivity.class, pick).setup().get();
        RecyclerView list = invite.findViewById(R.id.recycler_view);
        // Two rows must be listed before the latecomer enters.
        AvRoomTestSupport.until(() -> list.getAdapter().getItemCount() == 2);
        List<String> told = new ArrayList<>();
        // The observer is added only after the first load, so it records only the changes caused
        // by the latecomer.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("removed " + start + "+" + count);
            }
        });
        NimServer.enterRoom(roomId, String.valueOf(latecomer), null);
        AvRoomTestSupport.until(() -> list.getAdapter().getItemCount() == 3);
        // the list is told of the one row added below the two it shows, and of no removal
        assertEquals("[inserted 2+1]", told.toString());
        assertTrue(AvRoomTestSupport.texts(AvRoomTestSupport.item(list, 2)).contains("后来者"));
        View row = null;
        // The member's row is found by its text rather than by index, since only the latecomer's
        // position is fixed.
        for (int i = 0; i < 3; i++) if (AvRoomTestSupport.texts(AvRoomTestSupport.item(list, i)).contains("被邀请者")) row = AvRoomTestSupport.item(list, i);
        // Picking a row finishes the invite activity with a result.
        row.performClick();
        assertTrue(invite.isFinishing());
        // Hands the invite activity's result code and data back to the room activity, keyed by the
        // intent it was started with, as returning from that activity would.
        shadowOf(room).receiveResult(pick, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());

        // Polls the ten newest custom messages in the IM room's history until one carries a queue
        // attachment for the member at mic 3.
        AvRoomTestSupport.until(() -> TestServer.await(AvRoomTestSupport.call(NIMChatRoomSDK.getChatRoomService()
                .pullMessageHistoryExType(roomId, 0, 10, QueryDirectionEnum.QUERY_OLD, new MsgTypeEnum[]{MsgTypeEnum.custom})))
                .stream().map(ChatRoomMessage::getAttachment).anyMatch(a -> a instanceof RoomQueueMsgAttachment
                        && String.valueOf(member).equals(((RoomQueueMsgAttachment) a).uid) && ((RoomQueueMsgAttachment) a).micPosition == 3));
    }

    /** On a seat, the mic button mutes and opens my microphone (the RTC stand-in then reports me silent or speaking); the sound button mutes the room. */
    @Test
    public void muteMyMicAndRoomSound() {
        long owner = AvRoomTestSupport.openRoom("房主壬");
        long guest = AvRoomTestSupport.user("游客壬");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        AvRoomTestSupport.item(room.findViewById(R.id.recycler_view), 1).findViewById(R.id.up_image).performClick();
        AvRoomTestSupport.until(() -> AvRoomDataManager.get().isOnMic(guest));
        // Once he is seated at mic 0, the RTC engine reports queue position 0 as speaking; the
        // mute checks below toggle that flag.
        AvRoomTestSupport.until(() -> RtcEngineManager.get().isQueueSpeaking(0));

        ImageView mic = room.findViewById(R.id.icon_room_open_mic);
        // Muting sets the engine's isMute at once and swaps the button to the closed-mic drawable;
        // the speaking flag drops later, hence the wait.
        mic.performClick();
        assertTrue(RtcEngineManager.get().isMute);
        assertEquals(R.drawable.icon_room_close_mic, shadowOf(mic.getDrawable()).getCreatedFromResId());
        AvRoomTestSupport.until(() -> !RtcEngineManager.get().isQueueSpeaking(0));
        // A second click reopens the mic, and the speaking flag comes back.
        mic.performClick();
        assertFalse(RtcEngineManager.get().isMute);
        AvRoomTestSupport.until(() -> RtcEngineManager.get().isQueueSpeaking(0));

        ImageView sound = room.findViewById(R.id.icon_room_open_remote_mic);
        // The sound button sets isRemoteMute and switches to the icon_remote_mute_open drawable.
        sound.performClick();
        assertTrue(RtcEngineManager.get().isRemoteMute);
        assertEquals(R.drawable.icon_remote_mute_open, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    /** Text typed on a seat, in the input bar over the room, goes to the room (the IM room's history holds it) and onto my public screen. */
    @Test
    public void postTextOnPublicScreen() {
        long owner = AvRoomTestSupport.openRoom("房主癸");
        AvRoomTestSupport.user("游客癸");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        AvRoomTestSupport.item(room.findViewById(R.id.recycler_view), 1).findViewById(R.id.up_image).performClick();
        // After taking the seat, waits for the view holding tv_music_name to be shown before
        // typing.
        AvRoomTestSupport.until(() -> room.findViewById(R.id.tv_music_name) != null && room.findViewById(R.id.tv_music_name).isShown());
        say(room, "大家好");
        // My own messages appear on the public screen as "我：" followed by the text; the history
        // check then confirms the room received it.
        AvRoomTestSupport.until(() -> AvRoomTestSupport.shows(room.getWindow().getDecorView(), "我：大家好"));
        assertTrue(roomTexts().contains("大家好"));
    }

    /** With the public screen closed by the owner, the text stays in the input bar and nothing is sent. */
    @Test
    public void closedScreenRefusesText() {
        long owner = AvRoomTestSupport.openRoom("房主关");
        // The room id comes from the owner's room info, and the public screen is closed on the
        // server before the guest enters.
        TestServer.await(AvRoomModel.get().closeScreen(TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(owner))).getRoomId(), true));
        AvRoomTestSupport.user("游客关");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        say(room, "有人吗");
        // Refusal shows a toast and leaves the typed text in the input bar.
        assertEquals("房间公屏已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("有人吗", ((EditText) room.findViewById(R.id.input_edit)).getText().toString());
        // After one idle, the room's history must still lack the text.
        TestServer.idle();
        assertFalse(roomTexts().contains("有人吗"));
    }

    private static void say(AVRoomActivity room, String text) {
        // The send-message icon opens the input bar; the edit is tapped and filled, then the send
        // button is tapped.
        Taps.tap(room.findViewById(R.id.icon_room_send_msg));
        Taps.tap(room.findViewById(R.id.input_edit));
        ((EditText) room.findViewById(R.id.input_edit)).setText(text);
        Taps.tap(room.findViewById(R.id.input_send));
    }

    /** The texts of the current room's messages as the IM room holds them. */
    private static List<String> roomTexts() {
        List<String> out = new ArrayList<>();
        // Reads up to 50 text messages of the current room through AvRoomTestSupport.call and
        // TestServer.await, and keeps their contents.
        for (ChatRoomMessage m : TestServer.await(AvRoomTestSupport.call(NIMChatRoomSDK.getChatRoomService().pullMessageHistoryExType(
                String.valueOf(AvRoomDataManager.get().getRoomId()), 0, 50, QueryDirectionEnum.QUERY_OLD, new MsgTypeEnum[]{MsgTypeEnum.text})))) {
            out.add(m.getContent());
        }
        return out;
    }

    /** Opens the owner's menu of the seat at list index and taps the labelled button. */
    private static void seatMenu(RecyclerView seats, int index, String button) {
        // As the owner, tapping a seat's up image opens the seat menu dialog rather than seating
        // him; the button is then found in that dialog by its label.
        AvRoomTestSupport.item(seats, index).findViewById(R.id.up_image).performClick();
        AvRoomTestSupport.text(AvRoomTestSupport.dialog(), button).performClick();
    }
}
