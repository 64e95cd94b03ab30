/*
 * Drives the treasure box screens of a live room against the test server. Each test makes a fresh
 * room owner through InRoom, gives him gold and hammers through BoxModel, opens the box from the
 * room and taps its buttons. It then checks what the screen shows against what the server reports.
 * Hammers cost 20 gold each here, so the setups pass hammers × 20 as gold. Waiting goes through
 * until, which idles the test server until a condition holds, and InRoom.leave runs after every
 * test.
 */
package com.dratavan.erban.avroom.treasurebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.ktv.InRoom;
import com.dratavan.erban.service.OpenBoxService;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;
import com.dratavan.xchat_android_core.room.box.BoxModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The treasure box: hammers bought with gold, eggs opened once, ten or a hundred times or automatically, records, pool, rules, and wins told to the room. */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest {

    /**
     * The server is started once for the whole class, and every test makes its own accounts on it.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        InRoom.leave();
    }

    @Test
    public void opensEggsOnceTenAndAHundredTimes() {
        // 111 × 20 gold buys exactly the 111 hammers, and 111 is spent below as 1 + 10 + 100.
        TreasureBoxActivity box = boxOfNewOwner(111 * 20, 111);
        assertEquals("111", text(box, R.id.tv_residue_count));

        // Each step waits for the remaining count: 111 − 1 = 110, 110 − 10 = 100, 100 − 100 = 0.
        open(box, R.id.rb_open_once, "110");
        open(box, R.id.rb_open_ten, "100");
        open(box, R.id.rb_open_hundred, "0");
        // The assertion expects one prize per egg: the prize counts in the records add up to the
        // 111 hammers used.
        assertEquals(111, won(records("time")));
        // The server agrees that no hammer is left.
        assertEquals(0, TestServer.await(BoxModel.get().getKeyInfo()).getKeyNum());
    }

    @Test
    public void autoOpenRunsInTheBackgroundUntilTheHammersAreGone() {
        // 100 gold but no hammers, so that auto mode is first tried without any.
        TreasureBoxActivity box = boxOfNewOwner(100, 0);
        box.findViewById(R.id.rb_auto).performClick();
        box.findViewById(R.id.iv_open).performClick();
        // With no hammers, choosing auto and tapping open only shows a toast and starts no
        // service.
        assertEquals("请先购买锤子", ShadowToast.getTextOfLatestToast());
        assertNull(startedBoxService());

        // Three hammers cost 60 of the 100 gold. They are bought through the model, so the open
        // screen sees them only after it is reopened.
        TestServer.await(BoxModel.get().buyKey(3));
        box = reopen();
        box.findViewById(R.id.rb_auto).performClick();
        box.findViewById(R.id.iv_open).performClick();
        Intent started = startedBoxService();
        assertNotNull(started);
        // Robolectric does not run a started service by itself. The service is built from the
        // intent the app started and given one start command (no flags, start id 1), so its
        // onStartCommand runs.
        ServiceController<OpenBoxService> service = Robolectric.buildService(OpenBoxService.class, started).create().startCommand(0, 1);
        // The static flag is checked while the service is alive and again after destroy.
        assertTrue(OpenBoxService.isRunning);
        TreasureBoxActivity shown = box;
        // Done when the service has stopped itself and the screen shows no hammers. The copy shown
        // is needed because box is reassigned above, and a lambda can only capture effectively
        // final locals.
        until(() -> shadowOf(service.get()).isStoppedBySelf() && "0".equals(text(shown, R.id.tv_residue_count)));
        // destroy has to run before the flag is expected to be false again.
        service.destroy();
        assertFalse(OpenBoxService.isRunning);
        assertEquals(3, won(records("time")));
    }

    @Test
    public void buysHammersAndTheShortfallWhenGoldAllows() {
        TreasureBoxActivity box = boxOfNewOwner(100, 0);
        box.findViewById(R.id.stv_buy).performClick();
        InRoom.idle(10);
        Dialog buy = ShadowDialog.getLatestDialog();
        ((EditText) buy.findViewById(R.id.edt_num)).setText("3");
        // 3 hammers at 20 gold each.
        assertEquals("60金币", ((TextView) buy.findViewById(R.id.tv_price)).getText().toString());
        buy.findViewById(R.id.stv_buy).performClick();
        until(() -> "3".equals(text(box, R.id.tv_residue_count)));
        // 100 − 60 = 40, shown as a double.
        assertEquals("40.0", text(box, R.id.tv_coin_count));

        // ten eggs with three hammers: the seven missing cost 140, more than the 40 left
        box.findViewById(R.id.rb_open_ten).performClick();
        box.findViewById(R.id.iv_open).performClick();
        InRoom.idle(10);
        Dialog shortfall = ShadowDialog.getLatestDialog();
        assertTrue(Start.texts(shortfall.getWindow().getDecorView()).contains("您剩余锤子不足以砸开这些金蛋,是否补购其余7个锤子并砸开金蛋?"));
        // The crash watch starts before the refused purchase, so anything that crashes on its way
        // is collected.
        List<Throwable> crashes = InRoom.watchCrashes();
        shortfall.findViewById(R.id.stv_buy).performClick();
        InRoom.idle(20);
        // With 40 gold against the 140 needed, the purchase is refused. The toast, no crash and an
        // unchanged count of 3 hammers are all checked.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue("a refused purchase must not crash the app: " + crashes, crashes.isEmpty());
        assertEquals(3, TestServer.await(BoxModel.get().getKeyInfo()).getKeyNum());

        // 40 + 100 = 140 is exactly the 7 × 20 the shortfall needs, and the same dialog is tapped
        // again.
        InRoom.giveGold(100);
        shortfall.findViewById(R.id.stv_buy).performClick();
        until(() -> "0".equals(text(box, R.id.tv_residue_count)));
        // 3 owned + 7 bought = 10 eggs opened.
        assertEquals(10, won(records("time")));
    }

    @Test
    public void buysHammersWhenNoWalletIsCached() {
        TreasureBoxActivity box = boxOfNewOwner(100, 0);
        // Drops the wallet the app has cached, so the purchase below runs without one.
        PayModel.get().setCurrentWalletInfo(null);
        List<Throwable> crashes = InRoom.watchCrashes();
        box.findViewById(R.id.stv_buy).performClick();
        InRoom.idle(10);
        Dialog buy = ShadowDialog.getLatestDialog();
        ((EditText) buy.findViewById(R.id.edt_num)).setText("1");
        buy.findViewById(R.id.stv_buy).performClick();
        until(() -> "1".equals(text(box, R.id.tv_residue_count)));
        assertTrue("buying with no cached wallet must not crash: " + crashes, crashes.isEmpty());
        // 100 − 20 for one hammer.
        assertEquals("80.0", text(box, R.id.tv_coin_count));
    }

    @Test
    public void recordsListByTimeAndByWorth() {
        // 40 × 20 gold buys the 40 hammers.
        TreasureBoxActivity box = boxOfNewOwner(40 * 20, 40);
        // All 40 are opened through the model rather than the screen.
        TestServer.await(BoxModel.get().openBox(40, false));
        List<PrizeInfo> byTime = records("time");
        box.findViewById(R.id.stv_record).performClick();
        BoxPrizeRecordActivity records = InRoom.next(BoxPrizeRecordActivity.class);
        ViewPager pages = records.findViewById(R.id.view_pager);
        // Page 0 lists by time and must hold as many rows as the server's list.
        List<?> shown = rows(pages, 0);
        assertEquals(byTime.size(), shown.size());
        List<?> byWorth = rows(pages, 1);
        // Each neighbouring pair must not rise in worth. With zero or one row the loop checks
        // nothing.
        for (int i = 1; i < byWorth.size(); i++) {
            assertTrue("by worth, highest first", worth(byWorth.get(i - 1)) >= worth(byWorth.get(i)));
        }
        assertEquals(40, won(byTime));
    }

    @Test
    public void prizePoolListsEveryPrize() {
        TreasureBoxActivity box = boxOfNewOwner(0, 0);
        box.findViewById(R.id.stv_jackpot).performClick();
        BoxPrizeActivity pool = InRoom.next(BoxPrizeActivity.class);
        RecyclerView prizes = pool.findViewById(R.id.recycler_view);
        InRoom.idle(20);
        assertEquals(TestServer.await(BoxModel.get().getPrizes()).getData().size(), prizes.getAdapter().getItemCount());
        // This keeps the equality above from passing on two empty lists.
        assertTrue(prizes.getAdapter().getItemCount() > 0);
    }

    @Test
    public void rulesPageShowsTheRulePicture() {
        TreasureBoxActivity box = boxOfNewOwner(0, 0);
        box.findViewById(R.id.stv_help).performClick();
        BoxHelpActivity help = InRoom.next(BoxHelpActivity.class);
        InRoom.idle(20);
        // The rule screen counts as shown when it raised no toast and did not finish itself.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(help.isFinishing());
        assertNotNull(TestServer.await(BoxModel.get().getRule()).getRuleUrl());
    }

    @Test
    public void anotherUsersBigWinIsShownInTheRoom() throws Exception {
        long owner = InRoom.newOwnerWithRoom();
        // The owner's ticket is kept before newUser logs in another account, because the draws
        // below are posted in the owner's name.
        String ownerTicket = AuthModel.get().getTicket();
        // 300 hammers × 20 gold.
        InRoom.giveGold(300 * 20);
        TestServer.await(BoxModel.get().buyKey(300));
        InRoom.newUser("看客");
        AVRoomActivity room = InRoom.enter(owner);
        // the banner slides through in a few seconds: what it showed is kept as it is added
        ViewGroup banner = room.findViewById(R.id.fl_box_notify);
        List<String> shown = new ArrayList<>();
        // The banner's children are read the moment they are added, before the banner removes
        // them.
        banner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Each added child is cast to TextView.
                shown.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // the owner opens eggs until he wins a big prize (level 3 and up, one in twenty)
        for (int round = 0; round < 3 && shown.isEmpty(); round++) {
            // Each round posts a draw of 100 hammers straight to the server as the owner, with
            // sendMessage set. Three rounds spend exactly the 300 bought.
            InRoom.post(ownerTicket, "box/draw", "keyNum=100&sendMessage=true&uid=" + owner + "&roomUid=" + owner);
            InRoom.idle(20);
        }
        assertTrue(shown.toString(), shown.get(0).startsWith("厉害了! 房主 砸金蛋获得 "));
    }

    /** A new owner with that much gold and those hammers in his room, who opens the treasure box from the room. */
    private static TreasureBoxActivity boxOfNewOwner(double gold, int hammers) {
        long owner = InRoom.newOwnerWithRoom();
        // Zero gold or zero hammers skips that call.
        if (gold > 0) InRoom.giveGold(gold);
        if (hammers > 0) TestServer.await(BoxModel.get().buyKey(hammers));
        AVRoomActivity room = InRoom.enter(owner);
        InRoom.view(room, R.id.iv_treasure_box).performClick();
        return InRoom.next(TreasureBoxActivity.class);
    }

    /** The box screen opened anew from the room (its hammer count is read when it opens). */
    private static TreasureBoxActivity reopen() {
        InRoom.idle(60);
        InRoom.view(InRoom.current(), R.id.iv_treasure_box).performClick();
        return InRoom.next(TreasureBoxActivity.class);
    }

    /**
     * count is the id of the radio button for one, ten or a hundred. The wait ends when the screen
     * shows hammersLeft.
     */
    private static void open(TreasureBoxActivity box, int count, String hammersLeft) {
        box.findViewById(count).performClick();
        box.findViewById(R.id.iv_open).performClick();
        until(() -> hammersLeft.equals(text(box, R.id.tv_residue_count)));
    }

    /** The auto-open service's start the app asked for last, or null. */
    private static Intent startedBoxService() {
        Intent started = null;
        // Drains every started-service intent Robolectric has recorded and keeps the last one for
        // OpenBoxService. Later calls therefore see only services started after this call.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(OpenBoxService.class.getName())) started = next;
        }
        return started;
    }

    /** The current user's prize records as the server keeps them. */
    private static List<PrizeInfo> records(String order) {
        // Page 1 of up to 500 rows is taken as the whole record. order is the server's sort key,
        // such as "time".
        return TestServer.await(BoxModel.get().getPrizeRecord(1, 500, order, AuthModel.get().getCurrentUid())).getData();
    }

    private static int won(List<?> records) {
        int n = 0;
        // Sums prize counts, not rows: a record of 3 of one prize adds 3.
        for (Object r : records) n += ((PrizeInfo) r).getPrizeNum();
        return n;
    }

    private static int worth(Object record) {
        // Worth is the unit platform value times the count, for example 10 × 3 = 30.
        return ((PrizeInfo) record).getPlatformValue() * ((PrizeInfo) record).getPrizeNum();
    }

    /** The rows of the pager's page at index, once loaded. */
    private static List<?> rows(ViewPager pages, int index) {
        // Selecting the page and idling lets it load. The pager's child at the same index is then
        // searched for its list.
        pages.setCurrentItem(index);
        InRoom.idle(20);
        RecyclerView list = InRoom.find(pages.getChildAt(index), RecyclerView.class);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static String text(TreasureBoxActivity box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }

    private static void until(BooleanSupplier done) {
        // Polls for at most 30 s, idling the test server between checks. The final assertion
        // checks once more, so a condition met right at the deadline still passes.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) TestServer.idle();
        assertTrue("not reached in time", done.getAsBoolean());
    }
}

