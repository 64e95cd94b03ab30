package com.dratavan.erban.avroom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dratavan.erban.Start;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.contribute.AvRoomGameFragment;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;
import com.netease.nimlib.impl.NimServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import erbanserver.ErbanServer;

/**
 * Test support for the user card, room settings and gift tests: people with a profile (so the app
 * keeps them in its user cache), an owner's open room entered through AVRoomActivity, a second
 * member joining through the IM stand-in, and gold given through a redeem code.
 */
final class GiftRoomFixture {
    private static int codes;
    static ActivityController<AVRoomActivity> room;

    /** A new account, logged in, whose profile (nick, avatar) is completed as a new user does; returns its uid. */
    static long newUser(String nick) {
        TestServer.newLoggedInAccount();
        UserInfo info = new UserInfo();
        info.setUid(AuthModel.get().getCurrentUid());
        info.setNick(nick);
        info.setAvatar(System.getProperty(com.dratavan.erban.application.XChatApplication.SERVER_URL_SETTING) + "/res/avatar/" + info.getUid() + ".png");
        info.setGender(1);
        TestServer.await(UserModel.get().requestCompleteUserInfo(info, null, null, null, null));
        until(() -> UserModel.get().getCacheLoginUserInfo() != null);
        return info.getUid();
    }

    static ErbanServer server() {
        return TestServer.start();
    }

    /** Gives the logged-in user gold through a redeem code the server issues. */
    static void giveGold(double gold) {
        String code = "tD" + (++codes) + System.nanoTime();
        server().addRedeemCode(code, gold);
        TestServer.await(PayModel.get().requestCDKeyCharge(code));
    }

    /** Opens the logged-in user's room on the server and enters it through AVRoomActivity. */
    static AVRoomActivity openAndEnter() {
        long uid = AuthModel.get().getCurrentUid();
        TestServer.await(AvRoomModel.get().openRoom(uid, 3, "tD room", "topic", "", null));
        return enter(uid);
    }

    /** Enters another owner's open room through AVRoomActivity, as the logged-in user. */
    static AVRoomActivity enter(long ownerUid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AVRoomActivity.class).putExtra("ROOM_UID", ownerUid);
        room = Robolectric.buildActivity(AVRoomActivity.class, i).setup();
        until(() -> game() != null && game().isResumed());
        return room.get();
    }

    /** The current room's messages as the IM side holds them (what the other members get), newest first. */
    static List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> roomHistory() {
        List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> out = new java.util.ArrayList<>();
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.chatroom.ChatRoomService.class)
                .pullMessageHistoryExType(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), 0, 100,
                        com.netease.nimlib.sdk.msg.model.QueryDirectionEnum.QUERY_OLD, null)
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage>>() {
                    @Override
                    public void onResult(int code, List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> result, Throwable e) {
                        if (result != null) out.addAll(result);
                    }
                });
        return out;
    }

    /** Another user enters the current room (through the IM side, as his own client would). */
    static void joins(long uid) {
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        NimServer.enterRoom(String.valueOf(info.getRoomId()), String.valueOf(uid), null);
        TestServer.idle();
    }

    static AvRoomGameFragment game() {
        if (room == null) return null;
        for (android.support.v4.app.Fragment f : room.get().getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof AvRoomGameFragment) return (AvRoomGameFragment) c;
            }
        }
        return null;
    }

    /** Leaves the room and closes the screen, so the next test starts outside any room. */
    static void leave() {
        if (room != null) {
            AvRoomModel.get().exitRoom(null);
            room.pause().stop().destroy();
            room = null;
        }
        AvRoomDataManager.get().release();
        TestServer.idle();
    }

    /** Puts the user on the seat at that position, as an admin does, and waits until the room shows it. */
    static void onMic(long uid, int position) {
        new HomePartyModel().upMicroPhone(position, String.valueOf(uid),
                String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), true, new CallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onFail(int code, String error) {
                        throw new AssertionError(error);
                    }
                });
        until(() -> AvRoomDataManager.get().isOnMic(uid));
    }

    /** Runs the looper until the condition holds (or fails after thirty seconds). */
    static void until(BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 30000;
        while (!ok.getAsBoolean() && System.currentTimeMillis() < end) TestServer.idle();
        assertTrue("condition not reached", ok.getAsBoolean());
    }

    /** The next screen started, from the given screen or the app. */
    static Intent nextStarted(android.app.Activity from) {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            TestServer.idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen started", next);
        return next;
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d;
    }

    static List<String> texts(Dialog d) {
        return Start.texts(d.getWindow().getDecorView());
    }

    static List<String> texts(android.app.Activity a) {
        return Start.texts(a.getWindow().getDecorView());
    }

    /** The first shown view in the tree whose text is this text (or, with a leading "~", contains it). */
    static View withText(View root, String text) {
        if (root.isShown() && root instanceof android.widget.TextView) {
            String t = ((android.widget.TextView) root).getText().toString();
            if (text.startsWith("~") ? t.contains(text.substring(1)) : t.equals(text)) return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first shown view of the type in the tree, or null. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or the nearest clickable parent of it. */
    static void click(View root, String text) {
        for (int i = 0; i < 5; i++) TestServer.idle(); // as a person, after the screen is drawn
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestServer.idle();
    }

    private GiftRoomFixture() {
    }
}
