/*
 * Signs up complete accounts through Screens and opens the home screen or another entry screen
 * under Robolectric. It then checks which screen the app starts next and with what extras, waiting
 * with Screens.until while the test server answers. next() drains started intents until one of the
 * wanted class appears, and shownOn() finds a dialog by walking its context back to a screen. The
 * homes that Screens opens are destroyed after each test, and server state a test changes is reset
 * in finally blocks.
 */
package com.dratavan.erban.ui.login;

import static com.dratavan.erban.ui.login.Screens.click;
import static com.dratavan.erban.ui.login.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.MiddleActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.other.activity.SplashActivity;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import com.dratavan.erban.Start;
import com.dratavan.erban.ui.widget.LevelUpDialog;
import com.dratavan.erban.databinding.ItemLevelUpBinding;
import android.databinding.DataBindingUtil;
import com.dratavan.erban.ui.widget.RedPacketDialog;
import com.dratavan.erban.ui.wallet.RedBagActivity;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.decoration.headwear.HeadwearModel;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import erbanserver.ErbanServer;
import android.view.View;
import com.dratavan.erban.home.recommend.RecommendRoomDialog;
import com.dratavan.erban.ui.widget.RecallDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelTwoDialog;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.recall.RecallModel;
import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the home screen does for a session: auto-login, the splash link, notifications and deep links. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Kept to set server-side state: redeem codes, the version under review and a user's
     * last-login age.
     */
    private static ErbanServer server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    // the next test class starts with no one logged in
    @AfterClass
    public static void logOut() {
        AuthModel.get().logout();
    }

    /** The next screen the app opens of the given class (others it opens meanwhile are passed over). */
    static Intent next(Activity from, Class<? extends Activity> screen) {
        // A one-slot array, because the lambda passed to until cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Each poll takes one intent off the queue, so intents of other classes started meanwhile
        // are dropped; intents without a component, such as implicit ones, are skipped too.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The dialog of the type the screen shows (screens of earlier tests may show theirs too). */
    static Dialog shownOn(Activity screen, Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != screen) owner = ((ContextWrapper) owner).getBaseContext();
            // isShowing filters out dialogs that are still in the list but no longer up.
            if (type.isInstance(dialog) && dialog.isShowing() && owner == screen) return dialog;
        }
        return null;
    }

    @After
    public void closeHomes() {
        // Runs after each test, a failing one included.
        Screens.closeHomes();
    }

    @Test
    public void savedAccountLogsInAutomatically() {
        Screens.completeAccount();
        long uid = AuthModel.get().getCurrentUid();
        MainActivity main = Screens.home();
        // Opening home starts the auto-login with the saved account; the IM login coming up shows
        // it has finished.
        until(() -> AuthModel.get().isImLogin());
        assertEquals(uid, AuthModel.get().getCurrentUid());
        // Drains every intent home started and checks that none is the login screen; an intent
        // with a null component passes.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(LoginActivity.class.getName()));

        // a saved token the server no longer knows goes to the login screen
        AuthModel.get().getCurrentAccountInfo().setAccess_token("expired");
        // next() fails the test if no login screen is started within the wait.
        next(Screens.home(), LoginActivity.class);
    }

    @Test
    public void splashLinkOpensItsPage() {
        Screens.completeAccount();
        // the first start stores the splash the server configures; the next start shows it
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without this wait the second start could find nothing stored and show no image to click.
        until(() -> com.dratavan.xchat_android_core.initial.InitialModel.get().getLocalSplashVo() != null);
        first.finish();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, R.id.iv_activity);
        // The splash passes the link on by starting MainActivity; that intent then builds the
        // home, which must open the page.
        Intent main = next(splash, MainActivity.class);
        MainActivity home = Screens.home(main);
        Intent page = next(home, CommonWebViewActivity.class);
        assertEquals(UriProvider.JAVA_WEB_URL + "/modules/bonus/index.html", page.getStringExtra("url"));
    }

    @Test
    public void notificationOpensTheChat() {
        Screens.completeAccount();
        // The extra carries an IM message from account 10086, and that account is what the chat
        // screen must receive.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",
                MessageBuilder.createTextMessage("10086", SessionTypeEnum.P2P, "你好"));
        MainActivity main = Screens.home(tapped);
        assertEquals("10086", next(main, NimP2PMessageActivity.class).getStringExtra("account"));
    }

    @Test
    public void deepLinkOpensTheRoomOrFamily() {
        Screens.completeAccount();
        MainActivity main = Screens.home();
        // type=2 names a room by roomUid, and the room screen must get 12345 as a long extra.
        openLink("erban://link?type=2&roomUid=12345&channel=share");
        assertEquals(12345L, next(main, AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
        openLink("erban://link?type=4&familyId=77");
        // type=4 carries familyId, which must arrive as a String extra, not a number.
        assertEquals("77", next(main, FamilyHomeActivity.class).getStringExtra("KEY_EXTRA_1"));
    }

    @Test
    public void pageLinkArrivingWhileHomeIsOpenOpensItsPage() {
        Screens.completeAccount();
        // Built directly rather than through Screens.home, so the finally block has to destroy it
        // itself.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            until(() -> AuthModel.get().isImLogin());
            // newIntent delivers the intent to the running activity, the path a link takes while
            // home is already open, instead of building a new home.
            home.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("url", "https://example.com/page.html").putExtra("type", 3));
            assertEquals("https://example.com/page.html", next(home.get(), CommonWebViewActivity.class).getStringExtra("url"));
        } finally {
            home.pause().stop().destroy();
        }
    }

    /** Opens a link as a browser does: Android picks the screen from the manifest, which gets the link. */
    private static void openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        // Compares the name with null when nothing resolves, so a missing manifest filter fails as
        // an assertion rather than a NullPointerException.
        assertEquals(MiddleActivity.class.getName(), screen == null ? null : screen.activityInfo.name);
        // Only MiddleActivity is built here; the screen that finally opens is read from the home's
        // started intents.
        Robolectric.buildActivity(MiddleActivity.class, view).setup();
    }

    @Test
    public void levelUpAndRedPacketPopUp() {
        Screens.completeAccount();
        long uid = AuthModel.get().getCurrentUid();
        MainActivity main = Screens.home();
        until(() -> AuthModel.get().isImLogin());
        // spending 100 gold reaches level 2
        server.addRedeemCode("gold" + uid, 1000);
        TestServer.await(PayModel.get().requestCDKeyCharge("gold" + uid));
        TestServer.await(HeadwearModel.get().buyHeadWear(1, "1"));
        // LevelUpDialog is an activity, so it arrives as a started intent carrying the level name
        // as an extra.
        Intent levelUp = next(main, LevelUpDialog.class);
        assertEquals("Lv.2", levelUp.getStringExtra("name"));
        // its binding comes from DataBindingUtil.setContentView; the upgraded variable picks the level colours
        LevelUpDialog shown = Robolectric.buildActivity(LevelUpDialog.class, levelUp).setup().get();
        ItemLevelUpBinding binding = DataBindingUtil.findBinding(shown.findViewById(R.id.container));
        assertEquals("Lv.2", binding.levelDesc.getText().toString());
        assertEquals(shown.getResources().getColor(R.color.color_000000), binding.levelText.getCurrentTextColor());
        binding.setUpgraded(false);
        // Bindings apply changed variables on the next frame; executePendingBindings applies them
        // now so the colour can be read.
        binding.executePendingBindings();
        // With upgraded set to false, the level description must take this colour.
        assertEquals(shown.getResources().getColor(R.color.color_FF526E), binding.levelDesc.getCurrentTextColor());

        // sharing earns a red packet, shown at once
        ShareSDK.setTestAccount(Wechat.NAME, "wx-share", "wx-share", "token", "分享者");
        try {
            // The test account is set for this share only and cleared in finally, so later WeChat
            // logins do not pick it up.
            TestServer.await(ShareModel.get().shareRoom(ShareSDK.getPlatform(Wechat.NAME), uid, "我的房间"));
        } finally {
            ShareSDK.setTestAccount(Wechat.NAME, null, null, null, null);
        }
        // The red packet is also an activity, built from the intent home started.
        RedPacketDialog packet = Robolectric.buildActivity(RedPacketDialog.class, next(main, RedPacketDialog.class)).setup().get();
        assertTrue(Start.texts(packet.getWindow().getDecorView()).contains("收到分享红包"));
        click(packet, R.id.tv_look);
        Screens.opened(packet, RedBagActivity.class);
    }

    @Test
    public void marketReviewHidesTheFindTab() {
        Screens.completeAccount();
        // Marks the app's own version name as under review on the server, so the home opened next
        // loads review mode.
        server.reviewVersion(BasicConfig.getLocalVersionName(RuntimeEnvironment.getApplication()));
        try {
            MainActivity main = Screens.home();
            until(() -> main.findViewById(R.id.main_attention_tab).getVisibility() == View.GONE);
            assertTrue(MarketVerifyModel.get().isMarketChecking());
        } finally {
            // Cleared in finally so a failed wait does not leave later tests in review mode.
            server.reviewVersion(null);
        }
        // out of review, the next login shows it again
        TestServer.await(MarketVerifyModel.get().loadVersionConfigFromServer(String.valueOf(AuthModel.get().getCurrentUid())));
        assertEquals(View.VISIBLE, Screens.home().findViewById(R.id.main_attention_tab).getVisibility());
    }

    @Test
    public void returningUserClaimsTheReward() {
        Screens.completeAccount();
        // Ten days since the last login makes the account a returning user, and the home must then
        // start the recall dialog.
        server.lastLoginDaysAgo(AuthModel.get().getCurrentUid(), 10);
        MainActivity main = Screens.home();
        RecallDialog recall = Robolectric.buildActivity(RecallDialog.class, next(main, RecallDialog.class)).setup().get();
        // a mistyped invite code is an error to correct: the dialog stays open
        Screens.type(recall, R.id.et_recall_input, "12");
        click(recall, R.id.tv_get_recall_gift);
        Screens.toast("邀请码错误，请重新输入");
        assertFalse(recall.isFinishing());
        Screens.type(recall, R.id.et_recall_input, "");
        // An empty code claims the reward without an invite, and the dialog must then close.
        click(recall, R.id.tv_get_recall_gift);
        Screens.toast("回归礼已发放至我的装扮");
        assertTrue(recall.isFinishing());
        // claimed once: not asked again
        server.lastLoginDaysAgo(AuthModel.get().getCurrentUid(), 10);
        // Logging in again after the age is set back shows the claim was stored on the server, not
        // just dismissed on screen.
        TestServer.await(AuthModel.get().autoLogin());
        CheckLostUserInfo again = TestServer.await(RecallModel.get().checkLostUser(AuthModel.get().getCurrentUid()));
        assertTrue(again.isClaimedAward());
    }

    @Test
    public void recommendedRoomAfterCompletingTheProfile() {
        Screens.completeAccount();
        long owner = AuthModel.get().getCurrentUid();
        // The first account opens a room so there is one to recommend; the account made next is
        // the one logged in from then on.
        TestServer.await(AvRoomModel.get().openRoom(owner, 3, null, null, null, null));
        TestServer.newLoggedInAccount();
        MainActivity main = Screens.home();
        UserInfo info = new UserInfo();
        info.setUid(AuthModel.get().getCurrentUid());
        info.setNick("新来的");
        info.setAvatar("avatar.png");
        info.setGender(2);
        // Completing the profile is what must bring the recommendation dialog up on home.
        TestServer.await(UserModel.get().requestCompleteUserInfo(info, null, null, null, null));
        Dialog[] dialog = new Dialog[1];
        until(() -> (dialog[0] = shownOn(main, RecommendRoomDialog.class)) != null);
        dialog[0].findViewById(R.id.tv_go_room).performClick();
        long room = next(main, AVRoomActivity.class).getLongExtra("ROOM_UID", 0);
        // The room must be real and not the newcomer's own uid.
        assertTrue(room != 0 && room != AuthModel.get().getCurrentUid());
    }

    @Test
    public void floatingAvatarReturnsToTheRoomAndWholeServerGiftIsShown() {
        Screens.completeAccount();
        long owner = AuthModel.get().getCurrentUid();
        TestServer.await(AvRoomModel.get().openRoom(owner, 3, null, null, null, null));
        // A second complete account replaces the room owner as the logged-in user, so the avatar
        // leads to a room the user visits, not one they own.
        Screens.completeAccount();
        String me = UserModel.get().getCacheLoginUserInfo().getNick();
        MainActivity main = Screens.home();
        click(main, R.id.avatar_image);
        // Before any room is entered, tapping the floating avatar only shows this toast.
        Screens.toast("-房间信息为空-");

        Robolectric.buildActivity(AVRoomActivity.class, new Intent().putExtra("ROOM_UID", owner)).setup();
        // Entering the owner's room must make the floating avatar appear on home.
        until(() -> main.findViewById(R.id.avatar_image_layout).getVisibility() == View.VISIBLE);
        click(main, R.id.avatar_image);
        assertEquals(owner, next(main, AVRoomActivity.class).getLongExtra("ROOM_UID", 0));

        // a whole-server gift (城堡, 1314 gold) is shown on every screen; two of them at level two, with the room's number
        server.addRedeemCode("castle" + owner, 3000);
        TestServer.await(PayModel.get().requestCDKeyCharge("castle" + owner));
        // A further home, recorded by Screens so it is closed after the test.
        Screens.home();
        // Two castles at 1314 each cost 2628 of the 3000 redeemed.
        TestServer.await(GiftModel.get().sendRoomGift(5, owner, owner, 2, 1314, null, false));
        until(() -> ShadowDialog.getLatestDialog() instanceof AllServiceLevelTwoDialog);
        List<String> banner = Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The room number shown is owner + 90000, added as numbers before joining the text, so an
        // owner of 100001 shows 190001; the sender's nick must appear as well.
        assertTrue(banner.toString(), banner.contains(me) && banner.contains("点击前往" + (owner + 90000)));
    }
}
