/*
 * Checks the user's own decorations screen and a profile's car list. Each test buys items by
 * posting straight to the server, then opens MyDecorationActivity, either from the store's edit
 * action or with a position extra, and works its rows. What the user wears or drives is read back
 * from the server through me(). It reuses the store, own, list and gold helpers of
 * DecorationStoreTest.
 */
package com.dratavan.erban.decoration;

import static com.dratavan.erban.family.Families.message;
import static com.dratavan.erban.family.Families.ok;
import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.decoration.view.MyDecorationActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My decorations: headwear worn and renewed, cars driven and renewed, and the cars a profile shows. */
@RunWith(RobolectricTestRunner.class)
public class MyDecorationTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    private static UserInfo me() {
        // Fetches from the server on every call, so the until conditions see each change.
        return TestServer.await(UserModel.get().requestUserInfo(AuthModel.get().getCurrentUid()));
    }

    @Test
    public void myHeadwearIsWornAndRenewed() {
        TestServer.newLoggedInAccount();
        Families.named("戴头饰的人");
        Families.gold(1000);
        // Bought directly: 1000 − 100 = 900 before the screen opens.
        Families.post("v1/headwear/buy", "headwearId=1");
        DecorationStoreActivity store = DecorationStoreTest.store(AuthModel.get().getCurrentUid(), 0);
        DecorationStoreTest.own(store, R.id.tv_edit).performClick();
        MyDecorationActivity mine = Families.open(MyDecorationActivity.class, started());
        RecyclerView list = DecorationStoreTest.list(mine, 0);
        until("my headwear", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.tv_used).performClick();
        // Wearing is confirmed on the server, and the id must match the one bought.
        until("worn", () -> me().getUserHeadwear() != null);
        assertEquals(1, me().getUserHeadwear().getHeadwearId());
        // Renewing from this list costs 80: 900 → 820.
        row(list, 0).findViewById(R.id.tv_buy).performClick();
        assertTrue(message(), message().startsWith("您将续费“猫耳”"));
        ok();
        until("renewed", () -> message().equals("购买成功"));
        assertEquals(820, DecorationStoreTest.gold(), 0);
    }

    @Test
    public void myCarIsDrivenAndRenewed() {
        TestServer.newLoggedInAccount();
        Families.named("开车的人");
        Families.gold(1000);
        // Car 1 costs 300.
        Families.post("car/pay/byGold", "carId=1");
        // Position 1 opens the cars tab directly.
        MyDecorationActivity mine = Families.open(MyDecorationActivity.class, new Intent().putExtra("position", 1));
        RecyclerView list = DecorationStoreTest.list(mine, 1);
        until("my car", () -> list.getAdapter().getItemCount() == 1);
        Taps.tap(row(list, 0).findViewById(R.id.tv_used));
        until("driving", () -> me().getCarInfo() != null);
        // The row's button now offers to stop using the car.
        assertEquals("取消使用", ((TextView) row(list, 0).findViewById(R.id.tv_used)).getText().toString());

        // The row's buy opens the screen's buy-now panel, and buying from that panel renews the
        // car.
        row(list, 0).findViewById(R.id.tv_buy).performClick();
        mine.findViewById(R.id.tv_buy_now).performClick();
        until("renewed", () -> message().startsWith("购买成功"));
        ok();
        // After the success alert is accepted, the driving toast follows.
        until("driving", () -> "驾驶成功".equals(toast()));
        // 1000 − 300 for the car − 250 for the renewal = 450.
        assertEquals(1000 - 300 - 250, DecorationStoreTest.gold(), 0);
    }

    @Test
    public void myCarsStillOpenTheirPanelAfterTheScreenIsRecreated() {
        TestServer.newLoggedInAccount();
        Families.named("转屏的人");
        Families.gold(1000);
        Families.post("car/pay/byGold", "carId=1");
        // Built directly rather than through Families.open, so closeAll never sees it and the
        // finally block destroys it.
        ActivityController<MyDecorationActivity> screen = Robolectric.buildActivity(MyDecorationActivity.class, new Intent().putExtra("position", 1)).setup();
        try {
            // recreate rebuilds the activity and its fragments, and the checks run on the new
            // instance from screen.get().
            screen.recreate();
            MyDecorationActivity mine = screen.get();
            RecyclerView list = DecorationStoreTest.list(mine, 1);
            until("my car", () -> list.getAdapter().getItemCount() == 1);
            row(list, 0).findViewById(R.id.tv_buy).performClick();
            TextView buyNow = mine.findViewById(R.id.tv_buy_now);
            // The panel must be shown and labelled as a renewal.
            assertTrue(buyNow.isShown());
            assertEquals("续费", buyNow.getText().toString());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aProfileShowsTheUsersCarsAndOffersOneToGive() {
        TestServer.newLoggedInAccount();
        Families.named("有车的人");
        long owner = AuthModel.get().getCurrentUid();
        Families.gold(3000);
        Families.post("car/pay/byGold", "carId=1");
        // Both posts must succeed out of the 3000 gold.
        Families.post("car/pay/byGold", "carId=2");
        TestServer.newLoggedInAccount();
        Families.named("看主页的人");
        UserInfoActivity profile = Families.open(UserInfoActivity.class, new Intent().putExtra("userId", owner));
        RecyclerView cars = profile.findViewById(R.id.car_recycler_view);
        // The list is looked up again on every check, and the wait ends at two cars.
        until("cars", () -> "2".equals(String.valueOf(profile.<RecyclerView>findViewById(R.id.car_recycler_view).getAdapter().getItemCount())));
        profile.findViewById(R.id.tv_send_car).performClick();
        Intent store = started();
        assertEquals(DecorationStoreActivity.class.getName(), store.getComponent().getClassName());
        // The store opens for the profile's owner at tab 1, the cars tab.
        assertEquals(owner, store.getLongExtra("userId", 0));
        assertEquals(1, store.getIntExtra("position", 0));
    }
}
