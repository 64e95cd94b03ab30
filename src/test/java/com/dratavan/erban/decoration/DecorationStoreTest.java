/*
 * Exercises the decoration store and the giving of decorations with fresh accounts. Each test
 * names an account, funds it through Families.gold and opens the store for some user and tab. It
 * then steps through the confirm alerts with ok() and waits on the alert message with until().
 * Balances are checked on the server through gold(), and ownership through cars() and headwear().
 * Prices seen here: headwear 100 gold for 7 days and 80 to renew, a car 300. MyDecorationTest
 * reuses store, own, list and gold.
 */
package com.dratavan.erban.decoration;

import static com.dratavan.erban.family.Families.message;
import static com.dratavan.erban.family.Families.ok;
import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.decoration.view.MyDecorationActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.user.decorationsend.DecorationSendActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.headwear.HeadwearModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.praise.PraiseModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The decoration store: headwear and cars browsed, bought, renewed and given. */
@RunWith(RobolectricTestRunner.class)
public class DecorationStoreTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    /**
     * Reads the current user's gold from the server, not the app's cached wallet.
     */
    static double gold() {
        return TestServer.await(PayModel.get().getWalletInfo(AuthModel.get().getCurrentUid())).getGoldNum();
    }

    /**
     * userId is whose store it is and position is the tab to open. The wait ends once the store
     * has priced its selected item.
     */
    static DecorationStoreActivity store(long owner, int tab) {
        DecorationStoreActivity store = Families.open(DecorationStoreActivity.class, new Intent().putExtra("userId", owner).putExtra("position", tab));
        until("priced", () -> ((TextView) own(store, R.id.tv_price)).getText().length() > 0);
        return store;
    }

    /** The store's own view of that id (the rows of its lists, laid out after it, reuse some ids). */
    static View own(DecorationStoreActivity store, int id) {
        return store.findViewById(id);
    }

    /** The list of a tab (0 headwear, 1 cars) of a screen. */
    static RecyclerView list(android.support.v4.app.FragmentActivity screen, int tab) {
        // Matches the tab by the fragment's class name and skips fragments that have no view yet.
        // The first RecyclerView found depth-first is taken as the list.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getClass().getSimpleName().contains(tab == 0 ? "HeadWear" : "Car")) return firstList(f.getView());
        throw new AssertionError("no list " + tab);
    }

    /**
     * Depth-first search that returns null when no RecyclerView lies at or below v.
     */
    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void headwearIsBoughtThenRenewedAndALowBalanceLeadsToCharge() {
        // A fresh account has no gold here, so the first purchase is refused.
        TestServer.newLoggedInAccount();
        Families.named("买头饰的人");
        long me = AuthModel.get().getCurrentUid();
        DecorationStoreActivity store = store(me, 0);
        assertEquals("100金币(7天)", ((TextView) own(store, R.id.tv_price)).getText().toString());
        // Buying first asks for confirmation, and ok() accepts it.
        own(store, R.id.tv_buy).performClick();
        assertTrue(message(), message().startsWith("您将购买“猫耳”"));
        ok();
        // The refusal is a second alert, and its ok starts the charge screen.
        until("too poor", () -> message().equals("余额不足，请充值"));
        ok();
        assertEquals(ChargeActivity.class.getName(), started().getComponent().getClassName());

        // 1000 − 100 = 900 after buying. The buy button then turns into renew, and renewing costs
        // 80, leaving 820.
        Families.gold(1000);
        own(store, R.id.tv_buy).performClick();
        ok();
        until("bought", () -> message().equals("购买成功"));
        assertEquals(900, gold(), 0);
        assertEquals("续费", ((TextView) own(store, R.id.tv_buy)).getText().toString());
        own(store, R.id.tv_buy).performClick();
        assertTrue(message(), message().startsWith("您将续费“猫耳”"));
        ok();
        until("renewed", () -> message().equals("续费成功"));
        assertEquals(820, gold(), 0);
        // Back finishes the store, since no panel is open.
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    /** The names of the cars the user owns, as the server lists them. */
    static String cars(long uid) {
        // The server's list as text, so contains finds a car name anywhere within it.
        return String.valueOf(TestServer.await(CarModel.get().getUserCars(uid)).getData());
    }

    static String headwear(long uid) {
        return String.valueOf(TestServer.await(HeadwearModel.get().getHeadWearList(uid)).getData());
    }

    @Test
    public void carsArePreviewedBoughtAndGivenToTheStoreOwner() {
        TestServer.newLoggedInAccount();
        Families.named("收装扮的人");
        long owner = AuthModel.get().getCurrentUid();
        TestServer.newLoggedInAccount();
        Families.named("送装扮的人");
        long me = AuthModel.get().getCurrentUid();
        Families.gold(5000);
        // The store belongs to owner but is browsed by me, so send gives to owner.
        DecorationStoreActivity store = store(owner, 1);
        assertEquals("300金币(7天)", ((TextView) own(store, R.id.tv_price)).getText().toString());
        // Test drive on the first car opens the detail panel. Back then closes only the panel, not
        // the store.
        row(list(store, 1), 0).findViewById(R.id.tv_try_drive).performClick();
        assertEquals(View.VISIBLE, own(store, R.id.rl_car_detail).getVisibility());
        store.onBackPressed();
        assertEquals(View.GONE, own(store, R.id.rl_car_detail).getVisibility());

        own(store, R.id.tv_buy).performClick();
        ok();
        until("bought", () -> message().equals("购买成功"));
        assertTrue(cars(me).contains("小黄车"));
        // Giving is charged again: the final balance counts the car price twice.
        own(store, R.id.tv_send).performClick();
        assertTrue(message(), message().startsWith("您将赠送收装扮的人“小黄车”"));
        ok();
        until("car given", () -> message().equals("赠送成功"));
        assertTrue(cars(owner).contains("小黄车"));

        // Switching to the headwear tab makes send give the headwear instead.
        store.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(0);
        own(store, R.id.tv_send).performClick();
        ok();
        until("headwear given", () -> headwear(owner).contains("猫耳"));
        // Car bought for 300, car given for 300, headwear given for 100.
        assertEquals(5000 - 300 - 300 - 100, gold(), 0);
    }

    @Test
    public void ownStoreEditsHisCarsAndAnothersGivesOne() {
        TestServer.newLoggedInAccount();
        Families.named("店主");
        long owner = AuthModel.get().getCurrentUid();
        // In his own store the owner gets an edit action, which opens his decorations.
        Taps.tap(own(store(owner, 1), R.id.tv_edit));
        assertEquals(MyDecorationActivity.class.getName(), started().getComponent().getClassName());
        TestServer.newLoggedInAccount();
        Families.named("客人");
        Families.gold(1000);
        // A second account opens the owner's car tab, where send gives the car to the owner.
        Taps.tap(own(store(owner, 1), R.id.tv_send));
        ok();
        until("car given", () -> message().equals("赠送成功"));
        assertTrue(cars(owner).contains("小黄车"));
    }

    @Test
    public void headwearIsGivenToAFollowedFriend() {
        TestServer.newLoggedInAccount();
        Families.named("好朋友");
        long friend = AuthModel.get().getCurrentUid();
        TestServer.newLoggedInAccount();
        Families.named("送礼人");
        long me = AuthModel.get().getCurrentUid();
        Families.gold(1000);
        // Following the friend puts him on the send screen's following list.
        TestServer.await(PraiseModel.get().praise(friend, true));
        DecorationStoreActivity store = store(me, 0);
        own(store, R.id.tv_go_send).performClick();
        DecorationSendActivity send = Families.open(DecorationSendActivity.class, started());
        // Page 1 holds the followed users, and its list is read from the second fragment.
        send.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        RecyclerView following = send.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        row(following, 0).findViewById(R.id.tv_send).performClick();
        assertTrue(message(), message().startsWith("您将赠送给好朋友“猫耳”"));
        ok();
        until("given", () -> message().equals("赠送成功"));
        assertTrue(headwear(friend).contains("猫耳"));
        // 1000 − 100 for the headwear given.
        assertEquals(900, gold(), 0);
    }

    @Test
    public void aLimitedItemIsNotSoldButLeadsToItsActivityPage() {
        TestServer.newLoggedInAccount();
        Families.named("看活动的人");
        DecorationStoreActivity store = store(AuthModel.get().getCurrentUid(), 0);
        RecyclerView headwear = list(store, 0);
        // At least three rows are needed, since the third one is the limited item.
        until("catalogue", () -> headwear.getAdapter().getItemCount() >= 3);
        // Tapping the limited row shows the limit panel instead of a price.
        row(headwear, 2).performClick();
        assertEquals(View.VISIBLE, own(store, R.id.ll_limit_container).getVisibility());
        assertEquals("活动限定，参与活动获得", ((TextView) own(store, R.id.tv_limit_desc)).getText().toString());
        own(store, R.id.tv_go_web).performClick();
        Intent page = started();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web screen is started with the activity page's URL.
        assertTrue(page.getStringExtra("url").endsWith("/modules/activity/crown.html"));
        // the limited one is not for sale: the price stays the first item's
        assertEquals("100金币(7天)", ((TextView) own(store, R.id.tv_price)).getText().toString());
    }
}
