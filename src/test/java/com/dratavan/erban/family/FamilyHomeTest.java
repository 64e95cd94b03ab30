/*
 * Drives the family home page under Robolectric against the test server, switching the logged-in
 * account between leader, member and visitor to check what each is shown and allowed to do. open
 * starts the page for a family id and waits until that id appears among its texts; family fetches
 * the same family fresh from the server, so a test can check what an action really changed. Setup
 * on the server side goes through Families.create and Families.post, and each click's outcome is
 * read from a toast, a dialog or the intent it started. FamilyModel.Instance is one object for all
 * tests, so a test waits for its cached family to change instead of assuming it.
 */
package com.dratavan.erban.family;

import static com.dratavan.erban.family.Families.dialog;
import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.family.view.dialog.FamilyGuideDialog;
import com.dratavan.erban.family.view.dialog.FamilyJoinDialog;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.event.FamilyUpdateEvent;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dratavan.erban.family.view.activity.FamilySelectFriendActivity;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.viewmodel.ApprovalViewModel;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgAttachment;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_library.rxbus.RxBus2;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The family home page: what leader, member and visitor see, joining the family and its groups, games and profiles. */
@RunWith(RobolectricTestRunner.class)
public class FamilyHomeTest {

    /**
     * Starts the shared test server once, before any test in the class runs.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    /**
     * Precondition: a logged-in account and an existing family id. The page is returned only once
     * the id shows up in its view texts, which the tests take as the family having loaded.
     */
    static FamilyHomeActivity open(String familyId) {
        FamilyHomeActivity a = Families.open(FamilyHomeActivity.class, new Intent().putExtra("KEY_EXTRA_1", familyId));
        until("family shown", () -> Start.texts(a.getWindow().getDecorView()).toString().contains(familyId));
        return a;
    }

    /**
     * Reads the family from the server for the logged-in account; the tests read getEnterStatus
     * off it as 0 before joining or after quitting and 1 once joined.
     */
    static FamilyInfo family(String id) {
        return TestServer.await(FamilyModel.Instance().loadFamilyHomeInfo(id));
    }

