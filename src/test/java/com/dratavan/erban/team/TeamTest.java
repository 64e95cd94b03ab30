/*
 * Drives the family group-chat screens end to end under Robolectric, against one test server
 * started for the whole class. Each test builds its own family and group through group(), which
 * logs the leader in, creates the family, adds two users, and makes a group of the leader and the
 * first of them. It then opens MainActivity as the parent for later screens. Screens that the app
 * starts are picked up with next(). waitUntil idles the given screen until the server's reply is
 * bound. Results from child screens are handed back by hand through returnResult, and close()
 * shuts open screens after every test.
 */
package com.dratavan.erban.team;

import static com.dratavan.erban.ui.im.ImTestSupport.click;
import static com.dratavan.erban.ui.im.ImTestSupport.clickInRow;
import static com.dratavan.erban.ui.im.ImTestSupport.tapInRow;
import static com.dratavan.erban.ui.im.ImTestSupport.confirm;
import static com.dratavan.erban.ui.im.ImTestSupport.action;
import static com.dratavan.erban.ui.im.ImTestSupport.first;
import static com.dratavan.erban.ui.im.ImTestSupport.find;
import static com.dratavan.erban.ui.im.ImTestSupport.next;
import static com.dratavan.erban.ui.im.ImTestSupport.shows;
import static com.dratavan.erban.ui.im.ImTestSupport.started;
import static com.dratavan.erban.ui.im.ImTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.luckymoney.view.LuckyMoneyCreationActivity;
import com.dratavan.erban.luckymoney.view.LuckyMoneyDetailActivity;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.team.view.AddMemberActivity;
import com.dratavan.erban.team.view.AddMemberSearchActivity;
import com.dratavan.erban.team.view.CreateTeamMessageActivity;
import com.dratavan.erban.team.view.NimTeamManagementActivity;
import com.dratavan.erban.team.view.NimTeamMessageActivity;
import com.dratavan.erban.team.view.TeamMemberListActivity;
import com.dratavan.erban.team.view.UpdateTeamNameActivity;
import com.dratavan.erban.ui.im.ImTestSupport;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import erbanserver.ErbanServer;

