/*
 * Drives the search screen against the test server. The search helper types a key into the search
 * box, taps the search button and runs TestServer.idle, so the tests only wait on what the screen
 * then shows. The first test finds a user by nick, opens his profile, and then finds him by his
 * shown number. The second checks that an empty key gives a toast and that a key matching nobody
 * shows the no-result status. The third opens the screen with pick extras, where a tap on a row
 * asks for confirmation and hands the chosen uid back as the activity result.
 */
package com.dratavan.erban.home;

import static com.dratavan.erban.home.HomeTestSupport.click;
import static com.dratavan.erban.home.HomeTestSupport.started;
import static com.dratavan.erban.home.HomeTestSupport.text;
import static com.dratavan.erban.home.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching users (and their rooms) by nick or number from the home tab's search button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * setText replaces any earlier key, so the same screen can be searched several times in a row.
     */
    private static void search(SearchActivity screen, String key) {
        ((EditText) screen.findViewById(R.id.search_edit)).setText(key);
        screen.findViewById(R.id.tv_search).performClick();
        TestServer.idle();
    }

    @Test
    public void searchByNickOrNumberOpensTheProfile() {
        long target = HomeTestSupport.named("寻人阿强");
        MainActivity main = HomeTestSupport.home("推荐");
        main.findViewById(R.id.iv_search_room).performClick();
        // started() fetches the intent that the search button launched, and the activity is built
        // from that intent so it gets the same extras.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        View list = screen.findViewById(R.id.recycler_view);
        search(screen, "阿强");
        until(() -> text(list, "寻人阿强") != null);
        // Tapping the result row starts UserInfoActivity. A missing userId extra would read as 0
        // and fail the check.
        click(list, "寻人阿强");
        assertEquals(target, started(UserInfoActivity.class).getLongExtra("userId", 0));
        // his number (ID) finds him too
        search(screen, String.valueOf(target + 90000));
        until(() -> text(list, "ID：" + (target + 90000)) != null);
    }

    @Test
    public void emptyKeyIsRefusedAndNoMatchShowsNoResult() {
        // Only a logged-in account is needed here; the screen is built with no intent extras.
        TestServer.newLoggedInAccount();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty key is checked through the latest toast text alone.
        search(screen, "");
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());
        search(screen, "查无此人zz");
        // The no-result text is looked for in the status layout, not in the list.
        until(() -> text(screen.findViewById(R.id.status_layout), "没有搜索到结果") != null);
    }

    @Test
    public void pickingATargetReturnsTheChosenUser() {
        long target = HomeTestSupport.named("被选中的人");
        TestServer.newLoggedInAccount();
        // With these extras, a tap on a row brings up a confirmation dialog instead of the
        // profile, as the rest of this test shows.
        Intent pick = new Intent().putExtra("key_type", 4).putExtra("KEY_SECOND_OPERATOR", 101);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, pick).setup().get();
        search(screen, "被选中的人");
        until(() -> text(screen.findViewById(R.id.recycler_view), "被选中的人") != null);
        click(screen.findViewById(R.id.recycler_view), "被选中的人");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text is checked against the string resource rather than a literal.
        assertNotNull(text(confirm.getWindow().getDecorView(), screen.getString(R.string.family_invite_friends_slogan)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle();
        // The uid comes back as a string extra, not a long.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(String.valueOf(target), shadowOf(screen).getResultIntent().getStringExtra("EXTRA_TARGET_UID"));
    }
}
