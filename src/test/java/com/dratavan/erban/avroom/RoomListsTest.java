/*
 * Checks, under Robolectric, the room's online list and its two ranking lists against a test
 * server started once for the class. The room is left after each test. Each test builds users and
 * a room, then seeds the IM room through NimServer or the server's models. It clicks a control in
 * AVRoomActivity and builds the started list activity itself through open. Rows are read by
 * walking the window's views in rows, and every check waits with AvRoomTestSupport.until for the
 * expected rows before asserting.
 */
package com.dratavan.erban.avroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomOnlineUserActivity;
import com.dratavan.erban.avroom.activity.RoomRankListActivity;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.netease.nimlib.impl.NimServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import erbanserver.ErbanServer;

/** The room's lists: who is online, who gave the most (contribution) and who received the most (charm). */
@RunWith(RobolectricTestRunner.class)
public class RoomListsTest {

    /**
     * Kept so a test can register redeem codes on the server; set once in start and shared by all
     * tests of the class.
     */
    private static ErbanServer server;

    @BeforeClass
    public static void start() {
        server = TestServer.start();
    }

    @After
    public void leave() {
        // Called after every test, whether it passed or failed.
        AvRoomTestSupport.leave();
    }

    /** The header's online count opens the online list: the owner first, then a member on a seat, then the other guests. */
    @Test
    public void onlineUserList() {
        // The seated member is created before the room is opened and the guest after it; the guest
        // is never entered through NimServer below, so his row can come only from the app's own
        // entry in enterAndWait.
        long seated = AvRoomTestSupport.user("麦上者");
        long owner = AvRoomTestSupport.openRoom("房主在线");
        long guest = AvRoomTestSupport.user("游客在线");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        String roomId = String.valueOf(AvRoomDataManager.get().getRoomId());
        // The owner and the seated member join the IM room directly, so together with the guest
        // the online list should hold three people.
        NimServer.enterRoom(roomId, String.valueOf(owner), null);
        NimServer.enterRoom(roomId, String.valueOf(seated), null);
        // Putting the member's JSON into the room's queue under key "2" is what seats him.
        NimServer.queueOffer(roomId, String.valueOf(seated), "2", "{\"uid\":" + seated + ",\"nick\":\"麦上者\",\"gender\":1}", true);
        // Waits for the app's room data to see him on the mic before the list opens, since his
        // place in the list depends on being seated.
        AvRoomTestSupport.until(() -> AvRoomDataManager.get().isOnMic(seated));

        room.findViewById(R.id.room_id).performClick();
        Activity online = open(RoomOnlineUserActivity.class);
        // Waits for all three rows before checking order, because a read made earlier could see a
        // partial list.
        AvRoomTestSupport.until(() -> rows(online).size() == 3);
        List<String> rows = rows(online);
        // Expected order is owner, then seated member, then guest; on failure the message prints
        // every row read.
        assertTrue(rows.toString(), rows.get(0).contains("房主在线") && rows.get(1).contains("麦上者") && rows.get(2).contains("游客在线"));
    }

    /** A gift the guest sends the owner puts the guest on the contribution list and the owner on the charm list. */
    @Test
    public void contributionAndCharmRankings() {
        long owner = AvRoomTestSupport.openRoom("房主榜");
        AvRoomTestSupport.user("游客榜");
        // A code worth 100 is registered under a name tied to the owner's uid and redeemed by the
        // current user, so the sender has a balance before the gift.
        server.addRedeemCode("rank-" + owner, 100);
        TestServer.await(PayModel.get().requestCDKeyCharge("rank-" + owner));
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        // The gift must succeed on the server before the lists open, or neither list would show
        // it.
        assertTrue(TestServer.await(GiftModel.get().sendRoomGift(2, owner, owner, 3, 20, "玫瑰", false)).isSuccess());

        room.findViewById(R.id.contribute_list).performClick();
        Activity ranks = open(RoomRankListActivity.class);
        // The list shown first must hold the owner with 60, the value received; clicking the
        // contribute tab then switches to the list where the guest appears with the same 60 given.
        AvRoomTestSupport.until(() -> rows(ranks).stream().anyMatch(r -> r.contains("房主榜") && r.contains("60")));
        ranks.findViewById(R.id.tv_contribute_tab).performClick();
        AvRoomTestSupport.until(() -> rows(ranks).stream().anyMatch(r -> r.contains("游客榜") && r.contains("60")));
    }

    /** The activity the app started last, built and shown. */
    private static Activity open(Class<? extends Activity> type) {
        // Robolectric queues intents started from the application; this takes the oldest one not
        // yet taken, so each call to open consumes exactly one start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, with the started
        // intent as its launch intent.
        Activity a = Robolectric.buildActivity(type, next).setup().get();
        TestServer.idle();
        return a;
    }

    /** The texts of each filled row of the shown lists, row by row. */
    private static List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        rows(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void rows(View v, List<String> out) {
        // Only a shown RecyclerView with an adapter is read; a hidden list, such as one behind an
        // unselected tab, adds nothing, and the walk does not go on into a list it has read.
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            // Every adapter position up to getItemCount is read through AvRoomTestSupport.item,
            // not only the child views currently laid out.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                String texts = AvRoomTestSupport.texts(AvRoomTestSupport.item(list, i)).toString();
                // A row whose text string is two characters or shorter counts as unfilled and is
                // skipped, so placeholder rows do not add to the counts waited for.
                if (texts.length() > 2) out.add(texts);
            }
        } else if (v instanceof ViewGroup) {
            // Other view groups are searched depth-first in child order, so rows come out in
            // view-tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
