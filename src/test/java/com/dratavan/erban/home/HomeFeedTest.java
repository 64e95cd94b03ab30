package com.dratavan.erban.home;

import static org.junit.Assert.assertNotNull;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.Start;
import com.dratavan.erban.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class HomeFeedTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void recommendedFeedShowsOpenRooms() {
        HomeTestSupport.openRoomAs("聊天小屋", 3);
        MainActivity main = HomeTestSupport.home();
        for (int i = 0; i < 100; i++) TestServer.idle();
        System.out.println("TEXTS " + Start.texts(main.getWindow().getDecorView()));
        android.support.v7.widget.RecyclerView rv = main.findViewById(com.dratavan.erban.R.id.rv_main_home);
        System.out.println("RV " + rv + " " + (rv == null ? "" : rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h=" + rv.getHeight()));
        for (android.view.View v = rv; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) System.out.println("  " + v);
        android.view.ViewGroup mroot = (android.view.ViewGroup) main.findViewById(com.dratavan.erban.R.id.main_fragment).getParent();
        for (int i = 0; i < mroot.getChildCount(); i++) System.out.println("  C " + mroot.getChildAt(i));
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNotNull(HomeTestSupport.text(main.getWindow().getDecorView(), "聊天小屋"));
    }
}