/** Family group chats: the chat, creating a group and picking members, settings, members, bills, sharing, quitting, lucky money, games. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Set once before any test and shared by all of them, so each test adds its own users and
     * family instead of relying on an empty server.
     */
    private static ErbanServer server;

    @BeforeClass
    public static void server() {
        // Runs once per class, so state on the server piles up across tests; tests tell their data
        // apart by unique group and user names.
        server = TestServer.start();
    }

    @After
    public void close() {
        // JUnit runs this after every test, failed ones included, so screens left open by one test
        // are not still open in the next.
        ImTestSupport.closeAll();
    }

    /** A family whose leader (logged in) made a group with member 甲; 乙 is in the family, not the group. */
    private static final class Group {
        /**
         * Account ids: leader is the logged-in user, a is in both the family and the group, and b
         * is only in the family.
         */
        long leader, a, b;
        /**
         * tid is the messaging team id, read back after creation. name is both the group name and
         * the start of the chat title that chat() waits for.
         */
        String leaderPhone, familyId, tid, name;
        /**
         * The home screen, used as the context that starts the chat and settings screens.
         */
        MainActivity main;
    }

    /**
     * The order matters. login comes first, so ImTestSupport.phone holds the leader's phone and
     * Families.create runs as the leader. Both users join the family before createTeam, which
     * invites only a.
     */
    private static Group group(String name) {
        Group g = new Group();
        g.name = name;
        g.leader = ImTestSupport.login("族长");
        // Read straight after login because a later login replaces it; tests that switch accounts
        // use this to log the leader back in.
        g.leaderPhone = ImTestSupport.phone;
        g.familyId = Families.create("家族" + name, 0);
        g.a = server.addUser("成员甲");
        g.b = server.addUser("成员乙");
        server.joinFamily(g.a, g.familyId);
        server.joinFamily(g.b, g.familyId);
        TeamRepository teams = new TeamRepository();
        // Awaited so the group exists before getTeams reads it back; with only a invited, the
        // group has two members counting the leader.
        TestServer.await(teams.createTeam(g.familyId, String.valueOf(g.leader), null, name, false, new String[]{String.valueOf(g.a)}));
        // Takes the first of the leader's teams, which holds because this freshly made leader
        // belongs to no other group.
        g.tid = TestServer.await(teams.getTeams()).get(0).getTid();
        // Opened last, once the group already exists on the server.
        g.main = ImTestSupport.main();
        return g;
    }

    private static TeamInfo info(Group g) {
        // Fetches the group from the server on every call, so assertions after a UI action check
        // the server's state, not what the screen shows.
        return TestServer.await(new TeamRepository().getTeamInfo(g.tid));
    }

    private static int say(long from, String tid, String text) {
        // Posts a team text message as the given account straight to the messaging server,
        // bypassing the UI, and returns its result code. The tests treat 200 as accepted and any
        // other code as refused, as after a mute.
        return NimServer.sendMessage(MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, text), String.valueOf(from));
    }

    private static Activity chat(Group g) {
        // Opens the group chat from the home screen. It returns only once the title, which starts
        // with the group name and an opening bracket, is shown.
        NimTeamMessageActivity.start(g.main, g.tid);
        Activity chat = next();
        waitUntil(() -> shows(chat, g.name + "("), chat);
        return chat;
    }

    private static Activity management(Group g) {
        // Opens settings straight from the home screen rather than from the chat;
        // managementFromChat covers the path where the chat loads the group first.
        NimTeamManagementActivity.start(g.main, g.tid);
        Activity settings = next();
        // the screen binds the group as it caches it
        waitUntil(() -> shows(settings, "群成员") && com.dratavan.xchat_android_core.team.model.TeamModel.get().getTeamInfoCache(g.tid) != null, settings);
        return settings;
    }

    /** The settings as the chat opens them (the chat first loads the group as the logged-in user sees it). */
    private static Activity managementFromChat(Group g) {
        // Loading the chat caches the group under the current user's member id. Waiting for that
        // id to match before clicking makes settings show the logged-in user's role, which matters
        // after switching accounts.
        Activity chat = chat(g);
        waitUntil(() -> {
            com.dratavan.xchat_android_core.team.bean.TeamInfo seen = com.dratavan.xchat_android_core.team.model.TeamModel.get().getTeamInfoCache(g.tid);
            return seen != null && String.valueOf(AuthModel.get().getCurrentUid()).equals(seen.getMemberUid());
        });
        // The member-list icon in the chat header is the way into settings.
        chat.findViewById(R.id.iv_team_member_list).performClick();
        Activity settings = next();
        // the screen binds the group as it caches it
        waitUntil(() -> shows(settings, "群成员") && com.dratavan.xchat_android_core.team.model.TeamModel.get().getTeamInfoCache(g.tid) != null, settings);
        return settings;
    }

    /** The result the child screen set goes back to the parent that started it for a result. */
    private static void returnResult(Activity parent, Activity child) {
        // Only a child that has called finish has a result ready; this fails fast if the
        // confirming click did not close it.
        assertTrue(child.isFinishing());
        // Takes the parent's pending start-for-result, so the result is delivered with the request
        // the parent actually made.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // One idle pass lets the parent handle the result, and run any request it starts, before
        // the test asserts.
        TestServer.idle();
    }


    /**
     * Depth-first walk that collects every IOSSwitchView under root, root included, in layout
     * order. The settings test relies on that order: index 0 is the notification switch and index
     * 1 the join-verification switch.
     */
    private static List<IOSSwitchView> switches(View root) {
        List<IOSSwitchView> out = new ArrayList<>();
        if (root instanceof IOSSwitchView) {
            out.add((IOSSwitchView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(switches(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theFamilyGroupChat() {
        Group g = group("相亲相爱");
        Activity chat = chat(g);
        // The title counts two members, the leader and 甲, as group() set them up.
        assertTrue(ImTestSupport.texts(chat), shows(chat, "相亲相爱(2人)"));
        assertFalse(chat.findViewById(R.id.invalid_team_text).isShown());

        // The first EditText and the first Button in the window serve as the chat's input box and
        // send button.
        first(chat.getWindow().getDecorView(), EditText.class).setText("大家好");
        first(chat.getWindow().getDecorView(), android.widget.Button.class).performClick();
        waitUntil(() -> shows(chat, "大家好"), chat);
        // A message from 甲 sent straight to the server must show up in the open chat with no
        // manual refresh.
        assertEquals(200, say(g.a, g.tid, "欢迎族长"));
        waitUntil(() -> shows(chat, "欢迎族长"), chat);

        // Only the start intent is checked: the settings class and the team id handed to it under
        // EXTRA_TEAM_ID.
        chat.findViewById(R.id.iv_team_member_list).performClick();
        Intent settings = started();
        assertEquals(NimTeamManagementActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(g.tid, settings.getStringExtra("EXTRA_TEAM_ID"));
    }

    @Test
    public void theChatOfAFamilyWithAnIconKeepsItsInputOnScreen() {
        Group g = group("有族徽的群");
        // Gives the family an icon on the server, then re-syncs the family so the app knows about
        // it before the chat opens.
        Families.post("family/modify", "familyId=" + g.familyId + "&inputfile=" + System.getProperty(XChatApplication.SERVER_URL_SETTING) + "/res/family/icon.png");
        TestServer.await(com.dratavan.xchat_android_core.family.model.FamilyModel.Instance().syncMyFamilyFromServer());
        Activity chat = chat(g);
        ImageView icon = chat.findViewById(R.id.avatar_image);
        // Waits until the header icon has loaded as a bitmap. The later tap then checks that the
        // input row can still be reached with the image in place.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable, chat);
        first(chat.getWindow().getDecorView(), EditText.class).setText("族徽下的话");
        Taps.tap(first(chat.getWindow().getDecorView(), android.widget.Button.class));
        waitUntil(() -> shows(chat, "族徽下的话"), chat);
    }

    @Test
    public void creatingAGroupWithPickedMembers() {
        Group g = group("第一个群");
        CreateTeamMessageActivity.launch(g.main);
        Activity create = next();
        // The member picker is started for a result; returnResult later hands the pick back to
        // this creation form.
        Taps.tap(create.findViewById(R.id.rl_select_member));
        Activity picker = next();
        assertTrue(picker instanceof AddMemberActivity);
        // Picks 乙, the family member who is outside the existing group; the form then counts one
        // picked member.
        clickInRow(picker, "成员乙", R.id.ll_member_layout);
        picker.findViewById(R.id.btn_confirm).performClick();
        returnResult(create, picker);
        assertTrue(ImTestSupport.texts(create), shows(create, "共1人"));
        // the picked member shows on the form
        Taps.assertReadable(create.findViewById(R.id.select_member_text));
        Taps.assertReadable(create.findViewById(R.id.member_image1));

        ((EditText) create.findViewById(R.id.team_name_edit)).setText("第二个群");
        Taps.tap(create.findViewById(R.id.btn_create_team));
        waitUntil(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()), create);
        TeamInfo made = null;
        // Finds the new group by name among all the leader's teams; two members means the leader
        // plus 乙.
        for (TeamInfo t : TestServer.await(new TeamRepository().getTeams())) if ("第二个群".equals(t.getName())) made = t;
        assertTrue(made != null && made.getMemberCount() == 2);
    }

    @Test
    public void pickingMembersForAGroupWithSearch() {
        Group g = group("加人群");
        Activity settings = management(g);
        settings.findViewById(R.id.rl_team_member_count).performClick();
        Activity members = next();
        assertTrue(members instanceof TeamMemberListActivity);
        waitUntil(() -> shows(members, "成员甲"), members);
        // The last action view on the member-list screen is used as its add-member button.
        List<View> actions = Families.actions(members.getWindow().getDecorView());
        actions.get(actions.size() - 1).performClick();
        Activity picker = next();
        assertTrue(picker instanceof AddMemberActivity);
        picker.findViewById(R.id.ll_search).performClick();
        Activity search = next();
        assertTrue(search instanceof AddMemberSearchActivity);
        ((EditText) search.findViewById(R.id.search_input)).setText("乙");
        search.findViewById(R.id.tv_search).performClick();
        clickInRow(search, "成员乙", R.id.ll_member_layout);
        search.findViewById(R.id.btn_confirm).performClick();
        // Results go back up two levels in stack order: first from search to picker, then from
        // picker to the member list.
        returnResult(picker, search);
        picker.findViewById(R.id.btn_confirm).performClick();
        returnResult(members, picker);

        // Three members now (leader, 甲 and 乙), and both the list title and the server must agree.
        waitUntil(() -> shows(members, "成员（3）"), members);
        assertEquals(3, info(g).getMemberCount());
    }

    @Test
    public void groupSettingsNotificationsVerificationAndHistory() {
        Group g = group("设置群");
        // Sent before the chat opens, so there is history for the clear action to remove.
        assertEquals(200, say(g.a, g.tid, "旧消息"));
        // Opened through the chat, so the switches show the leader's own view of the group.
        Activity settings = managementFromChat(g);
        List<IOSSwitchView> toggles = switches(settings.getWindow().getDecorView());
        IOSSwitchView prompt = toggles.get(0), verify = toggles.get(1);

        prompt.performClick();
        // The switch being enabled again is taken as the change having been saved, after which the
        // server's prompt flag must be off.
        waitUntil(() -> prompt.isEnabled());
        assertFalse(info(g).isPromt());
        verify.performClick();
        waitUntil(() -> shows(settings, settings.getString(R.string.text_team_join_auth_on)), settings);
        assertTrue(info(g).isVerify());

        settings.findViewById(R.id.rl_clear_chat_history).performClick();
        // Confirms the clear in the dialog by clicking the button that carries the clear-history
        // text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.text_clear_chat_history));
        Activity chat = chat(g);
        // A fixed number of idle passes, because an absent message has nothing to wait for; the
        // reopened chat must not load the old message back.
        for (int i = 0; i < 20; i++) TestServer.idle();
        assertFalse(ImTestSupport.texts(chat), shows(chat, "旧消息"));
    }

    @Test
    public void renamingTheGroup() {
        Group g = group("旧名字");
        Activity settings = management(g);
        settings.findViewById(R.id.rl_team_name).performClick();
        Activity rename = next();
        assertTrue(rename instanceof UpdateTeamNameActivity);
        ((EditText) rename.findViewById(R.id.et_content_team_name)).setText("新名字");
        // The save button is found by its text. The test waits for the screen to finish before
        // reading the new name from the server.
        Taps.tap(find(rename.getWindow().getDecorView(), "保存"));
        waitUntil(rename::isFinishing);
        assertEquals("新名字", info(g).getName());
    }

    @Test
    public void memberListSetsAnAdminMutesAndRemoves() {
        Group g = group("管理群");
        Activity settings = management(g);

        // Three sub-screens are opened in turn from the same settings screen, and each acts on 甲
        // through the row's operation button and a confirm dialog.
        Taps.tap(settings.findViewById(R.id.rl_set_team_managers));
        Activity managers = next();
        tapInRow(managers, "成员甲", R.id.btn_member_operation);
        confirm();
        // Making 甲 a manager must raise the server's manager count to one.
        waitUntil(() -> info(g).getManagerCount() == 1);

        Taps.tap(settings.findViewById(R.id.rl_team_mute_member));
        Activity mute = next();
        tapInRow(mute, "成员甲", R.id.btn_member_operation);
        confirm();
        // The mute is checked by 甲 trying to speak, and the wait ends once the server refuses.
        // Each poll sends a real message, so a few may be posted before the mute takes effect.
        waitUntil(() -> say(g.a, g.tid, "我还能说话吗") != 200);

        Taps.tap(settings.findViewById(R.id.rl_team_member_count));
        Activity members = next();
        tapInRow(members, "成员甲", R.id.btn_member_operation);
        confirm();
        // Removing 甲 leaves only the leader, a count of one.
        waitUntil(() -> info(g).getMemberCount() == 1);
    }

    @Test
    public void searchingMembersToMuteThem() {
        Group g = group("搜索群");
        Activity settings = management(g);
        settings.findViewById(R.id.rl_team_mute_member).performClick();
        Activity mute = next();
        mute.findViewById(R.id.ll_search).performClick();
        Activity search = next();
        ((EditText) search.findViewById(R.id.search_edit)).setText(String.valueOf(g.a + 90000));
        search.findViewById(R.id.tv_search).performClick();
        clickInRow(search, "成员甲", R.id.btn_member_operation);
        confirm();
        waitUntil(() -> say(g.a, g.tid, "被禁言了吗") != 200);
    }

    @Test
    public void theWeeklyBillListsLuckyMoneySent() {
        Group g = group("流水群");
        // 100 family coins are enough to pay for the 30-coin packet split three ways.
        server.giveFamilyCoins(g.leader, 100);
        // Sent through the repository rather than the UI, so the bill already has a row when it
        // opens.
        TestServer.await(new TeamRepository().sendLuckyMoney(g.tid, 30, 3, "周末快乐"));
        Activity settings = management(g);
        settings.findViewById(R.id.rl_group_statistics).performClick();
        Activity bill = next();
        // The bill must show both the sender and the amount of 30.
        waitUntil(() -> shows(bill, "族长") && shows(bill, "30"), bill);

        bill.findViewById(R.id.ll_search).performClick();
        Activity search = next();
        ((EditText) search.findViewById(R.id.search_edit)).setText(String.valueOf(g.leader + 90000));
        search.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> shows(search, "族长") && shows(search, "30"), search);
        // a search with no match shows only 暂无数据
        ((EditText) search.findViewById(R.id.search_edit)).setText("1");
        search.findViewById(R.id.tv_search).performClick();
        // The leader's row must also disappear, so results from the earlier search are cleared
        // rather than kept.
        waitUntil(() -> !shows(search, "族长") && shows(search, "暂无数据"), search);
    }

    @Test
    public void theWeeklyBillOfAGroupDismissedMeanwhileDoesNotCrash() {
        Group g = group("散了的群");
        TeamInfo team = info(g);
        // The group is dismissed on the server before the bill opens, so the screen asks about a
        // group that no longer exists.
        TestServer.await(new TeamRepository().dismissTeam(team.getId(), team.getUid()));
        // Errors that would crash the app are collected here. The finally block resets
        // RxJavaPlugins so no global hook outlasts this test.
        List<Throwable> crashes = com.dratavan.erban.avroom.ktv.InRoom.watchCrashes();
        try {
            com.dratavan.erban.team.view.TeamWeeklyBillActivity.start(g.main, team.getId());
            Activity bill = next();
            // Idled a fixed number of times, since a failed request gives no screen change to wait
            // for.
            for (int i = 0; i < 20; i++) TestServer.idle();
            assertTrue("a failed bill request must not crash the app: " + crashes, crashes.isEmpty());
            assertFalse(shows(bill, "族长"));
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void sharingTheGroupWithAFriend() {
        Group g = group("分享群");
        long friend = server.addUser("分享好友");
        // The friend follows the leader and the leader praises the friend, so the friend is listed
        // in the leader's friend picker.
        server.follow(friend, g.leader);
        TestServer.await(PraiseModel.get().praise(friend, true));
        Activity settings = management(g);
        // The first action view on the settings screen opens the share dialog, and tv_erban in it
        // leads to the in-app friend picker.
        Families.actions(settings.getWindow().getDecorView()).get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_erban).performClick();
        Activity select = next();
        assertTrue(select instanceof SelectFriendActivity);
        clickInRow(select, "分享好友", R.id.container);
        confirm();
        returnResult(settings, select);
        for (int i = 0; i < 20; i++) TestServer.idle();
        // The share is checked at the message level: the first message with the friend must carry
        // a team-sharing attachment.
        List<com.netease.nimlib.sdk.msg.model.IMMessage> sent = Families.messagesWith(String.valueOf(friend));
        assertTrue(sent.get(0).getAttachment() instanceof com.dratavan.xchat_android_core.im.custom.bean.InAppSharingTeamAttachment);
    }

    @Test
    public void quittingAndDismissingTheGroup() {
        // The member logs in first only so his phone can be captured; group() then logs the leader
        // in and builds the group.
        long member = ImTestSupport.login("退群的人");
        String memberPhone = ImTestSupport.phone;
        Group g = group("要散的群");
        server.joinFamily(member, g.familyId);
        // He joins the family and is then added to the group, which makes three members.
        TestServer.await(new TeamRepository().addMembers(info(g).getId(), new String[]{String.valueOf(member)}));
        // Switches to the member's account and re-syncs the family, so the app treats him as a
        // plain member.
        TestServer.await(AuthModel.get().login(memberPhone, "secret1"));
        TestServer.await(com.dratavan.xchat_android_core.family.model.FamilyModel.Instance().syncMyFamilyFromServer());
        Activity mine = managementFromChat(g);
        waitUntil(() -> shows(mine, mine.getString(R.string.btn_text_quit_team)), mine);
        // A plain member is offered quitting and does not see the manager or mute entries.
        assertFalse(ImTestSupport.texts(mine), shows(mine, "设置管理员") || shows(mine, "禁言成员"));
        Taps.tap(mine.findViewById(R.id.btn_operation));
        confirm();
        waitUntil(mine::isFinishing);
        // Two members remain after he quits: the leader and 甲.
        assertEquals(2, info(g).getMemberCount());

        // Back to the leader, whose screen offers dismissal instead; afterwards he must have no
        // groups left.
        TestServer.await(AuthModel.get().login(g.leaderPhone, "secret1"));
        TestServer.await(com.dratavan.xchat_android_core.family.model.FamilyModel.Instance().syncMyFamilyFromServer());
        Activity owner = managementFromChat(g);
        waitUntil(() -> shows(owner, owner.getString(R.string.btn_text_delete_team)), owner);
        owner.findViewById(R.id.btn_operation).performClick();
        confirm();
        waitUntil(owner::isFinishing);
        assertTrue(TestServer.await(new TeamRepository().getTeams()).isEmpty());
    }

    @Test
    public void sendingLuckyMoneyInTheGroup() {
        Group g = group("红包群");
        // 50 coins, so the balance text on the form reads 50.0.
        server.giveFamilyCoins(g.leader, 50);
        Activity chat = chat(g);
        // The red-packet action in the chat opens the creation form.
        action(chat, chat.getString(R.string.action_red_packet));
        Activity create = next();
        assertTrue(create instanceof LuckyMoneyCreationActivity);
        // the balance shown is the one the packet spends
        waitUntil(() -> shows(create, "家族币余额：50.0"), create);
        // The amount 20 is split into 2 shares, with the greeting that must later show in the
        // chat.
        type(create, R.id.et_lucky_money_amount, "20");
        type(create, R.id.et_lucky_money_count, "2");
        type(create, R.id.et_lucky_money_greetings, "新年快乐");
        // the person scrolls the form down to the balance and the button
        Taps.swipeUp(create.getWindow().getDecorView());
        Taps.assertReadable(create.findViewById(R.id.tv_remain_coin));
        Taps.tap(create.findViewById(R.id.btn_ready_to_send));
        // Clicking the confirm dialog's positive button sends the packet, and the form finishes
        // once the send is done.
        Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(create::isFinishing);
        waitUntil(() -> shows(chat, "新年快乐"), chat);
        // The server's money summary must record the 20 that was typed as spent, not the whole
        // balance.
        String summary = Families.post("family/money/summary", "targetUid=" + g.leader);
        assertTrue(summary, summary.contains("\"cost\":20.0"));
    }

    /** Taps the field, then types the text into it. */
    private static void type(Activity screen, int id, String text) {
        // Tapping the field before setText focuses it the way a person would before typing.
        EditText field = screen.findViewById(id);
        Taps.tap(field);
        field.setText(text);
    }

    @Test
    public void grabbingLuckyMoneyAndItsDetails() {
        Group g = group("抢红包群");
        server.giveFamilyCoins(g.leader, 50);
        // Re-synced after the coins are given, so the app sees the new balance.
        TestServer.await(com.dratavan.xchat_android_core.family.model.FamilyModel.Instance().syncMyFamilyFromServer());
        Activity chat = chat(g);
        // The packet is made through the repository and its message is posted by hand. setUid
        // marks the leader as the sender, narrowed to int.
        LuckyMoneyInfo packet = TestServer.await(new TeamRepository().sendLuckyMoney(g.tid, 10, 1, "手快有"));
        packet.setUid((int) g.leader);
        IMNetEaseManager.get().sendLuckyMoneyMessage(2, g.tid, String.valueOf(g.leader), packet);
        waitUntil(() -> shows(chat, "手快有"), chat);

        View bubble = find(chat.getWindow().getDecorView(), "手快有");
        // Climbs from the greeting text to its message holder, which takes the click that opens
        // the packet dialog.
        while (bubble.getId() != R.id.rl_lucky_money_msg_view_holder) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the dialog background claims the packet, and the amount view appears once the
        // claim returns.
        dialog.findViewById(R.id.rl_lucky_money_dialog_background).performClick();
        waitUntil(() -> dialog.findViewById(R.id.tv_amount) != null);
        // A single share of a 10-coin packet gives the whole 10 to whoever claims it.
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.tv_amount)).getText().toString().startsWith("10"));

        dialog.findViewById(R.id.tv_other_operation).performClick();
        Activity detail = next();
        assertTrue(detail instanceof LuckyMoneyDetailActivity);
        // By operator precedence, the wait ends either on the greeting together with 1/1, or on 族长
        // alone.
        waitUntil(() -> shows(detail, "手快有") && shows(detail, "1/1") || shows(detail, "族长"), detail);
    }

    @Test
    public void theFamilyGameActionOpensAGame() {
        Group g = group("游戏群");
        Activity chat = chat(g);
        action(chat, chat.getString(R.string.action_family_game));
        Activity games = next();
        waitUntil(() -> shows(games, "家族答题"), games);
        // loading more brings no game twice
        for (int i = 0; i < 20; i++) TestServer.idle();
        RecyclerView list = first(games.getWindow().getDecorView(), RecyclerView.class);
        // Exactly two games after the extra idle passes, so a page loaded twice would fail here.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        click(games, "家族答题");
        Intent game = started();
        assertEquals(CommonWebViewActivity.class.getName(), game.getComponent().getClassName());
        // Clicking the quiz opens a web view whose url ends with the quiz page path.
        assertTrue(game.getStringExtra("url"), game.getStringExtra("url").endsWith("/modules/family/game/quiz.html"));
    }

    @Test
    public void aGroupCanBePickedAsTheShareTarget() {
        Group g = group("目标群");
        // Opens the friend picker in the mode that also lists groups as share targets.
        SelectFriendActivity.startSelectFriendJoin(g.main);
        Activity select = next();
        waitUntil(() -> shows(select, "目标群"), select);
        clickInRow(select, "目标群", R.id.ll_container);
        confirm();
        // Confirming finishes the picker with the group's tid and a session type of 2 in its
        // result.
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(g.tid, result.getStringExtra("EXTRA_TARGET_UID"));
        assertEquals(2, result.getIntExtra("EXTRA_SESSION_TYPE", 0));
    }

    @Test
    public void luckyMoneyRulesAllTakenAndShortOfCoins() {
        // As in the quitting test, the member logs in first only to capture his phone before
        // group() logs the leader in.
        long member = ImTestSupport.login("手慢的人");
        String memberPhone = ImTestSupport.phone;
        Group g = group("规则群");
        server.joinFamily(member, g.familyId);
        TeamRepository repo = new TeamRepository();
        TestServer.await(repo.addMembers(info(g).getId(), new String[]{String.valueOf(member)}));
        // Exactly 5 coins, all spent on the single 5-coin packet, so any further packet lacks
        // funds.
        server.giveFamilyCoins(g.leader, 5);
        LuckyMoneyInfo packet = TestServer.await(repo.sendLuckyMoney(g.tid, 5, 1, "只有一个"));
        IMNetEaseManager.get().sendLuckyMoneyMessage(2, g.tid, String.valueOf(g.leader), packet);
        // The leader, still logged in, claims the only share himself, which leaves none for the
        // member.
        TestServer.await(repo.claimLuckyMoney(String.valueOf(packet.getId())));

        // the leader has no coins left for another packet: he is offered a charge
        Activity chat = chat(g);
        action(chat, chat.getString(R.string.action_red_packet));
        Activity create = next();
        ((EditText) create.findViewById(R.id.et_lucky_money_amount)).setText("10");
        ((EditText) create.findViewById(R.id.et_lucky_money_count)).setText("1");
        // The send passes the confirm dialog, and the server's refusal then shows an alert asking
        // for a recharge.
        create.findViewById(R.id.btn_ready_to_send).performClick();
        confirm();
        waitUntil(() -> "余额不足，请充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // the member comes too late: the packet is all taken
        TestServer.await(AuthModel.get().login(memberPhone, "secret1"));
        TestServer.await(com.dratavan.xchat_android_core.family.model.FamilyModel.Instance().syncMyFamilyFromServer());
        // Now logged in as the member, whose chat shows the same packet message.
        Activity late = chat(g);
        waitUntil(() -> shows(late, "只有一个"), late);
        View bubble = find(late.getWindow().getDecorView(), "只有一个");
        while (bubble.getId() != R.id.rl_lucky_money_msg_view_holder) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_lucky_money_dialog_background).performClick();
        // A fully claimed packet opens with the details link but without an amount.
        waitUntil(() -> dialog.findViewById(R.id.tv_other_operation) != null && dialog.findViewById(R.id.tv_amount) == null);
    }
}
