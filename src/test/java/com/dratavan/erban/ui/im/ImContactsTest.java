/*
 * Robolectric tests drive the messages tab and the me tab against one test server started once for
 * the class. Each test logs in a new account and seeds users, follows and P2P messages through the
 * server and the core models. It then opens the main screen and runs the main looper until the
 * expected texts are shown. Finally it clicks a row or view and checks the intent the app started:
 * its target class and its "account", "userId" or "ROOM_UID" extra. After each test every screen
 * opened through ImTestSupport is closed, so none of them reacts to the next test's events.
 */
package com.dratavan.erban.ui.im;

import static com.dratavan.erban.ui.im.ImTestSupport.click;
import static com.dratavan.erban.ui.im.ImTestSupport.fragment;
import static com.dratavan.erban.ui.im.ImTestSupport.shows;
import static com.dratavan.erban.ui.im.ImTestSupport.started;
import static com.dratavan.erban.ui.im.ImTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.home.fragment.FansListFragment;
import com.dratavan.erban.home.fragment.MeFragment;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.im.friend.FriendListFragment;
import com.dratavan.erban.ui.im.recent.RecentContactsFragment;
import com.dratavan.erban.ui.relation.AttentionListActivity;
import com.dratavan.erban.ui.relation.FansFragment;
import com.dratavan.erban.ui.relation.FansListActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erbanserver.ErbanServer;

/** The messages tab: recent chats with their unread counts, friends, following and fans, and my fans/following pages. */
@RunWith(RobolectricTestRunner.class)
public class ImContactsTest {

    /**
     * Shared by all tests; the tests use it to add other users and to record who follows whom.
     */
    private static ErbanServer server;

    @BeforeClass
    public static void server() {
        // Started once for the class; each test still creates its own accounts, so names and uids
        // from one test do not collide with another's.
        server = TestServer.start();
    }

    @After
    public void close() {
        // Screens opened by a test would otherwise stay alive and keep hearing IM and event-bus
        // events during the next test.
        ImTestSupport.closeAll();
    }

    /**
     * Sends a text from account from to account to, both given as uids and turned into IM account
     * strings; the recipient goes into the message and the sender is passed beside it, and the
     * server must answer 200.
     */
    private static void say(long from, long to, String text) {
        assertEquals(200, NimServer.sendMessage(MessageBuilder.createTextMessage(String.valueOf(to), SessionTypeEnum.P2P, text), String.valueOf(from)));
    }

    @Test
    public void recentChatsShowTheUnreadCountAndOpenTheChat() {
        long me = ImTestSupport.login("收信人");
        long other = server.addUser("小明");
        MainActivity main = ImTestSupport.main();
        say(other, me, "在吗");
        say(other, me, "有空聊聊");

        TextView badge = main.findViewById(R.id.msg_number);
        // Two messages from one sender give an unread badge of "2"; the wait runs the looper
        // because the messages arrive asynchronously after the main screen is already open.
        waitUntil(() -> badge.isShown() && "2".equals(badge.getText().toString()));
        main.findViewById(R.id.main_msg_tab).performClick();
        View recent = fragment(main, RecentContactsFragment.class).getView();
        // The recent row must show the last message, the sender's nick and the same unread count.
        waitUntil(() -> shows(recent, "有空聊聊") && shows(recent, "小明") && shows(recent, "2"), main);

        // The click climbs from the text to the nearest view with a click listener, so this taps
        // the whole recent row.
        click(recent, "有空聊聊");
        Intent chat = started();
        assertEquals(NimP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(other), chat.getStringExtra("account"));
    }

