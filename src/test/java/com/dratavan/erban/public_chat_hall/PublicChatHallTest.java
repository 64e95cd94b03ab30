/*
 * Exercises the public chat hall against the test server and the simulated NIM server. Other
 * users' messages are injected with NimServer.sendRoomMessage into the hall's room id. The
 * logged-in user's messages go through send(), which appends text to the input box and taps send.
 * The hall makes the user wait between two sends; waitOutCountdown advances the main looper past
 * that wait, and the @After step runs it before closing every screen. The tests cover posting,
 * paging back, @-mentions through the picker and its search, following from the user card, the
 * related-to-me list, the headlines page's ticket handling, the report wall and help links, and
 * the daily mention limit.
 */
package com.dratavan.erban.public_chat_hall;

import static com.dratavan.erban.ui.im.ImTestSupport.click;
import static com.dratavan.erban.ui.im.ImTestSupport.next;
import static com.dratavan.erban.ui.im.ImTestSupport.shows;
import static com.dratavan.erban.ui.im.ImTestSupport.texts;
import static com.dratavan.erban.ui.im.ImTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.public_chat_hall.activity.AitFriendsSearchActivity;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallAitFriendsActivity;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallRelatedToMeActivity;
import com.dratavan.erban.public_chat_hall.spam_guard.SayFrequencyLimiter;
import com.dratavan.erban.ui.im.ImTestSupport;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.webview.JsBridge;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.bean.AitFriendsInfo;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import erbanserver.ErbanServer;

/** The public chat hall: reading and posting, @-mentions, the user card, related-to-me, headlines, report wall and help. */
@RunWith(RobolectricTestRunner.class)
public class PublicChatHallTest {

