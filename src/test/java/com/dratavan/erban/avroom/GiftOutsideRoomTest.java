/*
 * Covers gifts sent outside a room: from a private chat's action button and from a user card in
 * the public hall. It also checks the recharge prompt shown when there is no gold, and that gifts
 * and magic appear on a profile's walls. Screens are built from intents through open(), which
 * records each controller so close() can destroy any left alive before the fixture leaves the
 * room. aliceAndBob must run first in every test: it loads the start-up data and makes Alice, the
 * logged-in sender. Bob is added on the server only, as the receiver.
 */
package com.dratavan.erban.avroom;

import static com.dratavan.erban.avroom.GiftRoomFixture.click;
import static com.dratavan.erban.avroom.GiftRoomFixture.shownDialog;
import static com.dratavan.erban.avroom.GiftRoomFixture.texts;
import static com.dratavan.erban.avroom.GiftRoomFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.user.UserGiftFragment;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/** Gifts outside a room: in a private chat, in the public hall, and a user's gift and magic walls. */
@RunWith(RobolectricTestRunner.class)
public class GiftOutsideRoomTest {
    /**
     * Controllers of every screen a test opened, torn down in close().
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private long alice, bob;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        // Screens are destroyed before the fixture's leave, and those already destroyed are
        // skipped, since a controller cannot be destroyed twice.
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        GiftRoomFixture.leave();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, so it is showing when
        // returned.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Bob (another person) and Alice, logged in with the gold given; the gift catalogue loaded. */
    private void aliceAndBob(double gold) {
        // Bob is made through the server directly and does not log in; Alice is made after him so
        // she is the account left logged in. The gold and the catalogue wait follow her.
        TestServer.await(InitialModel.get().init(false));
        bob = GiftRoomFixture.server().addUser("Bob");
        alice = GiftRoomFixture.newUser("Alice");
        if (gold > 0) GiftRoomFixture.giveGold(gold);
        // The panel lists gifts from this catalogue, so tests wait until it is loaded before
        // opening one.
        until(() -> !GiftModel.get().getGiftInfosByType().isEmpty());
    }

    private int received(long uid, String giftName) {
        for (GiftWallInfo g : TestServer.await(UserModel.get().requestUserGiftWall(uid, 1))) {
            if (giftName.equals(g.getGiftName())) return g.getReciveCount();
        }
        return 0;
    }

    private double gold() {
        return TestServer.await(PayModel.get().getMyRemoteWalletInfo()).getGoldNum();
    }

    /** The chat with Bob, opened from the home screen (which gives chats their action buttons). */
    private Activity chatWithBob() {
        MainActivity main = open(MainActivity.class, new Intent());
        TestServer.idle();
        // start() only records the launch on the home screen; nextStarted fetches that intent, and
        // open builds the chat from it with the same extras the app passes.
        NimP2PMessageActivity.start(main, String.valueOf(bob));
        return open(NimP2PMessageActivity.class, GiftRoomFixture.nextStarted(main));
    }

