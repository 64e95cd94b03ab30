/*
 * Exercises one-to-one chats and system-message screens under Robolectric, against one test server
 * started for the class. Each test logs in a fresh user and adds the accounts it talks to through
 * the server. Their messages are posted straight to the messaging server with say or notice, so
 * they arrive as if sent from elsewhere. Screens the app opens are picked up with next(), or
 * checked only through their start intent with started(). waitUntil idles a screen until the
 * server's reply is shown, and close() shuts open screens after every test.
 */
package com.dratavan.erban.ui.im;

import static com.dratavan.erban.ui.im.ImTestSupport.click;
import static com.dratavan.erban.ui.im.ImTestSupport.clickInRow;
import static com.dratavan.erban.ui.im.ImTestSupport.confirm;
import static com.dratavan.erban.ui.im.ImTestSupport.action;
import static com.dratavan.erban.ui.im.ImTestSupport.first;
import static com.dratavan.erban.ui.im.ImTestSupport.fragment;
import static com.dratavan.erban.ui.im.ImTestSupport.next;
import static com.dratavan.erban.ui.im.ImTestSupport.shows;
import static com.dratavan.erban.ui.im.ImTestSupport.started;
import static com.dratavan.erban.ui.im.ImTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.home.HomeTestSupport;
import com.dratavan.erban.decoration.view.MyDecorationActivity;
import com.dratavan.erban.ui.im.avtivity.AddBlackListActivity;
import com.dratavan.erban.ui.im.avtivity.BlackListManageActivity;
import com.dratavan.erban.ui.im.avtivity.BlackListManager;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.im.recent.RecentContactsFragment;
import com.dratavan.erban.ui.setting.SettingActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import erbanserver.ErbanServer;

