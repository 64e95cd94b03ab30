/*
 * Tests the home tab's recommended feed against the test server: room cards, the make-friends
 * batch refresh, the banners and quick entries, the headline marquee, the monster banner and the
 * open-room button. Rooms come from HomeTestSupport.openRoomAs, which makes a new account each
 * time; home() then logs in yet another account as the viewer. The rooms opened by earlier tests
 * stay on the same server, so checks read what the feed actually shows instead of assuming one
 * order. Clicks are checked through started(...) and by asking AvRoomModel whether the room they
 * name is valid.
 */
package com.dratavan.erban.home;

import static com.dratavan.erban.home.HomeTestSupport.click;
import static com.dratavan.erban.home.HomeTestSupport.started;
import static com.dratavan.erban.home.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.home.adapter.ErbanRecommendAdapter;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home tab's recommended feed (M[0] → MainFragment → RecommendFragment) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeFeedTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void recommendedRoomCardOpensTheRoom() {
        // Tag 0 leaves this room untagged; it only ensures that at least one room is open for the
        // grid.
        HomeTestSupport.openRoomAs("聊天小屋", 0, false);
        MainActivity main = HomeTestSupport.home("热门推荐");
        // rooms other tests opened may rank first: read the card the feed shows first
        View section = (View) text(main.getWindow().getDecorView(), "热门推荐").getParent();
        RecyclerView grid = section.findViewById(R.id.rv_list);
        // The first item is read from the grid's adapter, and its title is clicked, so the card
        // and the expected uid are the same item.
        HomeRoom first = (HomeRoom) ((ErbanRecommendAdapter) grid.getAdapter()).getItem(0);
        click(grid, first.getTitle());
        Intent room = started(AVRoomActivity.class);
        assertEquals(first.getUid(), room.getLongExtra("ROOM_UID", 0));
        // The started room uid names a room that the server reports as valid.
        assertTrue(TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(first.getUid()))).isValid());
    }

    @Test
    public void makeFriendsRefreshShowsRoomsOpenedSince() {
        // Tag 2 makes this a friends room, so it appears in the make-friends section.
        HomeTestSupport.openRoomAs("交友一号", 2, false);
        MainActivity main = HomeTestSupport.home("热门推荐");
        RecyclerView feed = main.findViewById(R.id.rv_main_home);
        // The make-friends section is reached by scrolling to the feed's last item; idle lets the
        // scrolled rows bind.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        TestServer.idle();
        View refresh = text(feed, "换一换");
        View section = refresh;
        while (section.getParent() != feed) section = (View) section.getParent();
        assertNotNull(text(section, "交友一号"));
        // the viewer opens a friends room himself (another login would rebuild the home tabs)
        long me = AuthModel.get().getCurrentUid();
        TestServer.await(AvRoomModel.get().openRoom(me, 3, "交友二号", null, null, null));
        // Setting tag 2 on the viewer's own room places it among the friends rooms that the
        // refresh can draw.
        TestServer.await(new RoomSettingModel().updateRoomInfo("交友二号", null, null, null, 2, me, null, true, 1));
        View row = section;
        // a batch is four of the open friends rooms, drawn at random: the viewer asks for another until it is there
        HomeTestSupport.until(() -> {
            if (text(row, "交友二号") != null) return true;
            click(refresh);
            return false;
        });
        // The section still offers 换一换 after the refreshes.
        assertNotNull(text(section, "换一换"));
    }

    @Test
    public void bannersAndQuickEntryOpenTheirTargets() {
        HomeTestSupport.openRoomAs("横幅房间", 0, false);
        MainActivity main = HomeTestSupport.home("热门推荐");
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.roll_view)).getChildAt(0);
        // Exactly two banners are expected in the ViewPager.
        assertEquals(2, banners.getAdapter().getCount());
        // the first banner is a web page, the second the busiest open room
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
        }
        Intent web = null, room = null;
        // The intents of both clicks are drained and sorted by target class, since their order is
        // not relied on.
        for (Intent i = HomeTestSupport.nextStarted(); i != null; i = HomeTestSupport.nextStarted()) {
            if (i.getComponent() == null) continue;
            if (i.getComponent().getClassName().equals(CommonWebViewActivity.class.getName())) web = i;
            if (i.getComponent().getClassName().equals(AVRoomActivity.class.getName())) room = i;
        }
        assertTrue(web.getStringExtra("url").endsWith("/modules/bonus/index.html"));
        long busiest = room.getLongExtra("ROOM_UID", 0);
        // The banner's room uid is checked only for being a valid open room, because other tests'
        // rooms may be busier.
        assertTrue(TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(busiest))).isValid());
        // the second quick entry (native target "2") opens my decoration store
        main.findViewById(R.id.siv_icon2).performClick();
        assertEquals(AuthModel.get().getCurrentUid(), started(DecorationStoreActivity.class).getLongExtra("userId", -1));
    }

    @Test
    public void headlineMarqueeShowsBigGiftsAndOpensTheHeadlines() {
        // Gift flow: the room owner is the receiver, a new account gets 1000 through the redeem
        // code HEADLINE, then sends gift 4 to the owner.
        long receiver = HomeTestSupport.openRoomAs("头条房间", 0, false);
        TestServer.newLoggedInAccount();
        TestServer.start().addRedeemCode("HEADLINE", 1000);
        TestServer.await(PayModel.get().requestCDKeyCharge("HEADLINE"));
        assertTrue(TestServer.await(GiftModel.get().sendPersonalGift(4, receiver, 1, null, false)).isSuccess());
        // The feed is opened as the gift sender, and the marquee is awaited until a line
        // containing 跑车 shows.
        MainActivity main = HomeTestSupport.home("头条房间");
        View root = main.getWindow().getDecorView();
        HomeTestSupport.until(() -> HomeTestSupport.textWith(root, "跑车") != null);
        HomeTestSupport.click(HomeTestSupport.textWith(root, "跑车"));
        // The marquee opens the public chat hall at page 1, read from key_page.
        assertEquals(1, started(PublicChatHallHomeActivity.class).getIntExtra("key_page", 0));
    }

    @Test
    public void monsterInBattleBannerLeadsToTheRoomItIsIn() {
        long owner = HomeTestSupport.openRoomAs("怪兽房间", 0, false);
        // A monster is made to appear in the owner's room.
        TestServer.start().monsterAppears(owner, 0);
        MainActivity main = HomeTestSupport.home("热门推荐");
        View root = main.getWindow().getDecorView();
        HomeTestSupport.until(() -> HomeTestSupport.textWith(root, "正在被围攻") != null);
        RecyclerView feed = main.findViewById(R.id.rv_main_home);
        boolean opened = false;
        // Every shown banner (iv_bg) among the feed's rows is touched, since the test does not
        // rely on which row carries the monster banner.
        for (int i = 0; i < feed.getChildCount(); i++) {
            Taps.settle(root);
            View banner = feed.getChildAt(i).findViewById(R.id.iv_bg);
            if (banner == null || !banner.isShown()) continue;
            Taps.touch(banner);
            for (Intent next = HomeTestSupport.nextStarted(); next != null; next = HomeTestSupport.nextStarted()) {
                // Any started intent that names the owner's room counts; intents for other rooms
                // are drained and ignored.
                opened |= next.getLongExtra("ROOM_UID", 0) == owner;
            }
        }
        assertTrue(opened);
    }

    @Test
    public void openRoomButtonOpensMyOwnRoomAndReopensOneOfAnotherTypeAsAParty() {
        // home() gives a fresh viewer with no room, so the first click opens a new room of its
        // own.
        MainActivity main = HomeTestSupport.home("推荐");
        long me = AuthModel.get().getCurrentUid();
        main.findViewById(R.id.iv_open_room).performClick();
        assertEquals(me, started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
        RoomInfo mine = TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(me)));
        assertTrue(mine.isValid());
        // The button opens type 3.
        assertEquals(3, mine.getType());
        // a room of another type open: it is quit on the server and opened again as type 3
        TestServer.await(AvRoomModel.get().quitUserRoomV2().singleOrError());
        // The viewer's room is quit and reopened as type 1 before the button is clicked again.
        TestServer.await(AvRoomModel.get().openRoom(me, 1, null, null, null, null));
        main.findViewById(R.id.iv_open_room).performClick();
        assertEquals(me, started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
        // After the second click the viewer's room is type 3 again.
        assertEquals(3, TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(me))).getType());
    }
}