    /** Opens the chat's action buttons (the button before its input box) and clicks the one with this title. */
    private static void action(Activity chat, String title) {
        // The first EditText is the input box; its parent's child 0 is the action toggle that
        // reveals the buttons searched next.
        android.widget.EditText edit = GiftRoomFixture.first(chat.getWindow().getDecorView(), android.widget.EditText.class);
        ((android.view.ViewGroup) edit.getParent()).getChildAt(0).performClick();
        ArrayList<View> buttons = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches the buttons by their content description,
        // not their shown text; the first match is clicked.
        chat.getWindow().getDecorView().findViewsWithText(buttons, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no action " + title, !buttons.isEmpty());
        buttons.get(0).performClick();
        TestServer.idle();
    }

    @Test
    public void giftInAPrivateChat() {
        aliceAndBob(100);
        Activity chat = chatWithBob();
        action(chat, "礼物");
        Dialog panel = shownDialog();
        until(() -> texts(panel).contains("棒棒糖"));
        click(panel.getWindow().getDecorView(), "赠送");
        until(() -> received(bob, "棒棒糖") == 1);
        // One default gift costs 10: 100 − 10 = 90.
        assertEquals(90, gold(), 0.001);
    }

    @Test
    public void giftInAPrivateChatWithoutGoldAsksToRecharge() {
        aliceAndBob(0);
        Activity chat = chatWithBob();
        action(chat, "礼物");
        Dialog panel = shownDialog();
        until(() -> texts(panel).contains("棒棒糖"));
        click(panel.getWindow().getDecorView(), "赠送");
        // The prompt is a new dialog, so the check waits until the latest dialog is no longer the
        // panel before reading its texts.
        until(() -> shownDialog() != panel && texts(shownDialog()).contains("余额不足，是否充值"));
        assertEquals(0, received(bob, "棒棒糖"));
    }

    @Test
    public void giftToSomeoneInThePublicHall() {
        aliceAndBob(100);
        Activity hall = open(PublicChatHallHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicChatHallHomeActivity.class));
        String hallId = String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId());
        // Sends a line into the hall as Bob, so that a row with his avatar appears for Alice to
        // click.
        NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(hallId, "大家好"), String.valueOf(bob));
        until(() -> GiftRoomFixture.withText(hall.getWindow().getDecorView(), "~大家好") != null);
        // The matched text's parent is the message row holding the sender's avatar.
        View row = (View) GiftRoomFixture.withText(hall.getWindow().getDecorView(), "~大家好").getParent();
        row.findViewById(R.id.iv_avatar).performClick();
        Dialog card = shownDialog();
        click(card.getWindow().getDecorView(), "送礼物");
        Dialog panel = shownDialog();
        until(() -> texts(panel).contains("棒棒糖"));
        click(panel.getWindow().getDecorView(), "赠送");
        until(() -> received(bob, "棒棒糖") == 1);
        assertEquals(90, gold(), 0.001);
    }

    @Test
    public void giftInThePublicHallWithoutGoldAsksToRecharge() {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add); // each would crash the app on a device
        try {
            aliceAndBob(0);
            Activity hall = open(PublicChatHallHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicChatHallHomeActivity.class));
            String hallId = String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId());
            NimServer.sendRoomMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(hallId, "求礼物"), String.valueOf(bob));
            until(() -> GiftRoomFixture.withText(hall.getWindow().getDecorView(), "~求礼物") != null);
            ((View) GiftRoomFixture.withText(hall.getWindow().getDecorView(), "~求礼物").getParent()).findViewById(R.id.iv_avatar).performClick();
            click(shownDialog().getWindow().getDecorView(), "送礼物");
            Dialog panel = shownDialog();
            until(() -> texts(panel).contains("棒棒糖"));
            click(panel.getWindow().getDecorView(), "赠送");
            until(() -> shownDialog() != panel && texts(shownDialog()).contains("余额不足，是否充值"));
            assertEquals(0, received(bob, "棒棒糖"));
            // Any error routed to the global handler during the failed send fails the test, with
            // the collected errors as the message.
            assertTrue(unhandled.toString(), unhandled.isEmpty());
        } finally {
            // Restores the default handler so that later tests are not affected by this one's
            // collector.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void profileShowsTheGiftAndMagicWalls() {
        aliceAndBob(1000);
        // Alice gives Bob a gift and casts magic on him in her room
        GiftRoomFixture.openAndEnter();
        GiftRoomFixture.joins(bob);
        // The magic list is fetched before sendMagic, so the send has a loaded list to use.
        TestServer.await(GiftModel.get().sendPersonalGift(2, bob, 3, null, false));
        TestServer.await(MagicModel.get().getRemoteMagicList());
        TestServer.await(MagicModel.get().sendMagic(1, bob));
        // Alice leaves the room before the profile opens, so only the walls are left to show what
        // was sent.
        GiftRoomFixture.leave();
        UserInfoActivity profile = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", bob));
        // The test expects the page under this tab to list both the gift 玫瑰 and the magic 炸弹 once
        // loaded.
        profile.onTabSelected(1);
        until(() -> {
            View wall = profile.findViewById(R.id.vp_user_info);
            return GiftRoomFixture.withText(wall, "玫瑰") != null && GiftRoomFixture.withText(wall, "炸弹") != null;
        });
    }
}