/** Private chats: text and pictures, a decoration for the other person, blocking and the blacklist, system messages and notices. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    /**
     * Set once before any test and shared by all, so every test creates its own users.
     */
    private static ErbanServer server;

    @BeforeClass
    public static void server() {
        // Runs once per class, so data from earlier tests stays on the server.
        server = TestServer.start();
    }

    @After
    public void close() {
        // Runs after each test, failed ones included, so no chat screen carries over.
        ImTestSupport.closeAll();
    }

    private static int say(long from, long to, String text) {
        // Posts a P2P text as from to to, bypassing the UI, and returns the server's code: 200
        // when it is accepted, 7101 in the blocking test.
        return NimServer.sendMessage(MessageBuilder.createTextMessage(String.valueOf(to), SessionTypeEnum.P2P, text), String.valueOf(from));
    }

    /** A custom message (the server's JSON {first, second, data}) from an account to the user. */
    private static void notice(long from, long to, String json) {
        // The attachment's serializer hands back the given JSON unchanged, so the client parses
        // exactly this text; any code other than 200 fails the test here.
        assertEquals(200, NimServer.sendMessage(MessageBuilder.createCustomMessage(String.valueOf(to), SessionTypeEnum.P2P, send -> json), String.valueOf(from)));
    }

    private static Activity chatWith(MainActivity main, long account) {
        // Returns the chat screen as soon as it starts, without waiting for its messages to load.
        NimP2PMessageActivity.start(main, String.valueOf(account));
        return next();
    }



    @Test
    public void chatWithTextAndPictures() {
        long me = ImTestSupport.login("聊天者");
        long other = server.addUser("聊天对象");
        MainActivity main = ImTestSupport.main();
        Activity chat = chatWith(main, other);

        first(chat.getWindow().getDecorView(), EditText.class).setText("你好呀");
        first(chat.getWindow().getDecorView(), android.widget.Button.class).performClick();
        waitUntil(() -> shows(chat, "你好呀"), chat);
        assertEquals(200, say(other, me, "你也好"));
        waitUntil(() -> shows(chat, "你也好"), chat);

        // The picture action, labelled with the platform's untitled string, starts a GET_CONTENT
        // pick for a result. The test answers that pick itself with a file uri.
        action(chat, chat.getString(android.R.string.untitled));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo.png")));
        TestServer.idle();
        // the picture went out as the chat's last message
        main.findViewById(R.id.main_msg_tab).performClick();
        View recent = fragment(main, RecentContactsFragment.class).getView();
        // The recent-contacts list must show the picture's summary text as this chat's last
        // message.
        waitUntil(() -> shows(recent, "[图片]"), main);
    }

    /** A message whose chat is closed is notified; the tap opens the home screen, which opens the chat, whose messages are not notified. */
    @Test
    public void aMessageWhileItsChatIsClosedIsNotifiedAndItsTapOpensTheChat() {
        long me = ImTestSupport.login("收通知的人");
        long other = server.addUser("发通知的人");
        ImTestSupport.main();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sent while no chat with the sender is open, so exactly one notification is expected.
        assertEquals(200, say(other, me, "在吗"));
        waitUntil(() -> shadowOf(notifications).size() == 1);
        // Unwraps the notification's pending intent to the intent it would fire. Opening
        // MainActivity with that intent must then start the chat with the sender.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ImTestSupport.open(MainActivity.class, tap);
        Intent chatIntent = HomeTestSupport.started(NimP2PMessageActivity.class);
        assertEquals(String.valueOf(other), chatIntent.getStringExtra("account"));

        // Notifications are cleared first, so any counted afterwards are new.
        notifications.cancelAll();
        Activity chat = ImTestSupport.open(NimP2PMessageActivity.class, chatIntent);
        assertEquals(200, say(other, me, "我在"));
        waitUntil(() -> shows(chat, "我在"), chat);
        // With the sender's chat open, the new message is shown but adds no notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aDecorationForTheOtherPersonFromTheChat() {
        ImTestSupport.login("送礼者");
        long other = server.addUser("收装扮的人");
        MainActivity main = ImTestSupport.main();
        Activity chat = chatWith(main, other);
        action(chat, chat.getString(R.string.decoration_action));
        Intent store = started();
        assertEquals(DecorationStoreActivity.class.getName(), store.getComponent().getClassName());
        // The store is opened for the other person's id, not the logged-in user's.
        assertEquals(other, store.getLongExtra("userId", 0));
        Activity shop = ImTestSupport.open(DecorationStoreActivity.class, store);
        assertTrue(ImTestSupport.texts(shop), shows(shop, "座驾"));
    }

    @Test
    public void blockingAUserStopsHisMessages() {
        long me = ImTestSupport.login("拉黑者");
        long other = server.addUser("骚扰者");
        MainActivity main = ImTestSupport.main();
        Activity chat = chatWith(main, other);
        chat.findViewById(R.id.iv_add_black_list).performClick();
        Activity block = next();
        assertTrue(block instanceof AddBlackListActivity);
        waitUntil(() -> shows(block, "骚扰者"), block);

        // Blocking goes through the button and a confirm dialog; the screen then offers removal
        // from the blacklist.
        block.findViewById(R.id.tv_add_black_list).performClick();
        confirm();
        waitUntil(() -> shows(block, "移除黑名单"), block);
        // Once blocked, the server refuses the blocked user's message with 7101 instead of 200.
        assertEquals(7101, say(other, me, "还在吗"));
    }

    @Test
    public void theBlacklistListsBlockedUsersAndUnblocks() {
        long me = ImTestSupport.login("管理黑名单");
        long other = server.addUser("被拉黑的人");
        // Blocked through BlackListManager directly, so the list screen already has a row when it
        // opens.
        TestServer.await(BlackListManager.getInstance().addToBlackList2(String.valueOf(other)));
        Activity settings = ImTestSupport.open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.tv_black_manager).performClick();
        Activity list = next();
        assertTrue(list instanceof BlackListManageActivity);
        waitUntil(() -> shows(list, "被拉黑的人"), list);

        // swipe the row open, then remove
        View row = (View) ImTestSupport.find(list.getWindow().getDecorView(), "被拉黑的人").getParent();
        // Climbs to the direct child of the RecyclerView, the row view that handles the swipe.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // A leftward drag at y=20 from x=300 to x=0, spread over two seconds, which opens the
        // row's remove button.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 0, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 20, 0));
        // Idle passes let the row settle open before its remove button is clicked.
        for (int i = 0; i < 20; i++) TestServer.idle();
        row.findViewById(R.id.tv_remove).performClick();
        // Both must hold: the row disappears, and the user's messages are accepted again.
        waitUntil(() -> !shows(list, "被拉黑的人") && say(other, me, "又能说话了") == 200, list);
    }

    @Test
    public void approvingAJoinRequestFromASystemMessage() {
        ImTestSupport.login("族长");
        String leaderPhone = ImTestSupport.phone;
        // The leader creates the family, then the applicant logs in and applies, and the test
        // switches back to the leader to receive the request.
        String familyId = Families.create("审批家族", 1);
        long applicant = ImTestSupport.login("申请人");
        Families.post("family/apply", "familyId=" + familyId + "&content=" + java.net.URLEncoder.encode("让我进去"));
        TestServer.await(AuthModel.get().login(leaderPhone, "secret1"));
        MainActivity main = ImTestSupport.main();
        main.findViewById(R.id.main_msg_tab).performClick();
        View recent = fragment(main, RecentContactsFragment.class).getView();
        // The request arrives as a system message in the recent list, and clicking it opens that
        // chat.
        waitUntil(() -> shows(recent, "[消息]"), main);
        click(recent, "[消息]");
        Activity chat = next();
        waitUntil(() -> shows(chat, "入族申请") && shows(chat, "让我进去"), chat);

        // The parent of the request text is the message layout that holds the title, the content
        // and the buttons.
        View request = (View) ImTestSupport.find(chat.getWindow().getDecorView(), "让我进去").getParent();
        int[] title = new int[2], text = new int[2], buttons = new int[2];
        request.findViewById(R.id.tv_title).getLocationInWindow(title);
        request.findViewById(R.id.tv_content).getLocationInWindow(text);
        request.findViewById(R.id.rl_operators).getLocationInWindow(buttons);
        // Layout check: the buttons sit below the title and start no higher than the bottom of the
        // content.
        assertTrue(buttons[1] > title[1] && buttons[1] >= text[1] + request.findViewById(R.id.tv_content).getHeight());
        Taps.tap(request.findViewById(R.id.btn_agree));
        waitUntil(() -> shows(chat, chat.getString(R.string.text_erban_sys_msg_state_agreed)), chat);
        // Once the request is answered, the reject button is gone.
        assertTrue(ImTestSupport.texts(chat), !shows(chat, "拒绝"));
        String joined = Families.post("family/userFamily", "uid=" + applicant);
        // The server must now list the applicant in the family.
        assertTrue(joined, joined.contains(familyId));
    }

    @Test
    public void levelAndCarNoticesOpenTheirPages() {
        long me = ImTestSupport.login("升级的人");
        long system = server.addUser("系统通知");
        // Two notices whose first and second codes pick their kind; the data fields supply the
        // level name and the message text the chat shows.
        notice(system, me, "{\"first\":24,\"second\":241,\"data\":{\"levelName\":\"Lv.5\"}}");
        notice(system, me, "{\"first\":15,\"second\":151,\"data\":{\"msg\":\"您的座驾已过期\"}}");
        MainActivity main = ImTestSupport.main();
        Activity chat = chatWith(main, system);
        waitUntil(() -> shows(chat, "恭喜!您的等级已到达Lv.5") && shows(chat, "您的座驾已过期"), chat);

        View level = ImTestSupport.find(chat.getWindow().getDecorView(), "恭喜!您的等级已到达Lv.5");
        // Climbs until an ancestor holds layout_container, the clickable part of the level notice.
        while (level.findViewById(R.id.layout_container) == null) {
            level = (View) level.getParent();
        }
        level.findViewById(R.id.layout_container).performClick();
        Intent page = started();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The level page url must carry the logged-in user's id.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/modules/level/my-level.html?type=user&uid=" + me));

        click(chat, "您的座驾已过期");
        // Clicking the car notice's text opens the user's own decorations.
        assertEquals(MyDecorationActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aSystemNoticeWhoseTitleHasNoColourIsShown() {
        long me = ImTestSupport.login("收公告的人");
        long system = server.addUser("系统公告");
        // The title has no fontColor, while the body has one.
        String layout = "{\"title\":{\"content\":\"无色标题\",\"fontSize\":15},"
                + "\"contents\":[{\"content\":\"公告正文\",\"fontColor\":\"#666666\",\"fontSize\":14}]}";
        notice(system, me, "{\"first\":23,\"second\":231,\"data\":{\"state\":0,\"layout\":"
                + com.alibaba.fastjson.JSON.toJSONString(layout) + "}}");
        MainActivity main = ImTestSupport.main();
        Activity chat = chatWith(main, system);
        waitUntil(() -> shows(chat, "无色标题") && shows(chat, "公告正文"), chat);
    }

    @Test
    public void rejectedAndAlreadyAnsweredJoinRequests() {
        ImTestSupport.login("严格的族长");
        String leaderPhone = ImTestSupport.phone;
        String familyId = Families.create("严格家族", 1);
        long rejected = ImTestSupport.login("被拒的人");
        Families.post("family/apply", "familyId=" + familyId + "&content=" + java.net.URLEncoder.encode("第一份申请"));
        // The two applicants apply in turn, each while logged in as himself.
        long late = ImTestSupport.login("已处理的人");
        Families.post("family/apply", "familyId=" + familyId + "&content=" + java.net.URLEncoder.encode("第二份申请"));
        TestServer.await(AuthModel.get().login(leaderPhone, "secret1"));
        // the second request is answered elsewhere (another device) before this one taps it
        Families.post("family/apply/check", "familyId=" + familyId + "&applyUid=" + late + "&type=1");
        MainActivity main = ImTestSupport.main();
        main.findViewById(R.id.main_msg_tab).performClick();
        View recent = fragment(main, RecentContactsFragment.class).getView();
        waitUntil(() -> shows(recent, "[消息]"), main);
        click(recent, "[消息]");
        Activity chat = next();
        waitUntil(() -> shows(chat, "第一份申请") && shows(chat, "第二份申请"), chat);

        // Rejecting the first request marks it rejected and must leave that applicant outside the
        // family.
        clickInRow(chat, "第一份申请", R.id.btn_reject);
        waitUntil(() -> shows(chat, chat.getString(R.string.text_erban_sys_msg_state_rejected)), chat);
        String notJoined = Families.post("family/userFamily", "uid=" + rejected);
        assertTrue(notJoined, !notJoined.contains(familyId));

        clickInRow(chat, "第二份申请", R.id.btn_agree);
        // Agreeing to the request that was already answered elsewhere shows the out-of-date state.
        waitUntil(() -> shows(chat, chat.getString(R.string.text_erban_sys_msg_state_out_date)), chat);
    }

}
