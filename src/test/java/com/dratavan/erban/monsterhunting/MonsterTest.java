/*
 * Checks the monster hunting battle screen against the test server and the simulated NIM server.
 * battleOfNewOwner and battle create an owner with a room, optionally give gold, make a monster
 * appear, and enter the room. They then wait for the MonsterHuntingActivity that the room starts,
 * until its three magic rows are loaded and the monster layout is visible. The tests cover attacks
 * with and without gold, the introduction and exit dialogs, the order of dialogs after the final
 * blow, the home banner's countdown, and a presenter getting a monster event before its list
 * loads. The room is left after each test, and this class's own until polls TestServer.idle with a
 * wall-clock deadline.
 */
package com.dratavan.erban.monsterhunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.ktv.InRoom;
import com.dratavan.erban.home.HomeTestSupport;
import com.dratavan.erban.home.adapter.HomeFragmentAdapter;
import com.dratavan.erban.home.presenter.RecommendFragmentPresenter;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.monsterhunting.model.MonsterHuntingModel;
import com.dratavan.xchat_android_core.monsterhunting.rxevent.MonsterUpdateEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus2;
import com.netease.nimlib.impl.NimServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Monster hunting: a monster appears in a room, its users join the battle and attack it with magic until it is beaten. */
@RunWith(RobolectricTestRunner.class)
public class MonsterTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        // Leaves the room the test entered before the next test enters another.
        InRoom.leave();
    }

    @Test
    public void entersTheBattleAndAttacksWithMagic() {
        MonsterHuntingActivity battle = battleOfNewOwner(500);
        // The blood is read from the screen first, so the check below is relative: with 500 gold,
        // one attack with the default magic takes 20 blood and leaves 480 gold.
        int blood = Integer.parseInt(text(battle, R.id.tv_monster_remain_blood));
        battle.findViewById(R.id.tv_send).performClick();
        until(() -> Integer.parseInt(text(battle, R.id.tv_monster_remain_blood)) == blood - 20);
        until(() -> text(battle, R.id.tv_gold_num).contains("480"));
        // a plain-text broadcast is not the monster's: it is passed over
        NimServer.broadcast("10000", "今晚系统维护");
        TestServer.idle();
        assertEquals(blood - 20, TestServer.await(MonsterHuntingModel.get().getRoomMonsterList()).getData().getRemainBlood());
    }

    @Test
    public void anAttackWithoutGoldIsRefused() {
        // With 0 gold, battleOfNewOwner gives none, so the attack must be refused with a toast
        // while the blood text stays the same.
        MonsterHuntingActivity battle = battleOfNewOwner(0);
        String blood = text(battle, R.id.tv_monster_remain_blood);
        battle.findViewById(R.id.tv_send).performClick();
        until(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(blood, text(battle, R.id.tv_monster_remain_blood));
    }

    @Test
    public void introductionAndExitConfirmation() {
        MonsterHuntingActivity battle = battleOfNewOwner(0);
        battle.findViewById(R.id.iv_monster_hunting_introduction).performClick();
        InRoom.idle(5);
        DialogFragment intro = (DialogFragment) battle.getSupportFragmentManager().findFragmentByTag("MonsterIntroductionDialog");
        WebView page = intro.getView().findViewById(R.id.web_view);
        // Only the end of the URL is compared, because the host comes from the test server.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/modules/monster/intro.html"));
        intro.getView().findViewById(R.id.iv_close).performClick();
        InRoom.idle(5);

        // The exit dialog is reached twice, through the exit button and then through back. "继续打怪"
        // keeps the battle open, and "离开" finishes it.
        battle.findViewById(R.id.iv_monster_hunting_exit).performClick();
        InRoom.idle(5);
        View exit = dialog(battle, "MonsterExitDialog");
        assertEquals("怪兽还没被打败，确定要离开吗？", ((TextView) exit.findViewById(R.id.tv_message)).getText().toString());
        InRoom.click(exit, "继续打怪");
        assertFalse(battle.isFinishing());
        battle.onBackPressed();
        InRoom.idle(5);
        InRoom.click(dialog(battle, "MonsterExitDialog"), "离开");
        assertTrue(battle.isFinishing());
    }

    @Test
    public void theFinalBlowShowsTheWaitAndThenTheResult() throws Exception {
        long owner = InRoom.newOwnerWithRoom();
        // The owner's ticket is kept so attacks can later be posted as the owner after the session
        // moves to the hunter.
        String ownerTicket = AuthModel.get().getTicket();
        InRoom.giveGold(10000);
        // The second argument seems to be the delay before the monster appears: 0 here, while 40
        // in the banner test gives a countdown of 00:3x or 00:4x.
        TestServer.start().monsterAppears(owner, 0);
        InRoom.newUser("猎手");
        InRoom.giveGold(500);
        MonsterHuntingActivity battle = battle(owner);
        // the owner, in the same room, has worn the monster down to its last hundred
        int blood = Integer.parseInt(text(battle, R.id.tv_monster_remain_blood));
        String monster = String.valueOf(TestServer.await(MonsterHuntingModel.get().getRoomMonsterList()).getData().getMonsterId());
        // Each post attacks with magic 3 as the owner. With 1000 blood the loop runs
        // (1000-100)/100 = 9 times; with 1050 it also runs 9 times, because of integer division.
        for (int hit = 0; hit < (blood - 100) / 100; hit++) {
            InRoom.post(ownerTicket, "v1/monster/attack", "uid=" + owner + "&monsterId=" + monster + "&roomUid=" + owner + "&magicId=3");
        }
        List<String> dialogs = new ArrayList<>();
        // The callback is registered before the final attack, so every fragment view created
        // afterwards is recorded in order; false leaves out child fragment managers.
        battle.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                dialogs.add(f.getClass().getSimpleName());
            }
        }, false);
        InRoom.tapRow(battle.findViewById(R.id.rv_magic), 2);
        battle.findViewById(R.id.tv_send).performClick();
        until(() -> battle.getSupportFragmentManager().findFragmentByTag("MonsterEndDialog") != null);
        View end = dialog(battle, "MonsterEndDialog");
        until(() -> ((TextView) end.findViewById(R.id.tv_message)).getText().toString().startsWith("怪兽被打败了！\n幸运儿：猎手"));
        // The list must be exactly the waiting dialog and then the end dialog, so no other
        // fragment view was created in between.
        assertEquals(Arrays.asList("MonsterWaitingDialog", "MonsterEndDialog"), dialogs);
        InRoom.click(end, "离开");
        assertTrue(battle.isFinishing());
    }

    @Test
    public void homeBannerCountsDownToTheMonsterAndOpensItsIntroduction() {
        long owner = InRoom.newOwnerWithRoom();
        TestServer.start().monsterAppears(owner, 40);
        MainActivity main = HomeTestSupport.main("推荐");
        View home = main.getWindow().getDecorView();
        // The feed is searched for instead of reached through an id, since only its adapter type
        // identifies it.
        RecyclerView feed = feed(home);
        until(() -> announced(feed) >= 0);
        View banner = InRoom.row(feed, announced(feed));
        assertTrue(HomeTestSupport.textWith(banner, "即将出现") != null);
        // tv1 and tv2 are the two minute digits and tv3 and tv4 the two seconds digits; a
        // 40-second delay reads 00:30 to 00:49, which allows for the time the test took to get
        // here.
        String clock = text(banner, R.id.tv1) + text(banner, R.id.tv2) + ":" + text(banner, R.id.tv3) + text(banner, R.id.tv4);
        assertTrue(clock, clock.matches("00:[34][0-9]"));
        banner.findViewById(R.id.iv_bg).performClick();
        // The banner's click starts a web page activity, and the intro URL is looked for anywhere
        // in its extras.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("CommonWebViewActivity"));
        assertTrue(String.valueOf(page.getExtras()).contains("/modules/monster/intro.html"));
    }

    @Test
    public void monsterNewsBeforeTheHomeListIsLoadedIsLeftForLater() {
        // Crashes are collected before the presenter exists, so an error thrown while handling the
        // event is caught by the final assertion.
        List<Throwable> unhandled = InRoom.watchCrashes();
        RecommendFragmentPresenter home = new RecommendFragmentPresenter();
        home.onCreatePresenter(null);
        // The event carries one empty DataBean and is posted before the presenter has loaded any
        // home list; that is the case the assertion covers.
        RxBus2.post(new MonsterUpdateEvent(new ArrayList<>(Arrays.asList(new MonsterProtocol.DataBean()))));
        home.onDestroyPresenter();
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    /** The home page's list (the HomeFragmentAdapter's). */
    private static RecyclerView feed(View root) {
        // Depth-first search that returns the first RecyclerView whose adapter is a
        // HomeFragmentAdapter, or null when no view under root matches.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof HomeFragmentAdapter) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = feed(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The position of the banner of a monster about to appear in the home list, or -1. */
    private static int announced(RecyclerView feed) {
        List<?> items = ((HomeFragmentAdapter) feed.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            HomeItem item = (HomeItem) items.get(i);
            // The && checks the item type before the cast to MonsterProtocol.DataBean, so items of
            // other types are never cast.
            if (item.getItemType() == -10 && ((MonsterProtocol.DataBean) item.getData()).getMonsterStatus() == 1) return i;
        }
        return -1;
    }

    /** A new owner with that much gold whose room a monster appears in, who enters the room and so the battle. */
    private static MonsterHuntingActivity battleOfNewOwner(double gold) {
        long owner = InRoom.newOwnerWithRoom();
        // Gold of 0 or less gives nothing, which the no-gold test depends on.
        if (gold > 0) InRoom.giveGold(gold);
        TestServer.start().monsterAppears(owner, 0);
        return battle(owner);
    }

    /** Enters the room; the monster fighting there takes the user to the battle, shown once its magic is loaded. */
    private static MonsterHuntingActivity battle(long room) {
        InRoom.enter(room);
        // InRoom.next returns the MonsterHuntingActivity that entering the room started.
        MonsterHuntingActivity battle = InRoom.next(MonsterHuntingActivity.class);
        RecyclerView magic = battle.findViewById(R.id.rv_magic);
        // The adapter may still be null at first, so it is checked before its count.
        until(() -> magic.getAdapter() != null && magic.getAdapter().getItemCount() == 3
                && battle.findViewById(R.id.layout_monster).getVisibility() == View.VISIBLE);
        return battle;
    }

    private static View dialog(MonsterHuntingActivity battle, String tag) {
        DialogFragment dialog = (DialogFragment) battle.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with "no <tag>" when the dialog is not showing, rather than with a
        // NullPointerException.
        assertNotNull("no " + tag, dialog);
        return dialog.getView();
    }

    private static String text(MonsterHuntingActivity battle, int id) {
        return text(battle.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void until(BooleanSupplier done) {
        // Idles the server until the condition holds or 30 seconds of wall time pass; the final
        // assertion checks again, so a condition that becomes true right at the deadline still
        // passes.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) TestServer.idle();
        assertTrue("not reached in time", done.getAsBoolean());
    }
}
