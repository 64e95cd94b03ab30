/*
 * Exercises the discover tab of MainActivity: the two entrance banners, the strip of newest users
 * and the full new-user list with its refresh. discover() opens the home screen, switches to 发现
 * and waits for a given text, so each test can wait for the data it needs. Users are made with
 * HomeTestSupport.named, which leaves the newest account logged in, and started(...) reads which
 * screen each click opened. The tall screen qualifier lets more rows be laid out at once.
 */
package com.dratavan.erban.home;

import static com.dratavan.erban.home.HomeTestSupport.click;
import static com.dratavan.erban.home.HomeTestSupport.started;
import static com.dratavan.erban.home.HomeTestSupport.text;
import static com.dratavan.erban.home.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.home.activity.NewUserListActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discover tab (M[2] → FindFragment): entrance banners, the newest users and their full list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Waits for 推荐 before switching, so the bottom tabs exist when 发现 is clicked.
     */
    private static MainActivity discover(String shown) {
        MainActivity main = HomeTestSupport.main("推荐");
        click(main.getWindow().getDecorView(), "发现");
        until(() -> text(main.getWindow().getDecorView(), shown) != null);
        return main;
    }

    @Test
    public void entranceBannersOpenTheWebPageAndTheDecorationStore() {
        TestServer.newLoggedInAccount();
        MainActivity main = discover("发现");
        RecyclerView entrances = main.findViewById(R.id.rv_entrance);
        // Exactly two entrance banners are expected; the first leads to a web page, the second to
        // a native screen.
        until(() -> entrances.getChildCount() == 2);
        Taps.tap(entrances.getChildAt(0).findViewById(R.id.riv_pic));
        assertTrue(started(CommonWebViewActivity.class).getStringExtra("url").endsWith("/modules/bonus/index.html"));
        Taps.tap(entrances.getChildAt(1).findViewById(R.id.riv_pic));
        // The decoration store is opened for the viewer's own uid.
        assertEquals(AuthModel.get().getCurrentUid(), started(DecorationStoreActivity.class).getLongExtra("userId", 0));
    }

    @Test
    public void newestUsersStripOpensTheirProfile() {
        // The newcomer is named before the viewer logs in, so the newest-user strip already holds
        // that nick when discover loads.
        long newcomer = HomeTestSupport.named("新来的小明");
        TestServer.newLoggedInAccount();
        MainActivity main = discover("新来的小明");
        click(main.findViewById(R.id.rv_newer_list), "新来的小明");
        assertEquals(newcomer, started(UserInfoActivity.class).getLongExtra("userId", 0));
    }

    @Test
    public void fullNewUserListShowsNewcomersAndRefreshes() {
        HomeTestSupport.named("新人甲");
        // No new viewer logs in here: named leaves 新人甲's account logged in, and the tab is opened
        // as that account.
        MainActivity main = discover("新人甲");
        click(main.findViewById(R.id.ll_more_new_user));
        NewUserListActivity list = Robolectric.buildActivity(NewUserListActivity.class, started(NewUserListActivity.class)).setup().get();
        View root = list.getWindow().getDecorView();
        until(() -> text(root, "新人甲") != null);
        // 新人乙 is made only after the list has loaded, so it can appear only through the refresh
        // below.
        long later = HomeTestSupport.named("新人乙");
        android.support.v4.widget.SwipeRefreshLayout pull = list.findViewById(R.id.srl_refresh_container);
        // a pull calls the refresh listener, as the gesture does
        pull.setRefreshing(true);
        // After the list is refreshed it must show the user made after it first loaded.
        list.onRefresh();
        until(() -> text(root, "新人乙") != null);
        RecyclerView users = list.findViewById(R.id.rv_list);
        click(users, "新人乙");
        assertEquals(later, started(UserInfoActivity.class).getLongExtra("userId", 0));
    }
}
