/*
 * Runs an end-to-end Robolectric check of the room contribution ranking against the local test
 * server. One account opens a room. A second account gets gold and sends a gift there. The owner
 * then logs back in, enters the room and opens the ranking screen's contribution tab. Once the
 * sender's nick shows, the owner sends a gift of his own, and a faked pull-down gesture on the
 * list's refresh layout reloads the list so that the owner's row appears as well.
 */
package com.dratavan.erban.home;

import static com.dratavan.erban.home.HomeTestSupport.text;
import static com.dratavan.erban.home.HomeTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomRankListActivity;
import com.dratavan.erban.avroom.contribute.RoomContributeListFragment;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A list screen filled through BaseQuickAdapter and refreshed by a pull on SmartRefreshLayout: the
 * room's contribution ranking (RoomRankListActivity → RoomContributeTabFragment → day list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RefreshListTest {

    @BeforeClass
    public static void server() {
        // Starts the shared test server once before any test, so the model calls below reach it.
        TestServer.start();
    }

    /**
     * Registers a redeem code worth 100 and redeems it as the account now logged in, giving that
     * account gold for its next gift; callers build the code from a prefix plus a uid, so each
     * account redeems its own code.
     */
    private static void gold(String code) {
        TestServer.start().addRedeemCode(code, 100);
        TestServer.await(PayModel.get().requestCDKeyCharge(code));
    }

    @Test
    public void contributionListShowsSendersAndAPullRefreshesIt() {
        // The returned phone is kept so the owner can log back in once the sender account has
        // taken over the session.
        String ownerPhone = TestServer.newLoggedInAccount();
        long owner = AuthModel.get().getCurrentUid();
        // The owner's uid is read before the session switches, because AuthModel's current uid
        // changes with each login.
        TestServer.await(AvRoomModel.get().openRoom(owner, 3, "榜单房间", null, null, null));
        // The uid read right after this call is treated as the sender's, so the new named account
        // is the one logged in from here on.
        HomeTestSupport.named("榜单大哥");
        long sender = AuthModel.get().getCurrentUid();
        gold("RANK1" + sender);
        assertTrue(TestServer.await(GiftModel.get().sendRoomGift(2, owner, owner, 1, 20, null, false)).isSuccess());
        // the owner (logged in again) is in his room
        TestServer.await(AuthModel.get().login(ownerPhone, "secret1"));
        // Waiting for mCurrentRoomInfo makes sure the room has been entered before the ranking
        // screen is built.
        Robolectric.buildActivity(AVRoomActivity.class, new Intent().putExtra("ROOM_UID", owner)).setup();
        until(() -> AvRoomDataManager.get().mCurrentRoomInfo != null);
        RoomRankListActivity ranks = Robolectric.buildActivity(RoomRankListActivity.class).setup().get();
        ranks.findViewById(R.id.tv_contribute_tab).performClick();
        // Both checks are needed: the page fragment may not exist yet, and when it does, its list
        // may still be loading.
        until(() -> HomeTestSupport.page(ranks, RoomContributeListFragment.class) != null
                && text(HomeTestSupport.page(ranks, RoomContributeListFragment.class), "榜单大哥") != null);
        // The day list page is captured once and reused after the refresh.
        View day = HomeTestSupport.page(ranks, RoomContributeListFragment.class);
        // the owner sends a gift in his room too; a pull on the list shows him ranked
        gold("RANK2" + owner);
        assertTrue(TestServer.await(GiftModel.get().sendRoomGift(3, sender, owner, 1, 66, null, false)).isSuccess());
        View pull = day.findViewById(R.id.refresh_layout);
        // All three events share downTime t: a press at y=10, a move to y=400 after 50 ms, and a
        // release at y=600 after 100 ms, which is a 590-pixel downward drag on one x that the
        // refresh layout takes as a pull.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        // The list shows a user's number as uid plus 90000; for example, owner 1234 is shown as
        // "ID:91234".
        until(() -> text(day, "ID:" + (owner + 90000)) != null);
        // The sender's row is still there after the refresh.
        assertTrue(text(day, "榜单大哥") != null);
    }
}
