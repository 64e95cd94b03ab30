/*
 * Checks the user card opened in Alice's room and the actions on it, under Robolectric against a
 * test server started once per class, leaving the room after each test. Seven of the eight tests
 * use aliceRoomWithBob, which creates Bob and then Alice, has Alice open and enter her room and
 * Bob join it. They then open Bob's card with bobsCard by clicking his entry line on the public
 * screen. An action is clicked by its label and usually confirmed in a second dialog. Its effect
 * is read back, with until, from the server's member lists, AvRoomDataManager, the next started
 * intent or a toast. The bob and alice fields hold the uids that the helpers and checks share.
 */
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
import android.view.View;

import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user card opened in a room (a name on the public screen or a mic avatar) and its actions. */
@RunWith(RobolectricTestRunner.class)
public class UserCardDialogTest {
    private long bob, alice;
    private AVRoomActivity room;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        GiftRoomFixture.leave();
    }

    /** Bob is a member of Alice's room; Alice (the owner, logged in) is in it. */
    private void aliceRoomWithBob() {
        // Alice is created last, and she is the one who opens and enters the room as its owner.
        bob = GiftRoomFixture.newUser("Bob");
        alice = GiftRoomFixture.newUser("Alice");
        room = GiftRoomFixture.openAndEnter();
        GiftRoomFixture.joins(bob);
    }

    /** Opens Bob's card by his name on the public screen. */
    private Dialog bobsCard() {
        // Bob's join appears on the public screen as "~Bob 进入了房间"; clicking that line opens his
        // card.
        click(room.getWindow().getDecorView(), "~Bob 进入了房间");
        Dialog card = shownDialog();
        // The card has loaded once it shows the ID, which is Bob's uid plus 90000: uid 12 shows
        // "ID90012".
        until(() -> texts(card).contains("ID" + (bob + 90000)));
        return card;
    }

    /**
     * Member accounts are strings, so callers compare them with String.valueOf of a uid.
     */
    private static List<String> accounts(List<ChatRoomMember> members) {
        List<String> out = new ArrayList<>();
        for (ChatRoomMember m : members) out.add(m.getAccount());
        return out;
    }


    @Test
    public void cardShowsProfileAndFollowFollows() {
        aliceRoomWithBob();
        Dialog card = bobsCard();
        // A fresh card shows Bob's nick, no fans, and the follow, kick and blacklist actions.
        assertTrue(texts(card).containsAll(java.util.Arrays.asList("Bob", "0粉丝", "关注Ta", "踢出房间", "拉入黑名单")));
        // the follow button works once the card knows whether Alice follows Bob
        until(() -> ((View) GiftRoomFixture.withText(card.getWindow().getDecorView(), "关注Ta").getParent()).hasOnClickListeners());
        click(card.getWindow().getDecorView(), "关注Ta");
        until(() -> texts(card).contains("已关注Ta"));
        // The follow is saved on the server: isPraised(alice, bob) must then be true.
        assertTrue(TestServer.await(PraiseModel.get().isPraised(alice, bob)));
    }

    @Test
    public void homeButtonOpensProfileAndReportOpensReportPage() {
        aliceRoomWithBob();
        // The report action starts a web page whose extras carry reportUid with Bob's uid.
        click(bobsCard().getWindow().getDecorView(), "举报");
        Intent report = GiftRoomFixture.nextStarted(room);
        assertEquals(CommonWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(String.valueOf(report.getExtras()), String.valueOf(report.getExtras()).contains("reportUid=" + bob));
        // The card is opened again for the home button, which is looked up only within the bottom
        // button row.
        Dialog card = bobsCard();
        View bottom = card.findViewById(com.dratavan.erban.R.id.ll_bottom_buttons);
        click(bottom, "主页");
        Intent profile = GiftRoomFixture.nextStarted(room);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // Opening the profile also dismisses the card.
        assertFalse(card.isShowing());
    }

    @Test
    public void findTaOpensTheRoomTheUserIsIn() {
        // A new account is logged in first and becomes Bob, so the room opened next is his.
        String bobPhone = TestServer.newLoggedInAccount();
        // Bob opens his own room and is in it
        bob = com.dratavan.xchat_android_core.auth.AuthModel.get().getCurrentUid();
        // Bob opens his room and is recorded in it on the server before Alice is created.
        TestServer.await(AvRoomModel.get().openRoom(bob, 3, "Bob's", "", "", null));
        TestServer.await(AvRoomModel.get().userRoomIn(String.valueOf(bob), bob));
        alice = GiftRoomFixture.newUser("Alice");
        room = GiftRoomFixture.openAndEnter();
        // The card is built directly rather than from the public screen, using the menu
        // RoomUserMenu builds for Bob.
        UserCardDialog card = new UserCardDialog(room, bob, RoomUserMenu.buildUserMenu(room, bob, null), false);
        card.show();
        // Waits for the "踩Ta" action to show; clicking it starts AVRoomActivity for the room Bob
        // is in, given by his uid in ROOM_UID.
        until(() -> texts(card).contains("踩Ta"));
        click(card.getWindow().getDecorView(), "踩Ta");
        Intent next = GiftRoomFixture.nextStarted(room);
        assertEquals(AVRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bob, next.getLongExtra("ROOM_UID", 0));
    }

    @Test
    public void kickOutTakesTheMemberOutOfTheRoom() {
        aliceRoomWithBob();
        click(bobsCard().getWindow().getDecorView(), "踢出房间");
        Dialog confirm = shownDialog();
        click(confirm.getWindow().getDecorView(), "确定");
        // Waits until the server's guest list, read up to 50 members, no longer holds Bob.
        until(() -> !accounts(TestServer.await(new RoomBaseModel().queryGuestList(50))).contains(String.valueOf(bob)));
    }

    @Test
    public void setAndRemoveAdmin() {
        aliceRoomWithBob();
        // The labels come from string resources; setting admin puts Bob on the manager list and
        // makes AvRoomDataManager's admin check true, and removing him empties the list.
        click(bobsCard().getWindow().getDecorView(), room.getString(com.dratavan.erban.R.string.set_manager));
        until(() -> accounts(TestServer.await(new RoomBaseModel().queryManagerList(50))).contains(String.valueOf(bob)));
        assertTrue(AvRoomDataManager.get().isRoomAdmin(String.valueOf(bob)));
        click(bobsCard().getWindow().getDecorView(), room.getString(com.dratavan.erban.R.string.remove_manager));
        until(() -> accounts(TestServer.await(new RoomBaseModel().queryManagerList(50))).isEmpty());
        assertFalse(AvRoomDataManager.get().isRoomAdmin(String.valueOf(bob)));
    }

    @Test
    public void blacklistTakesTheMemberOffTheMicAndOutOfTheRoom() {
        aliceRoomWithBob();
        // Bob is put on mic 2 first, so the blacklist must also take him off the mic.
        GiftRoomFixture.onMic(bob, 2);
        click(bobsCard().getWindow().getDecorView(), "拉入黑名单");
        Dialog confirm = shownDialog();
        // The confirm dialog names Bob.
        assertTrue(texts(confirm).toString(), texts(confirm).toString().contains("是否将Bob加入黑名单"));
        click(confirm.getWindow().getDecorView(), "确定");
        until(() -> accounts(TestServer.await(new RoomBaseModel().queryBlackList(50))).contains(String.valueOf(bob)));
        until(() -> !AvRoomDataManager.get().isOnMic(bob));
    }

    @Test
    public void kickOffMicLockSeatAndInviteToMic() {
        aliceRoomWithBob();
        // Bob sits on mic 3; locking from his card locks that seat, and "抱Ta下麦" then takes him
        // off.
        GiftRoomFixture.onMic(bob, 3);
        click(bobsCard().getWindow().getDecorView(), "锁麦");
        until(() -> AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(3).mRoomMicInfo.isMicLock());
        click(bobsCard().getWindow().getDecorView(), "抱Ta下麦");
        until(() -> !AvRoomDataManager.get().isOnMic(bob));
        Dialog card = bobsCard();
        // Once he is off, the card offers "抱Ta上麦", which opens a seat picker inside the card.
        click(card.getWindow().getDecorView(), "抱Ta上麦");
        // the seat picker: row 0 is the owner's seat, row 2 is mic 1
        android.support.v7.widget.RecyclerView seats = card.findViewById(com.dratavan.erban.R.id.recycler_view_mic);
        // Waits until row 2 is laid out; by the rule in the comment above, it is mic 1.
        until(() -> seats.findViewHolderForAdapterPosition(2) != null);
        seats.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Waits for the first entry of roomHistory to carry an attachment whose JSON holds
        // "first":8 and "second":81, in either key order, then checks that it names Bob's uid as a
        // string and mic 1.
        until(() -> GiftRoomFixture.roomHistory().get(0).getAttachment() != null
                && GiftRoomFixture.roomHistory().get(0).getAttachment().toJson(false).matches(".*\"first\":8.*\"second\":81.*|.*\"second\":81.*\"first\":8.*"));
        String invite = GiftRoomFixture.roomHistory().get(0).getAttachment().toJson(false);
        assertTrue(invite, invite.contains("\"uid\":\"" + bob + "\"") && invite.contains("\"micPosition\":1"));
        // The card closes once the invite is sent.
        assertFalse(card.isShowing());
    }

    @Test
    public void kickingSomeoneWhoAlreadyLeftSaysSo() {
        aliceRoomWithBob();
        Dialog card = bobsCard();
        // Bob leaves the IM room after his card is already open, so the card still offers to kick
        // him.
        NimServer.exitRoom(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), String.valueOf(bob));
        click(card.getWindow().getDecorView(), "踢出房间");
        click(shownDialog().getWindow().getDecorView(), "确定");
        // The kick is then refused with the toast "用户不在房间".
        until(() -> "用户不在房间".equals(ShadowToast.getTextOfLatestToast()));
    }
}
