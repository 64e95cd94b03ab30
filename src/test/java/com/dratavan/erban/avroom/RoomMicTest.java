package com.dratavan.erban.avroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomMicTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Issue 8: a guest enters, takes free seat 1 (mic 0) from the mic view, hears the room's messages through IMNetEaseManager, and leaves the mic from his card. */
    @Test
    public void guestTakesFreeSeatThenLeavesIt() {
        long owner = AvRoomTestSupport.openRoom("房主乙");
        long guest = AvRoomTestSupport.user("游客乙");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        List<ChatRoomMessage> heard = new ArrayList<>();
        IMNetEaseManager.get().getChatRoomMsgFlowable().subscribe(heard::add);

        RecyclerView seats = room.findViewById(R.id.recycler_view);
        AvRoomTestSupport.item(seats, 1).findViewById(R.id.up_image).performClick();
        AvRoomTestSupport.until(() -> AvRoomDataManager.get().isOnMic(guest));
        assertEquals(0, AvRoomDataManager.get().getMicPosition(guest));

        ChatRoomMessage hello = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), "欢迎上麦");
        assertTrue(NimServer.sendRoomMessage(hello, String.valueOf(owner)));
        AvRoomTestSupport.until(() -> heard.stream().anyMatch(m -> "欢迎上麦".equals(m.getContent())));
        assertNotNull(AvRoomTestSupport.text(room.getWindow().getDecorView(), "房主乙：欢迎上麦"));

        AvRoomTestSupport.item(seats, 1).findViewById(R.id.avatar).performClick();
        TestServer.idle();
        System.out.println("CARD " + Start.texts(AvRoomTestSupport.dialog()));
        AvRoomTestSupport.text(AvRoomTestSupport.dialog(), "下麦旁听").performClick();
        AvRoomTestSupport.until(() -> !AvRoomDataManager.get().isOnMic(guest));
        assertTrue(TestServer.await(new HomePartyModel().queryRoomMicInfo(String.valueOf(AvRoomDataManager.get().getRoomId())).firstOrError()).isEmpty());
    }
}
