/*
 * Drives the room's gift panel end to end against the test server. Each test builds the same room
 * through the fixture: Alice owns it, and Bob and Carol sit on mics 0 and 1. The test then opens
 * the panel, either from the send-gift icon or from a user's card, and sends. Results are checked
 * on the server afterwards: Alice's remote gold and each receiver's gift wall. The gold expected
 * in each test implies the prices: the default gift costs 10 per receiver and the default magic 20
 * per receiver.
 */
package com.dratavan.erban.avroom;

import static com.dratavan.erban.avroom.GiftRoomFixture.click;
import static com.dratavan.erban.avroom.GiftRoomFixture.shownDialog;
import static com.dratavan.erban.avroom.GiftRoomFixture.texts;
import static com.dratavan.erban.avroom.GiftRoomFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.GiftWallInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The gift panel in a room: gifts and magic to one user or the whole mic, paid from the sender's gold. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {
    /**
     * Uids of the three accounts, set by roomWithTwoOnMic and read by received() in the
     * assertions.
     */
    private long bob, carol, alice;
    private AVRoomActivity room;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        GiftRoomFixture.leave();
    }

    /** Alice (logged in, with gold) owns the room; Bob and Carol are on mics 0 and 1. */
    private void roomWithTwoOnMic(double gold) {
        // Alice is created last and the gold is given only after her, so both the gold and the
        // opened room belong to the account the doc comment calls logged in; a gold of 0 skips
        // giving entirely.
        bob = GiftRoomFixture.newUser("Bob");
        carol = GiftRoomFixture.newUser("Carol");
        alice = GiftRoomFixture.newUser("Alice");
        if (gold > 0) GiftRoomFixture.giveGold(gold);
        room = GiftRoomFixture.openAndEnter();
        GiftRoomFixture.joins(bob);
        GiftRoomFixture.joins(carol);
        GiftRoomFixture.onMic(bob, 0);
        GiftRoomFixture.onMic(carol, 1);
    }

    private Dialog openPanel() {
        // The panel's gift list loads after the dialog shows, so the wait on 棒棒糖 keeps tests from
        // clicking 赠送 on an empty panel.
        room.findViewById(R.id.icon_room_send_gift).performClick();
        Dialog panel = shownDialog();
        until(() -> texts(panel).contains("棒棒糖"));
        return panel;
    }

    /** Picks the member in the panel's mic list (0 is "whole mic", then the members by seat). */
    private static void pick(Dialog panel, int position) {
        android.support.v7.widget.RecyclerView avatars = panel.findViewById(R.id.avatar_list);
        // scrollToPosition only takes effect on the next layout, so the list is measured and laid
        // out again at its own current size; otherwise findViewHolderForAdapterPosition may return
        // null and the click throws.
        avatars.scrollToPosition(position);
        avatars.measure(android.view.View.MeasureSpec.makeMeasureSpec(avatars.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(avatars.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        avatars.layout(avatars.getLeft(), avatars.getTop(), avatars.getRight(), avatars.getBottom());
        avatars.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.avatar_container).performClick();
    }

    private double gold() {
        // Reads the wallet from the server rather than the panel, so the amounts reflect what was
        // really charged.
        return TestServer.await(PayModel.get().getMyRemoteWalletInfo()).getGoldNum();
    }

    private int received(long uid, String giftName) {
        List<GiftWallInfo> wall = TestServer.await(UserModel.get().requestUserGiftWall(uid, 1));
        // Returns 0 when the gift is absent from the wall, so "nothing received" and "wall empty"
        // compare the same.
        for (GiftWallInfo g : wall) if (giftName.equals(g.getGiftName())) return g.getReciveCount();
        return 0;
    }


    @Test
    public void panelShowsGiftsMagicAndBalance() {
        roomWithTwoOnMic(100);
        Dialog panel = openPanel();
        // The balance of 100 given in setup must appear somewhere among the panel's texts; the
        // list itself is the failure message.
        assertTrue(texts(panel).toString(), texts(panel).toString().contains("100"));
        click(panel.getWindow().getDecorView(), "魔法");
        until(() -> texts(panel).contains("炸弹"));
    }

    @Test
    public void giftFromTheCardGoesToThatUserAndCostsGold() {
        roomWithTwoOnMic(100);
        // Clicking Bob's entry line opens his card, whose 送礼物 opens the panel already aimed at
        // him; no pick() is needed.
        click(room.getWindow().getDecorView(), "~Bob 进入了房间");
        click(shownDialog().getWindow().getDecorView(), "送礼物");
        Dialog panel = shownDialog();
        until(() -> texts(panel).contains("棒棒糖"));
        click(panel.getWindow().getDecorView(), "赠送");
        until(() -> received(bob, "棒棒糖") == 1);
        // One 棒棒糖 to one receiver: 100 − 10 = 90, and Carol's wall stays empty.
        assertEquals(90, gold(), 0.001);
        assertEquals(0, received(carol, "棒棒糖"));
    }

    @Test
    public void giftToTheWholeMicGoesToEveryoneOnIt() {
        roomWithTwoOnMic(100);
        Dialog panel = openPanel();
        // Position 0 is "whole mic", so one 赠送 reaches both Bob and Carol: 100 − 2 × 10 = 80.
        pick(panel, 0);
        click(panel.getWindow().getDecorView(), "赠送");
        until(() -> received(bob, "棒棒糖") == 1 && received(carol, "棒棒糖") == 1);
        assertEquals(80, gold(), 0.001);
    }

    @Test
    public void magicOnOneUserCostsItsPrice() {
        roomWithTwoOnMic(100);
        click(room.getWindow().getDecorView(), "~Bob 进入了房间");
        click(shownDialog().getWindow().getDecorView(), "施魔法");
        Dialog panel = shownDialog();
        until(() -> texts(panel).contains("炸弹"));
        panel.findViewById(R.id.btn_sendMagic).performClick();
        // Magic on Bob alone: 100 − 20 = 80.
        until(() -> gold() == 80);
    }

    @Test
    public void magicOnTheWholeMicCostsItsPriceForEach() {
        roomWithTwoOnMic(100);
        Dialog panel = openPanel();
        click(panel.getWindow().getDecorView(), "魔法");
        until(() -> texts(panel).contains("炸弹"));
        pick(panel, 0);
        panel.findViewById(R.id.btn_sendMagic).performClick();
        // Whole-mic magic charges each of the two seats: 100 − 2 × 20 = 60.
        until(() -> gold() == 60);
    }

    @Test
    public void notEnoughGoldAsksToRechargeAndOpensTheChargeScreen() {
        // With 0 gold no gold is given, so the send fails; the pick of 1 is Bob, the first member
        // after "whole mic".
        roomWithTwoOnMic(0);
        Dialog panel = openPanel();
        pick(panel, 1);
        click(panel.getWindow().getDecorView(), "赠送");
        until(() -> texts(shownDialog()).contains("余额不足，是否充值"));
        click(shownDialog().getWindow().getDecorView(), "确定");
        assertEquals(ChargeActivity.class.getName(), GiftRoomFixture.nextStarted(room).getComponent().getClassName());
        assertEquals(0, received(bob, "棒棒糖"));
    }

    @Test
    public void nobleGiftAsksANonNobleToOpenNobility() {
        roomWithTwoOnMic(1000);
        Dialog panel = openPanel();
        click(panel.getWindow().getDecorView(), "贵族礼物");
        until(() -> texts(panel).contains("权杖"));
        pick(panel, 1);
        click(panel.getWindow().getDecorView(), "赠送");
        until(() -> texts(shownDialog()).contains("才可使用该礼物"));
        // The unchanged 1000 shows the refused noble gift charged nothing.
        assertEquals(1000, gold(), 0.001);
    }

    @Test
    public void giftSentAndRechargeOpenedByTaps() {
        sendAndRechargeByTaps();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void giftSentAndRechargeOpenedByTapsOnALargerScreen() {
        // The same flow under a wider screen qualifier, so that the tap positions are checked on a
        // second layout.
        sendAndRechargeByTaps();
    }

    /** Alice taps the gift button, Bob's avatar, 赠送 and 充值 where the panel opens, without dragging it. */
    private void sendAndRechargeByTaps() {
        roomWithTwoOnMic(100);
        Taps.tap(room.findViewById(R.id.icon_room_send_gift));
        Dialog panel = shownDialog();
        until(() -> texts(panel).contains("棒棒糖"));
        android.support.v7.widget.RecyclerView avatars = panel.findViewById(R.id.avatar_list);
        Taps.tap(avatars.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.avatar_container));
        // Real taps at the views' positions, unlike performClick; tv_recharge is tapped in the
        // same panel, so the panel must stay open after a send.
        Taps.tap(panel.findViewById(R.id.btn_send));
        until(() -> received(bob, "棒棒糖") == 1);
        Taps.tap(panel.findViewById(R.id.tv_recharge));
        assertEquals(ChargeActivity.class.getName(), GiftRoomFixture.nextStarted(room).getComponent().getClassName());
    }
}