    /**
     * Kept so the tests can add other users through the same server instance.
     */
    private static ErbanServer server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    private static Activity openHall() {
        return ImTestSupport.open(PublicChatHallHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicChatHallHomeActivity.class));
    }

    private static String hallId() {
        // The hall id is turned into a string, because it serves as the room id of every injected
        // message.
        return String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId());
    }

    private static void send(Activity hall, String text) {
        ((EditText) hall.findViewById(R.id.edit_message)).append(text);
        hall.findViewById(R.id.btn_send).performClick();
    }

    /** Lets the hall's wait between two messages run out. */
    private static void waitOutCountdown() {
        // Thirteen seconds of main looper time; afterwards the send button reads "发送" again and is
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
    }

    /** Also after each test, while its looper still runs (the hall's holders outlive a test); then closes its screens. */
    @After
    public void close() {
        waitOutCountdown();
        ImTestSupport.closeAll();
    }

    @Test
    public void readAndPostInTheHall() {
        ImTestSupport.login("小白");
        long other = server.addUser("路人甲");
        Activity hall = openHall();

        // The sender is given as the other user's uid in string form, so the row shows his nick.
        NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(hallId(), "大家好呀"), String.valueOf(other));
        waitUntil(() -> shows(hall, "大家好呀"));
        assertTrue(texts(hall), shows(hall, "路人甲"));
        // a gift the catalogue doesn't know still shows
        GiftReceiveInfo unknown = new GiftReceiveInfo();
        // Gift id 9999 is the unknown one; the row still reads "赠送 小白  x3", built from the target
        // nick and the count of 3.
        unknown.setGiftId(9999);
        unknown.setGiftNum(3);
        unknown.setTargetNick("小白");
        GiftAttachment gift = new GiftAttachment(28, 281);
        gift.setGiftReceiveInfo(unknown);
        NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(hallId(), gift), String.valueOf(other));
        waitUntil(() -> shows(hall, "赠送 小白  x3"));

        send(hall, "我来了");
        waitUntil(() -> shows(hall, "我来了"));
        assertTrue(texts(hall), shows(hall, "小白"));

        // the next message waits: the send button counts down, and a click meanwhile sends nothing
        TextView sendButton = hall.findViewById(R.id.btn_send);
        // Right after one of its own sends, the hall has disabled the button.
        assertFalse(sendButton.isEnabled());
        send(hall, "再来一条");
        TestServer.idle();
        // Only the list is searched, since the unsent text can stay in the input box and would
        // match a search of the whole hall.
        assertFalse(texts(hall), shows(hall.findViewById(R.id.recycler_view), "再来一条"));
        waitOutCountdown();
        assertEquals("发送", sendButton.getText().toString());
        assertTrue(sendButton.isEnabled());
    }

    /** A pull pages back to older messages; the hall opened again still shows the newest ones. */
    @Test
    public void pagingBackKeepsTheNewestMessages() throws Exception {
        ImTestSupport.login("先来的人");
        long other = server.addUser("老住户");
        // The uid in the prefix keeps these twelve messages, "…之1" to "…之12", apart from any other
        // test's messages.
        String said = "往事" + other + "之";
        for (int i = 1; i <= 12; i++) {
            NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(hallId(), said + i), String.valueOf(other));
        }
        // who logs in now gets the hall's ten newest
        ImTestSupport.login("翻旧话的人");
        TestServer.idle();
        Activity hall = openHall();
        waitUntil(() -> shows(hall, said + 12));
        // a pull asks for the messages before the oldest shown (the pull calls the refresh listener, as the gesture does)
        SwipeRefreshLayout pull = hall.findViewById(R.id.swipe_refresh);
        // The private mListener field of SwipeRefreshLayout is read by reflection, and
        // setRefreshing(true) is set first, so the listener runs in the same state as after a real
        // pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        TestServer.idle();

        // Closing and reopening shows whether the older page that was loaded replaced the newest
        // messages the hall keeps.
        ImTestSupport.closeAll();
        Activity again = openHall();
        waitUntil(() -> shows(again, said + 12), again);
    }

    @Test
    public void mentionAFriendInTheHall() {
        long me = ImTestSupport.login("小红");
        long friend = server.addUser("阿明");
        // The two accounts are made friends, since the picker below lists the friend.
        NimServer.setFriends(String.valueOf(me), String.valueOf(friend), true);
        Activity hall = openHall();

        // typing "@" opens the picker; the friend picked comes back into the input
        ((EditText) hall.findViewById(R.id.edit_message)).append("@");
        TestServer.idle();
        Activity picker = next();
        assertTrue(picker instanceof PublicChatHallAitFriendsActivity);
        waitUntil(() -> shows(picker, "阿明"));
        click(picker, "阿明");
        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirming closes the picker and writes "@" plus the nick and a space into the hall's
        // input.
        assertTrue(picker.isFinishing());
        assertEquals("@阿明 ", ((EditText) hall.findViewById(R.id.edit_message)).getText().toString());

        send(hall, "快来看");
        waitUntil(() -> shows(hall, "@阿明 快来看"));
        // the server holds it as a message that @-s the friend
        waitUntil(() -> TestServer.await(io.reactivex.Single.fromCallable(() -> get("/public/chatroom/getMsg?type=1&uid=" + friend))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())).contains("快来看"));
    }

    @Test
    public void searchAContactToMention() {
        ImTestSupport.login("小绿");
        long followed = server.addUser("搜索对象");
        // Following through PraiseModel makes the user a contact, and the key "搜索" matches his
        // nick "搜索对象".
        TestServer.await(PraiseModel.get().praise(followed, true));
        Activity hall = openHall();
        ((EditText) hall.findViewById(R.id.edit_message)).append("@");
        TestServer.idle();
        Activity picker = next();
        picker.findViewById(R.id.tv_search_hints).performClick();
        Activity search = next();
        assertTrue(search instanceof AitFriendsSearchActivity);

        ((EditText) search.findViewById(R.id.search_edit)).setText("搜索");
        search.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> shows(search, "搜索对象"));
        click(search, "搜索对象");
        // picking closes the search and the picker, and the pick is put into the hall's input
        assertTrue(search.isFinishing());
        assertTrue(picker.isFinishing());
        assertEquals("@搜索对象 ", ((EditText) hall.findViewById(R.id.edit_message)).getText().toString());
    }

    @Test
    public void avatarOpensTheUserCardToFollow() {
        long me = ImTestSupport.login("小蓝");
        long other = server.addUser("卡片主人");
        Activity hall = openHall();
        NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(hallId(), "看我头像"), String.valueOf(other));
        waitUntil(() -> shows(hall, "看我头像"));

        // The avatar sits in the same row as the message text, so the row is reached through the
        // text view's parent.
        View row = (View) ImTestSupport.find(hall.getWindow().getDecorView(), "看我头像").getParent();
        row.findViewById(R.id.iv_avatar).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card != null && card.isShowing());
        waitUntil(() -> shows(card.getWindow().getDecorView(), "卡片主人") && shows(card.getWindow().getDecorView(), "关注Ta"));

        click(card.getWindow().getDecorView(), "关注Ta");
        waitUntil(() -> shows(card.getWindow().getDecorView(), "已关注Ta"));
        // The card's button text alone is not enough; the follow must also be stored on the
        // server.
        assertTrue(TestServer.await(PraiseModel.get().isPraised(me, other)));
    }

    @Test
    public void relatedToMeListsMentionsOfMeAndMySentMessages() {
        long me = ImTestSupport.login("小紫");
        long other = server.addUser("点名的人");
        Activity hall = openHall();
        send(hall, "我自己说的");
        waitUntil(() -> shows(hall, "我自己说的"));
        AitFriendsInfo info = new AitFriendsInfo();
        info.setRoomId(hallId());
        // The mention lists this user's uid, which is what puts it in his related-to-me list next
        // to his own message.
        info.setAtUids(Collections.singletonList(String.valueOf(me)));
        info.setAtNames(Collections.singletonList("小紫"));
        info.setContent("@小紫 在吗");
        AitFriendsAttachment attachment = new AitFriendsAttachment();
        attachment.setAitFriendsInfo(info);
        NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(hallId(), attachment), String.valueOf(other));

        hall.findViewById(R.id.iv_more).performClick();
        // The more button opens a popup window, and its menu item is clicked through the latest
        // popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_related_to_me).performClick();
        Activity related = next();
        assertTrue(related instanceof PublicChatHallRelatedToMeActivity);
        waitUntil(() -> shows(related, "@小紫 在吗") && shows(related, "我自己说的"), related);
    }

    @Test
    public void headlinesTabShowsTheHeadlinesPage() {
        ImTestSupport.login("小黄");
        // key_page 1 opens the hall on its headlines tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicChatHallHomeActivity.class).putExtra("key_page", 1);
        Activity hall = ImTestSupport.open(PublicChatHallHomeActivity.class, intent);
        WebView page = ImTestSupport.first(hall.getWindow().getDecorView(), WebView.class);
        assertTrue(page != null && page.isShown());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/modules/headNews/index.html"));
        // a link to a third-party page leaves the page without the user's ticket
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("androidJsObj");
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, UriProvider.getErbanTopMessageUrl());
        TestServer.idle();
        // A link to the app's own top-message page keeps the bridge's ticket equal to the user's
        // ticket; a third-party link sets it to an empty string.
        assertEquals(AuthModel.get().getTicket(), bridge.getTicket());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://third-party.example/page.html");
        TestServer.idle();
        assertEquals("", bridge.getTicket());
    }

    @Test
    public void reportWallAndHelpOpenTheirPages() {
        ImTestSupport.login("小灰");
        Activity hall = openHall();
        hall.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_face_wall).performClick();
        Intent wall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), wall.getComponent().getClassName());
        // The report wall URL is trimmed before the check, while the help URL is compared as it
        // is.
        assertTrue(wall.getStringExtra("url"), wall.getStringExtra("url").trim().endsWith("/modules/inform/inform-list.html"));

        hall.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(help.getStringExtra("url"), help.getStringExtra("url").endsWith("/modules/inform/help.html"));
    }


    private static String get(String path) throws java.io.IOException {
        // The base URL comes from the system property named by
        // XChatApplication.SERVER_URL_SETTING; the "\\A" delimiter makes Scanner return the whole
        // body as one token, and an empty body would throw NoSuchElementException.
        java.net.URL url = new java.net.URL(System.getProperty(com.dratavan.erban.application.XChatApplication.SERVER_URL_SETTING) + path);
        try (java.io.InputStream in = url.openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void mentionsAreLimitedToTenADay() {
        long me = ImTestSupport.login("话多的人");
        long friend = server.addUser("被点名的");
        NimServer.setFriends(String.valueOf(me), String.valueOf(friend), true);
        // Ten recorded says before the hall opens use up the day's mention count, so the mention
        // sent below is the eleventh.
        for (int i = 0; i < 10; i++) {
            SayFrequencyLimiter.recordSay();
        }
        Activity hall = openHall();
        ((EditText) hall.findViewById(R.id.edit_message)).append("@");
        TestServer.idle();
        Activity picker = next();
        waitUntil(() -> shows(picker, "被点名的"));
        click(picker, "被点名的");
        picker.findViewById(R.id.btn_confirm).performClick();

        send(hall, "第十一次");
        // The toast is checked before any idling, so the refusal happens at once on the click;
        // after idling, the list still lacks the message.
        assertEquals("今天@好友的次数已用完", ShadowToast.getTextOfLatestToast());
        TestServer.idle();
        assertFalse(shows(hall.findViewById(R.id.recycler_view), "第十一次"));
    }
}
