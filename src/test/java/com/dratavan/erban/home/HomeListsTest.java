/*
 * Covers the home tab's room lists: a category page reached through the 房间 indicator, and the
 * newest and hottest KTV lists reached from the feed's KTV section. Rooms come from
 * HomeTestSupport.openRoomAs; each page is found by walking the fragment tree with
 * HomeTestSupport.page or pages. order() reads room uids straight from a list's adapter, so
 * ordering is checked on the data rather than on drawn rows.
 */
package com.dratavan.erban.home;

import static com.dratavan.erban.home.HomeTestSupport.click;
import static com.dratavan.erban.home.HomeTestSupport.started;
import static com.dratavan.erban.home.HomeTestSupport.text;
import static com.dratavan.erban.home.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.home.adapter.HomeFragmentAdapter;
import com.dratavan.erban.home.adapter.HomeRoomAdapter;
import com.dratavan.erban.home.adapter.KTVTypeRoomAdapter;
import com.dratavan.erban.home.fragment.HottestKtvRoomFragment;
import com.dratavan.erban.home.fragment.KTVFragment;
import com.dratavan.erban.home.fragment.NewestKTVRoomFragment;
import com.dratavan.erban.home.fragment.RoomListFragment;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home tab's room category pages and KTV newest/hottest lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeListsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void categoryTabListsItsRoomsWithTheBannerAndOpensOne() {
        // Tag 5 is expected to be the 游戏 tag, which the indicator below shows fifth.
        long owner = HomeTestSupport.openRoomAs("游戏小屋", 5, false);
        // the splash loads the tab list the category page is built from
        TestServer.await(HomeModel.get().getMainTabData());
        MainActivity main = HomeTestSupport.home("推荐");
        click(main.findViewById(R.id.mi_home_indicator), "房间");
        until(() -> main.findViewById(R.id.main_indicator) != null);
        // the tabs are the server's tags in its order (游戏 fifth), shown by their names and pictures
        View tag = ((MagicIndicator) main.findViewById(R.id.main_indicator)).getNavigator().getTitleContainer().getChildAt(4);
        assertNotNull(text(tag, "游戏"));
        Taps.tap(tag);
        // A one-slot array lets the lambda hand back the page it finds.
        View[] page = new View[1];
        until(() -> {
            // Every RoomListFragment's view is scanned, because several category pages may exist
            // and only the 游戏 page holds this room.
            for (View v : HomeTestSupport.pages(main.getSupportFragmentManager().getFragments(), RoomListFragment.class, new ArrayList<>())) {
                if (text(v, "游戏小屋") != null) page[0] = v;
            }
            return page[0] != null;
        });
        RecyclerView list = page[0].findViewById(R.id.recycler_view);
        // one room of the tag, then the banners row last (index 4 only when more than 4 rooms)
        HomeRoomAdapter adapter = (HomeRoomAdapter) list.getAdapter();
        // Two items in all: the one tagged room at index 0, then the banners row, item type 2, at
        // index 1.
        assertEquals(2, adapter.getData().size());
        assertEquals(owner, ((HomeRoom) adapter.getData().get(0).getData()).getUid());
        assertEquals(2, adapter.getData().get(1).getItemType());
        click(list, "游戏小屋");
        assertEquals(owner, started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
    }

    @Test
    public void ktvNewestListsTheLatestFirstAndHottestTheBusiestFirst() {
        // Two KTV rooms are opened in order, so 乙 is the newer one.
        long first = HomeTestSupport.openRoomAs("K歌甲", 0, true);
        long second = HomeTestSupport.openRoomAs("K歌乙", 0, true);
        TestServer.newLoggedInAccount();
        // A new account enters room 甲, which makes 甲 the busier of the two.
        TestServer.await(AvRoomModel.get().userRoomIn(String.valueOf(AuthModel.get().getCurrentUid()), first));
        MainActivity main = HomeTestSupport.main("推荐");
        // the feed's KTV section (type 9) leads to the KTV tab
        RecyclerView feed = main.findViewById(R.id.rv_main_home);
        // The KTV section (item type 9) is awaited in the feed's data, then scrolled to, so that
        // its view with the more link is laid out.
        until(() -> ktvSection(feed) >= 0);
        feed.scrollToPosition(ktvSection(feed));
        until(() -> main.findViewById(R.id.vp_rooms) != null);
        click(((View) main.findViewById(R.id.vp_rooms).getParent()).findViewById(R.id.tv_more));
        until(() -> HomeTestSupport.page(main, NewestKTVRoomFragment.class) != null
                && text(HomeTestSupport.page(main, NewestKTVRoomFragment.class), "K歌乙") != null);
        List<Long> newest = order(HomeTestSupport.page(main, NewestKTVRoomFragment.class));
        // In the newest list, 乙 must come before 甲; the message prints the whole order if it
        // fails.
        assertTrue(newest.toString(), newest.indexOf(second) >= 0 && newest.indexOf(second) < newest.indexOf(first));
        click(HomeTestSupport.page(main, KTVFragment.class), "最热");
        View hottest = HomeTestSupport.page(main, HottestKtvRoomFragment.class);
        until(() -> text(hottest, "K歌乙") != null);
        List<Long> busiest = order(hottest);
        // In the hottest list, 甲, which has a visitor, must come before 乙.
        assertTrue(busiest.toString(), busiest.indexOf(first) >= 0 && busiest.indexOf(first) < busiest.indexOf(second));
        click(hottest, "K歌甲");
        assertEquals(first, started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
    }

    /**
     * Returns the index of the first feed item of type 9, or -1 while there is none.
     */
    private static int ktvSection(RecyclerView feed) {
        List<HomeItem> items = ((HomeFragmentAdapter) feed.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) if (items.get(i).getItemType() == 9) return i;
        return -1;
    }

    /** The room uids of the KTV list the view is shown in, in list order. */
    private static List<Long> order(View page) {
        // The uids are read in adapter order from the page's rv_list, whose adapter is a
        // KTVTypeRoomAdapter.
        List<Long> uids = new ArrayList<>();
        ((KTVTypeRoomAdapter) ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter()).getData().forEach(room -> uids.add(room.getRoomUid()));
        return uids;
    }
}