    @Test
    public void leaderSeesHisFamilyAndTheGuideOnce() {
        // Creating the family makes this account its leader, so the page shows the management tile
        // and the create-group text.
        TestServer.newLoggedInAccount();
        String id = Families.create("星光家族", 0);
        FamilyHomeActivity a = open(id);
        assertTrue(Start.texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("我的家族", "星光家族", "家族管理", "家族成员（1）", "创建群")));
        // The guide dialog shows on the leader's first visit.
        assertTrue(dialog() instanceof FamilyGuideDialog);
        View page = dialog().findViewById(R.id.iv_guide_1);
        // Three clicks on the same guide view step through it and close it.
        for (int i = 0; i < 3; i++) page.performClick();
        assertFalse(dialog().isShowing());
        open(id);
        // On the second visit the guide no longer shows.
        assertFalse(dialog() instanceof FamilyGuideDialog && dialog().isShowing());
    }

    @Test
    public void visitorJoinsAnOpenFamilyAndAppliesToAVerifiedOne() {
        // Two leaders each create a family, the first open (0) and the second needing approval
        // (1).
        TestServer.newLoggedInAccount();
        String open = Families.create("自由家族", 0);
        TestServer.newLoggedInAccount();
        String verified = Families.create("严格家族", 1);
        // The second leader's ticket is kept so a request can be posted as that leader after
        // another account has logged in.
        String leader = AuthModel.get().getTicket();
        TestServer.newLoggedInAccount();
        // The third account is the visitor the rest of the test acts as; its uid names the
        // application to check.
        long me = AuthModel.get().getCurrentUid();

        FamilyHomeActivity a = open(verified);
        Families.text(a.getWindow().getDecorView(), "加入家族").performClick();
        FamilyJoinDialog join = (FamilyJoinDialog) dialog();
        ((EditText) join.findViewById(R.id.et_input)).setText("我想加入");
        join.findViewById(R.id.tv_ok).performClick();
        until("applied", () -> "申请成功.".equals(toast()));
        // Applying to a family that needs approval does not make the visitor a member, so the
        // enter status stays 0.
        assertEquals(0, family(verified).getEnterStatus());
        // the application waits for the leader
        Families.post("family/apply/check", "familyId=" + verified + "&applyUid=" + me + "&type=0&ticket=" + Families.enc(leader));

        a = open(open);
        // The open family takes the visitor without approval.
        a.findViewById(R.id.rl_join_family).performClick();
        until("joined", () -> "加入成功.".equals(toast()));
        // the server's family notice makes the app load the family it joined
        until("the app knows its family", () -> FamilyModel.Instance().getMyFamily() != null);

        // a member of one family may not join another
        open(verified).findViewById(R.id.rl_join_family).performClick();
        // The refusal is read right after the click, with no wait, and the open family still
        // counts the visitor as joined.
        assertEquals("需要退出当前家族才可以加入!", toast());
        assertEquals(1, family(open).getEnterStatus());
    }

    @Test
    public void memberJoinsAGroupOpensAGameAndAProfile() {
        TestServer.newLoggedInAccount();
        long leader = AuthModel.get().getCurrentUid();
        // The family and its group are both created while the leader is the logged-in account.
        String id = Families.create("游戏家族", 0);
        Families.post("family/group/create", "familyId=" + id + "&name=" + Families.enc("闲聊群"));
        // The rest of the test acts as a fresh visitor.
        TestServer.newLoggedInAccount();
        FamilyHomeActivity a = open(id);
        RecyclerView games = a.findViewById(R.id.rv_family_game_list);
        // Before joining, a game row is refused with a toast.
        row(games, 0).performClick();
        assertEquals("没在此家族,不能玩该家族的游戏哦~", toast());
        a.findViewById(R.id.rl_join_family).performClick();
        until("joined", () -> "加入成功.".equals(toast()));

        // Reopened so the page reflects the visitor's new member role.
        a = open(id);
        // a member, not the leader: no managing, no new groups
        assertEquals(View.GONE, a.findViewById(R.id.tv_family_manage).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_create_group).getVisibility());
        RecyclerView groups = a.findViewById(R.id.rv_family_group_list);
        // A RecyclerView lays out no rows until it has a size, so the wait for a height comes
        // before row 0 is read.
        until("the group list laid out on a phone screen", () -> groups.getHeight() > 0);
        row(groups, 0).findViewById(R.id.tv_join_group).performClick();
        until("joined the group", () -> "加入群成功.".equals(toast()));
        RecyclerView shown = groups;
        // Once joined, the group row hides its join button; the wait reads that button from the
        // same list.
        until("entered", () -> row(shown, 0).findViewById(R.id.tv_join_group).getVisibility() == View.GONE);

        row(a.<RecyclerView>findViewById(R.id.rv_family_game_list), 0).performClick();
        Intent game = started();
        assertEquals(CommonWebViewActivity.class.getName(), game.getComponent().getClassName());
        // The url extra serves as the failure message, while the path is checked against all the
        // extras.
        assertTrue(game.getStringExtra("url"), String.valueOf(game.getExtras()).contains("/modules/family/game/quiz.html"));
        // Member row 0 is the leader, whose uid the started profile intent carries.
        row(a.<RecyclerView>findViewById(R.id.rv_family_member_list), 0).performClick();
        Intent profile = started();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(String.valueOf(profile.getExtras()).contains(String.valueOf(leader)));
    }

    @Test
    public void shareTheFamilyOutsideAndToAFriend() {
        TestServer.newLoggedInAccount();
        String id = Families.create("分享家族", 0);
        FamilyHomeActivity a = open(id);
        // The red-packet count is taken before sharing so the increase can be checked afterwards.
        double packets = TestServer.await(RedPacketModel.get().getRedPacketInfo()).getPacketNum();
        // Registers a test WeChat account for the share; the finally clears it even when the share
        // fails, so it does not reach later tests.
        ShareSDK.setTestAccount(Wechat.NAME, "wx1", "u1", "t1", "微信用户");
        try {
            // The first toolbar action opens the share dialog.
            Families.actions(a.getWindow().getDecorView()).get(0).performClick();
            dialog().findViewById(R.id.tv_weixin).performClick();
            until("shared", () -> "分享成功".equals(toast()));
        } finally {
            ShareSDK.setTestAccount(Wechat.NAME, null, null, null, null);
        }
        // the server counted the share (a share earns a red packet)
        assertTrue(TestServer.await(RedPacketModel.get().getRedPacketInfo()).getPacketNum() > packets);

        Families.actions(a.getWindow().getDecorView()).get(0).performClick();
        // Sharing to a friend instead starts the friend picker with 101 under KEY_SECOND_OPERATOR.
        Families.text(dialog().getWindow().getDecorView(), "兔兔好友").performClick();
        Intent pick = started();
        assertEquals(SelectFriendActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(101, pick.getIntExtra("KEY_SECOND_OPERATOR", 0));
    }

    @Test
    public void memberQuitsAndLeaderIsToldHowToDisband() {
        TestServer.newLoggedInAccount();
        String id = Families.create("退出家族", 0);
        FamilyHomeActivity a = open(id);
        // The leader's first visit shows the guide, which is dismissed so the menu dialog is the
        // one read next.
        dialog().dismiss();
        // The service info is awaited before the menu opens; the disband tip read below mentions
        // the family service.
        TestServer.await(FamilyModel.Instance().loadFamilyCustomServiceInfo());
        Families.actions(a.getWindow().getDecorView()).get(1).performClick();
        // The leader has no quit option; disbanding shows a tip instead, and contacting the
        // service opens a one-to-one chat.
        assertEquals(View.GONE, dialog().findViewById(R.id.tv_quit_family).getVisibility());
        dialog().findViewById(R.id.tv_disband_family).performClick();
        assertTrue(((TextView) dialog().findViewById(R.id.tv_disband_tip)).getText().toString().contains("家族客服"));
        dialog().findViewById(R.id.tv_contact_service).performClick();
        assertEquals(NimP2PMessageActivity.class.getName(), started().getComponent().getClassName());

        TestServer.newLoggedInAccount();
        // A new account joins the open family by posting the apply request while logged in as
        // itself.
        Families.post("family/apply", "familyId=" + id);
        a = open(id);
        Families.actions(a.getWindow().getDecorView()).get(1).performClick();
        dialog().findViewById(R.id.tv_quit_family).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // home is an effectively final copy of a for the lambda, since a is reassigned above.
        FamilyHomeActivity home = a;
        until("quit", home::isFinishing);
        assertEquals("退出家族成功.", toast());
        // The cached family is cleared and the server no longer counts the account in the family.
        assertNull(FamilyModel.Instance().getMyFamily());
        assertEquals(0, family(id).getEnterStatus());
    }

    @Test
    public void leaderInvitesAFollowedUserWhoAccepts() {
        // The first account is the one to be invited; its login value is kept so the test can log
        // back in as it.
        String phone = TestServer.newLoggedInAccount();
        long friend = AuthModel.get().getCurrentUid();
        TestServer.newLoggedInAccount();
        String id = Families.create("邀请家族", 0);
        // The leader follows the friend so that he is listed among those the leader follows.
        TestServer.await(PraiseModel.get().praise(friend, true));
        FamilyHomeActivity a = open(id);
        dialog().dismiss();
        Families.actions(a.getWindow().getDecorView()).get(1).performClick();
        dialog().findViewById(R.id.tv_invite_member).performClick();
        // Built with a controller so it can be recreated, then torn down by hand once the
        // invitation is sent.
        ActivityController<FamilySelectFriendActivity> picking = Robolectric.buildActivity(FamilySelectFriendActivity.class, started()).setup();
        // the screen turns while the friend is picked; the pick still reaches the family
        FamilySelectFriendActivity pick = picking.recreate().get();
        // Page 1 of the pager is the following list; idle lets its load finish before the
        // fragment's list is read.
        pick.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        TestServer.idle();
        RecyclerView following = pick.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        row(following, 0).performClick();
        // Picking a friend asks for confirmation in a dialog.
        dialog().findViewById(R.id.tv_ok).performClick();
        until("invited", () -> "邀请成功.".equals(toast()));
        picking.pause().stop().destroy();

        // the invitation reaches the friend as a system message from the family service, which he agrees to
        TestServer.await(AuthModel.get().login(phone, "secret1"));
        // The first family service account's uid names the chat the invitation is read from.
        String service = TestServer.await(FamilyModel.Instance().loadFamilyCustomServiceInfo()).getServices().get(0).getUid();
        ErbanSysMsgInfo invitation = null;
        for (IMMessage m : Families.messagesWith(service))
            if (m.getAttachment() instanceof SysMsgAttachment) invitation = ((SysMsgAttachment) m.getAttachment()).getErbanSysMsgInfo();
        assertTrue(invitation.getUrl().endsWith("family/invitation/accept"));
        // Submitting the approval with 1 returns status 2, and the server then counts the friend
        // as joined.
        assertEquals(2, TestServer.await(new ApprovalViewModel().submitApproval(invitation.getUrl(), 1, invitation.getParams())).getStatus());
        assertEquals(1, family(id).getEnterStatus());
    }

    /** The open home page handed a new intent for another family shows that family, not the one it showed. */
    @Test
    public void aNewIntentShowsTheFamilyItNames() {
        TestServer.newLoggedInAccount();
        String first = Families.create("前一家族", 0);
        TestServer.newLoggedInAccount();
        String second = Families.create("后一家族", 0);
        // Built with a controller rather than Families.open so newIntent can be delivered to the
        // same instance; the finally tears it down even when an assertion fails.
        ActivityController<FamilyHomeActivity> c = Robolectric.buildActivity(FamilyHomeActivity.class, new Intent().putExtra("KEY_EXTRA_1", first)).setup();
        try {
            View page = c.get().getWindow().getDecorView();
            until("first family shown", () -> Start.texts(page).contains("前一家族"));
            c.newIntent(new Intent(c.get(), FamilyHomeActivity.class).putExtra("KEY_EXTRA_1", second));
            until("second family shown", () -> Start.texts(page).contains("后一家族"));
            // The first family's name must be gone, not just the second one added.
            assertFalse(Start.texts(page).contains("前一家族"));
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** A family that comes without a group list is shown as a family with no groups. */
    @Test
    public void aFamilyWithoutAGroupListShowsNoGroups() {
        TestServer.newLoggedInAccount();
        String id = Families.create("无群家族", 0);
        Families.post("family/group/create", "familyId=" + id + "&name=" + Families.enc("旧群"));
        FamilyHomeActivity a = open(id);
        // Waits until the one created group is listed before the update arrives.
        until("the group listed", () -> a.findViewById(R.id.rv_family_group_list).getVisibility() == View.VISIBLE);
        FamilyInfo info = family(id);
        // The fresh info has its groups set to null and is posted as an update event; idle lets it
        // be delivered before the checks.
        info.setGroups(null);
        RxBus2.post(new FamilyUpdateEvent(info));
        TestServer.idle();
        assertEquals(View.GONE, a.findViewById(R.id.rv_family_group_list).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_group).getVisibility());
        // With a null list the header count reads 0.
        assertTrue(Start.texts(a.getWindow().getDecorView()).contains("家族群（0）"));
    }
}
