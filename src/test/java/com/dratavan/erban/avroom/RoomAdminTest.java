package com.dratavan.erban.avroom;

import static com.dratavan.erban.avroom.GiftRoomFixture.click;
import static com.dratavan.erban.avroom.GiftRoomFixture.shownDialog;
import static com.dratavan.erban.avroom.GiftRoomFixture.texts;
import static com.dratavan.erban.avroom.GiftRoomFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomBlackListActivity;
import com.dratavan.erban.avroom.activity.RoomManagerListActivity;
import com.dratavan.erban.avroom.activity.RoomSettingActivity;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The owner's room menu: public screen, own gift effects, the admin list and the room's black list. */
@RunWith(RobolectricTestRunner.class)
public class RoomAdminTest {
    /**
     * User ids set by aliceRoomWithBob at the start of each test.
     */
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

    /**
     * Bob is created first, so Alice is the logged-in user when the room opens and owns it; Bob
     * then joins as a second member.
     */
    private void aliceRoomWithBob() {
        bob = GiftRoomFixture.newUser("Bob");
        alice = GiftRoomFixture.newUser("Alice");
        room = GiftRoomFixture.openAndEnter();
        GiftRoomFixture.joins(bob);
    }

    /**
     * Opens the more menu dialog from the room and clicks the item whose text matches exactly,
     * within the latest shown dialog.
     */
    private void moreMenu(String item) {
        room.findViewById(R.id.icon_room_send_magic).performClick();
        click(shownDialog().getWindow().getDecorView(), item);
    }

    /**
     * A callback that fails the test on any server error, typed for whatever result the call
     * returns.
     */
    private static <T> CallBack<T> ok() {
        return new CallBack<T>() {
            @Override
            public void onSuccess(T data) {
            }

            @Override
            public void onFail(int code, String error) {
                throw new AssertionError(error);
            }
        };
    }

    /**
     * Read from the room the app is in, so it is valid only after openAndEnter.
     */
    private long roomId() {
        return AvRoomDataManager.get().mCurrentRoomInfo.getRoomId();
    }

    /**
     * Keeps the lambdas passed to until short when they compare a member list's size.
     */
    private static int size(List<ChatRoomMember> members) {
        return members.size();
    }

    @Test
    public void closeAndReopenThePublicScreen() {
        aliceRoomWithBob();
        moreMenu("关闭公屏");
        // Waits for the app's own room info, then asks the server, so both places must show the
        // public screen as closed.
        until(() -> AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen());
        assertTrue(TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(alice))).isCloseScreen());
        room.findViewById(R.id.icon_room_send_msg).performClick();
        ((EditText) room.findViewById(R.id.input_edit)).setText("hello");
        room.findViewById(R.id.input_send).performClick();
        // With the screen closed, sending "hello" is refused with a toast instead of being sent.
        assertEquals("房间公屏已关闭", ShadowToast.getTextOfLatestToast());
        moreMenu("开启公屏");
        until(() -> !AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen());
        assertFalse(TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(alice))).isCloseScreen());
    }

    @Test
    public void myGiftEffectSwitchIsMineOnly() {
        aliceRoomWithBob();
        moreMenu("关闭礼物特效");
        assertEquals("礼物特效已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(AvRoomDataManager.get().mIsNeedGiftEffect);
        // the room's own setting stays on
        assertTrue(TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(alice))).isHasAnimationEffect());
        moreMenu("开启礼物特效");
        assertTrue(AvRoomDataManager.get().mIsNeedGiftEffect);
    }

    @Test
    public void adminListShowsTheAdminsAndRemovesOne() {
        aliceRoomWithBob();
        new RoomBaseModel().markManagerList(roomId(), String.valueOf(bob), true, ok());
        // The admin mark is made on the server directly, and the test waits until the room's data
        // lists Bob as admin before opening the menu.
        until(() -> AvRoomDataManager.get().isRoomAdmin(String.valueOf(bob)));
        moreMenu("管理员");
        Intent next = GiftRoomFixture.nextStarted(room);
        assertEquals(RoomManagerListActivity.class.getName(), next.getComponent().getClassName());
        // The started screen is not created by itself, so the test builds the admin list from the
        // captured intent.
        Activity list = Robolectric.buildActivity(RoomManagerListActivity.class, next).setup().get();
        until(() -> GiftRoomFixture.withText(list.getWindow().getDecorView(), "Bob") != null);
        // Bob is the only admin, so the first remove button found belongs to his row.
        list.findViewById(R.id.remove_opration).performClick();
        // Polls the server's admin list, up to 50 entries, until it is empty, and only then checks
        // the toast and the row.
        until(() -> size(TestServer.await(new RoomBaseModel().queryManagerList(50))) == 0);
        assertEquals(room.getString(R.string.remove_manager), ShadowToast.getTextOfLatestToast());
        until(() -> GiftRoomFixture.withText(list.getWindow().getDecorView(), "Bob") == null);
    }

    @Test
    public void blackListScreenTakesAUserOffTheList() {
        aliceRoomWithBob();
        new RoomBaseModel().markBlackList(roomId(), String.valueOf(bob), true, ok());
        until(() -> size(TestServer.await(new RoomBaseModel().queryBlackList(50))) == 1);
        // While listed, Bob's entry through the IM side is refused with the black list code.
        assertEquals(ResponseCode.RES_CHATROOM_BLACKLIST, NimServer.enterRoom(String.valueOf(roomId()), String.valueOf(bob), null));
        moreMenu("房间设置");
        // The settings screen is also built from the intent the menu item started.
        Activity settings = Robolectric.buildActivity(RoomSettingActivity.class, GiftRoomFixture.nextStarted(room)).setup().get();
        click(settings.getWindow().getDecorView(), "黑名单");
        Intent next = GiftRoomFixture.nextStarted(settings);
        assertEquals(RoomBlackListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(RoomBlackListActivity.class, next).setup().get();
        until(() -> GiftRoomFixture.withText(list.getWindow().getDecorView(), "Bob") != null);
        list.findViewById(R.id.remove_opration).performClick();
        until(() -> size(TestServer.await(new RoomBaseModel().queryBlackList(50))) == 0);
        until(() -> GiftRoomFixture.withText(list.getWindow().getDecorView(), "Bob") == null);
        // Once the server's black list is empty and his row is gone, Bob can enter the room again.
        assertEquals(ResponseCode.RES_SUCCESS, NimServer.enterRoom(String.valueOf(roomId()), String.valueOf(bob), null));
    }
}
