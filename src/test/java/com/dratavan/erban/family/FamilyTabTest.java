/*
 * Checks the family tab of the home screen in two states, for a viewer who owns a family and for
 * one who has none. familyTab() opens MainActivity, taps the 家族 label and waits for the customer
 * service row, which marks the tab as built. Each test then checks which entries show and, by
 * clicking them, which screen each one starts and with what extras. The server is started once per
 * class, and Families.closeAll runs after every test.
 */
package com.dratavan.erban.family;

import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.family.view.activity.FamilyPlazaActivity;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family tab of the home screen: banners, my family or the create entry, star families, customer service, guide. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTabTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    /** The home screen with its family tab chosen. */
    static View familyTab() {
        // A new MainActivity is built on every call, so it belongs to whichever account logged in
        // last.
        MainActivity main = Families.open(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        // The label is awaited first, because the bottom tabs may not be built yet when the
        // activity is set up.
        until("family tab", () -> Families.text(root, "家族") != null);
        Taps.tap(Families.text(root, "家族"));
        // The customer service row exists only once the family tab's content is laid out, so it is
        // the signal to return.
        until("family tab shown", () -> root.findViewById(R.id.ll_family_customer_service) != null);
        return root;
    }

    @Test
    public void familyTabShowsMyFamilyStarFamiliesAndService() {
        TestServer.newLoggedInAccount();
        // The returned id is kept to check the extra that the my-family row passes to the family
        // home.
        String id = Families.create("明星家族", 0);
        View tab = familyTab();
        // The family name view is awaited until it shows the family this viewer just created.
        until("my family", () -> "明星家族".equals(((TextView) tab.findViewById(R.id.tv_family_name)).getText().toString()));
        // With a family, the create entry is hidden (GONE); compare the test below, where it
        // shows.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_create_family).getVisibility());
        until("service", () -> ((TextView) tab.findViewById(R.id.tv_customer_service_id)).getText().toString().contains("家族客服"));
        RecyclerView stars = tab.findViewById(R.id.rv_start_family_list);
        until("star families", () -> stars.getAdapter().getItemCount() > 0);

        Taps.tap(tab.findViewById(R.id.ll_my_family));
        Intent home = started();
        assertEquals(FamilyHomeActivity.class.getName(), home.getComponent().getClassName());
        // The family home receives the id of the viewer's own family under KEY_EXTRA_1.
        assertEquals(id, home.getStringExtra("KEY_EXTRA_1"));
        tab.findViewById(R.id.ll_family_customer_service).performClick();
        Intent chat = started();
        assertEquals(NimP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to the uid of the first service account in FamilyModel's customer
        // service info, passed under "account".
        assertEquals(FamilyModel.Instance().getCustomServiceInfo().getServices().get(0).getUid(), chat.getStringExtra("account"));
        // Opening the chat from its intent shows that the toolbar title is filled in from the
        // service's name.
        TextView title = Families.open(chat).findViewById(R.id.tv_toolbar_title);
        until("chat titled by its name", () -> "家族客服".equals(title.getText().toString()));
    }

    @Test
    public void withoutAFamilyTheTabOffersCreateAndGuidePages() {
        TestServer.newLoggedInAccount();
        View tab = familyTab();
        // A viewer without a family sees the create entry.
        until("create entry", () -> tab.findViewById(R.id.ll_create_family).isShown());
        Taps.tap(tab.findViewById(R.id.ll_family_plaza));
        assertEquals(FamilyPlazaActivity.class.getName(), started().getComponent().getClassName());
        // Create is a web page, not a native screen: CommonWebViewActivity with a url ending in
        // the family create path.
        Taps.tap(tab.findViewById(R.id.ll_create_family));
        Intent create = started();
        assertEquals(CommonWebViewActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getStringExtra("url").endsWith("/modules/family/create.html"));
        tab.findViewById(R.id.ll_family_instruction).performClick();
        // The guide entry likewise opens a web page, the family handbook.
        assertTrue(started().getStringExtra("url").endsWith("/modules/family/handbook.html"));
    }
}