    @Test
    public void friendsOpenTheChatOrTheProfile() {
        long me = ImTestSupport.login("交友者");
        long friend = server.addUser("老朋友");
        // The other user follows me here, and the praise below makes me follow him back, so both
        // directions exist and he appears as a friend.
        server.follow(friend, me);
        TestServer.await(PraiseModel.get().praise(friend, true));
        MainActivity main = ImTestSupport.main();
        main.findViewById(R.id.main_msg_tab).performClick();
        View friends = fragment(main, FriendListFragment.class).getView();
        waitUntil(() -> shows(friends, "老朋友"), main);

        // With a single friend, findViewById reaches that friend's row; its container opens the
        // chat and its avatar opens the profile.
        friends.findViewById(R.id.container).performClick();
        Intent chat = started();
        assertEquals(NimP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(friend), chat.getStringExtra("account"));
        friends.findViewById(R.id.noble_avatar_view).performClick();
        Intent profile = started();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, profile.getLongExtra("userId", 0));
    }

    @Test
    public void followingOpensTheProfileOrFindsHimInHisRoom() {
        long host = ImTestSupport.login("主播");
        RoomResult opened = TestServer.await(AvRoomModel.get().openRoom(host, 3, "主播的房间", null, null, null));
        // The server's message is used as the failure text when the room cannot be opened.
        assertTrue(opened.getMessage(), opened.isSuccess());
        // The host enters his own room, so a follower sees him as being in a room.
        TestServer.await(AvRoomModel.get().userRoomIn(String.valueOf(host), host));
        // A second new account logs in and follows the host; the following list is then seen from
        // this account.
        ImTestSupport.login("粉丝一号");
        TestServer.await(PraiseModel.get().praise(host, true));
        MainActivity main = ImTestSupport.main();
        main.findViewById(R.id.main_msg_tab).performClick();
        View following = fragment(main, FansListFragment.class).getView();
        waitUntil(() -> shows(following, "找他"), main);

        click(following, "找他");
        Intent room = started();
        assertEquals(AVRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room screen is keyed by the host's uid.
        assertEquals(host, room.getLongExtra("ROOM_UID", 0));
        // The rest of the row, outside the "找他" button, opens the host's profile.
        following.findViewById(R.id.rly).performClick();
        assertEquals(host, started().getLongExtra("userId", 0));
    }

    @Test
    public void fansCanBeFollowedBack() {
        long me = ImTestSupport.login("被关注者");
        long fan = server.addUser("铁粉");
        server.follow(fan, me);
        MainActivity main = ImTestSupport.main();
        main.findViewById(R.id.main_msg_tab).performClick();
        View fans = fragment(main, FansFragment.class).getView();
        waitUntil(() -> shows(fans, "铁粉") && shows(fans, "+关注"), main);

        click(fans, "+关注");
        waitUntil(() -> TestServer.await(PraiseModel.get().isPraised(me, fan)));
        // following back makes him a friend
        View friends = fragment(main, FriendListFragment.class).getView();
        // The same tab's friends list picks him up once the follow is mutual.
        waitUntil(() -> shows(friends, "铁粉"), main);
        // no stray 粉丝 box under the lists
        assertTrue(ImTestSupport.first(fans, android.widget.CheckBox.class) == null && ImTestSupport.first(friends, android.widget.CheckBox.class) == null);
    }

    @Test
    public void pullingAnEmptyFollowingListStopsTheSpinner() throws Exception {
        // A new account follows no one, so the following page shows its empty-list text.
        ImTestSupport.login("谁也没关注");
        AttentionListActivity page = ImTestSupport.open(AttentionListActivity.class, new Intent());
        String none = page.getString(R.string.no_attention_text);
        waitUntil(() -> shows(page, none), page);
        android.support.v4.widget.SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh);
        // The listener is a private field, read by reflection so the test can fire a
        // pull-to-refresh without a swipe gesture.
        java.lang.reflect.Field pull = AttentionListActivity.class.getDeclaredField("refreshListener");
        pull.setAccessible(true);
        // The spinner is turned on as a pull would do; the reload of the still-empty list must
        // turn it off again.
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(page)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing(), page);
    }

    @Test
    public void myFansAndFollowingPages() {
        long me = ImTestSupport.login("有粉丝的人");
        long fan = server.addUser("铁杆粉丝");
        long idol = server.addUser("我的偶像");
        server.follow(fan, me);
        TestServer.await(PraiseModel.get().praise(idol, true));
        MainActivity main = ImTestSupport.main();
        main.findViewById(R.id.main_me_tab).performClick();
        View me_ = fragment(main, MeFragment.class).getView();

        // The fans count starts the fans page; that intent is opened as a real screen, since
        // Robolectric only records it.
        me_.findViewById(R.id.tv_user_fans).performClick();
        Activity fansPage = ImTestSupport.open(FansListActivity.class, started());
        waitUntil(() -> shows(fansPage, "铁杆粉丝"), fansPage);
        click(fansPage, "铁杆粉丝");
        // Clicking a fan opens his profile with his uid.
        assertEquals(fan, started().getLongExtra("userId", 0));

        me_.findViewById(R.id.tv_user_attentions).performClick();
        Intent following = started();
        // The following count starts a different screen than the fans count does.
        assertEquals(AttentionListActivity.class.getName(), following.getComponent().getClassName());
        Activity followingPage = ImTestSupport.open(AttentionListActivity.class, following);
        waitUntil(() -> shows(followingPage, "我的偶像"), followingPage);
        click(followingPage, "我的偶像");
        assertEquals(idol, started().getLongExtra("userId", 0));

        // the profile's following count opens the same list through FansListActivity
        Intent attention = new Intent(main, FansListActivity.class).putExtra("is_attent", true);
        Activity attentionPage = ImTestSupport.open(FansListActivity.class, attention);
        waitUntil(() -> shows(attentionPage, "我的偶像"), attentionPage);
    }
}
