/*
 * Robolectric tests of the wallet screens. Each test first builds a funded account with richUser,
 * then opens one wallet activity and waits with until for the expected balance text in its decor
 * view. It then clicks a control and checks the class of the activity that the click started. The
 * shared TestServer is started once for the class, and Families.closeAll runs after each test.
 */
package com.dratavan.erban.ui.wallet;

import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.bills.activities.TotalBillsActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet: its gold, diamond and red-packet tabs, and the gold page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs once before any test in the class, so every test shares one started server.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void close() {
        Families.closeAll();
    }

    /** A logged-in user who was given a 520-gold gift (260 diamonds) and then redeemed 1000 gold. */
    static long richUser() {
        String phone = TestServer.newLoggedInAccount();
        long me = AuthModel.get().getCurrentUid();
        // This second account becomes the current user, so the gold grant and the gift that follow
        // are made while it is current, with me as the receiver.
        TestServer.newLoggedInAccount();
        Families.gold(1000);
        Families.gift(me, 4, 1);
        // Switches back to the first account by logging in with its phone and password, so the
        // naming and the second gold grant apply to the returned user.
        TestServer.await(AuthModel.get().login(phone, "secret1"));
        Families.named("钱包主人");
        // The test expects this grant to show on the gold page as "1,000.00".
        Families.gold(1000);
        return me;
    }

    @Test
    public void walletTabsShowGoldDiamondsAndRedPackets() {
        richUser();
        WalletActivity wallet = Families.open(WalletActivity.class, new Intent());
        View root = wallet.getWindow().getDecorView();
        // The balance is matched as formatted text, with a thousands separator and two decimals,
        // so a change in number formatting fails this wait.
        until("gold", () -> Start.texts(root).contains("1,000.00"));
        ViewPager pager = wallet.findViewById(R.id.viewpager);
        // Page 1 is the diamonds tab and page 2 the red-packet tab; the texts are searched again
        // after each switch.
        pager.setCurrentItem(1);
        until("diamonds", () -> Start.texts(root).contains("260.00"));
        pager.setCurrentItem(2);
        until("red packets", () -> root.findViewById(R.id.tv_red_money).isShown());
        // The first action view of the red-packet page is expected to open the bill list.
        // started() is read right after the click.
        Families.actions(root).get(0).performClick();
        assertEquals(TotalBillsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void goldPageShowsTheBalanceTheFaqAndCharge() {
        richUser();
        WalletGoldActivity gold = Families.open(WalletGoldActivity.class, new Intent());
        View root = gold.getWindow().getDecorView();
        // The label includes the texts found when the wait began, which helps when the wait fails.
        until("gold " + Start.texts(root), () -> Start.texts(root).contains("1,000.00"));
        gold.findViewById(R.id.iv_gold_question).performClick();
        Intent faq = started();
        assertEquals(CommonWebViewActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ page is chosen only by the url extra, so the assertion just checks that it
        // contains "faq".
        assertTrue(faq.getStringExtra("url").contains("faq"));
        gold.findViewById(R.id.btn_wall_gold_charge).performClick();
        assertEquals(ChargeActivity.class.getName(), started().getComponent().getClassName());
    }
}
