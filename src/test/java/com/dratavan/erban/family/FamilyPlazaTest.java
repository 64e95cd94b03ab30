/*
 * Drives the family plaza end to end under Robolectric against the test server: seven accounts
 * each create a family, then a fresh viewer checks the ranking, the full list and the search by
 * name. Each screen the app starts is read with started() and opened from that intent with
 * Families.open, so the test follows the app's own navigation.
 */
package com.dratavan.erban.family;

import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.family.view.activity.FamilyListActivity;
import com.dratavan.erban.family.view.activity.FamilyPlazaActivity;
import com.dratavan.erban.family.view.activity.FamilySearchActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family plaza: the weekly ranking, the full list and the search for a family by name. */
@RunWith(RobolectricTestRunner.class)
public class FamilyPlazaTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    @Test
    public void plazaRanksFamiliesAndSearchFindsOneByName() {
        // Each family needs its own owner, so a new account logs in before each create; the names
        // run from 广场家族0 to 广场家族6.
        for (int i = 0; i < 7; i++) {
            TestServer.newLoggedInAccount();
            Families.create("广场家族" + i, 0);
        }
        // The viewer is one more new account, separate from the seven creators.
        TestServer.newLoggedInAccount();
        FamilyPlazaActivity plaza = Families.open(FamilyPlazaActivity.class, new Intent());
        RecyclerView ranking = plaza.findViewById(R.id.rv_list);
        // Seven families exist, but the ranking is awaited until it shows exactly six rows.
        until("ranking", () -> ranking.getAdapter().getItemCount() == 6);
        row(ranking, 0).performClick();
        assertEquals(FamilyHomeActivity.class.getName(), started().getComponent().getClassName());
        plaza.findViewById(R.id.tv_get_more).performClick();
        FamilyListActivity all = Families.open(FamilyListActivity.class, started());
        RecyclerView list = all.findViewById(R.id.recycler_view);
        // Unlike the ranking, the full list must hold all seven; more rows are accepted.
        until("all families", () -> list.getAdapter().getItemCount() >= 7);

        // The plaza activity is still held, so its search entry can be clicked after the full list
        // was opened.
        plaza.findViewById(R.id.ll_search).performClick();
        FamilySearchActivity search = Families.open(FamilySearchActivity.class, started());
        search.findViewById(R.id.tv_search).performClick();
        // A search with an empty box shows this toast instead of running.
        assertEquals("请输入搜索内容!", toast());
        ((EditText) search.findViewById(R.id.search_edit)).setText("广场家族3");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // The search for 广场家族3 is awaited until it gives two rows; the second row, index 1, is the
        // one that leads to that family's home.
        until("found", () -> found.getAdapter().getItemCount() == 2);
        row(found, 1).performClick();
        Intent home = started();
        assertEquals(FamilyHomeActivity.class.getName(), home.getComponent().getClassName());
        FamilyHomeActivity shown = Families.open(FamilyHomeActivity.class, home);
        // The started home screen is opened and awaited until the searched name shows anywhere in
        // its window.
        until("the family found", () -> Families.text(shown.getWindow().getDecorView(), "广场家族3") != null);
    }
}
