/*
 * Exercises family coins end to end against the test server under Robolectric: familyWithCoins
 * builds a two-account family and leaves the leader logged in, then each test clicks through the
 * real activities and waits with until for the server's answers, shown as toasts or list rows. The
 * fields carry the accounts and the family id from that setup into the test body. balance reads
 * the logged-in account's coin summary straight from FamilyModel, so a test can check what the
 * screens changed. Inside a test the order matters: the activity a click starts can only be opened
 * after that click, from the intent that started returns.
 */
package com.dratavan.erban.family;

import static com.dratavan.erban.family.Families.dialog;
import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.family.view.activity.FamilyCurrencyActivity;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberCurrencyActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberListActivity;
import com.dratavan.erban.family.view.activity.FamilyMemberSearchActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.model.FamilyModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Family coins: the leader hands them to members, members give them back; records; the member list and its search. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCurrencyTest {
    /**
     * Filled in by familyWithCoins; member is the value newLoggedInAccount returned, which login
     * accepts later to switch back to the member, and familyId is the family both accounts share.
     */
    private String member, leader, familyId;
    private long memberUid;

    /**
     * Starts the shared test server once, before any test in the class runs.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    /** A leader with a family of two, 131.4 coins in it (a castle the leader gave the member); the leader is logged in. */
    private void familyWithCoins() {
        // The member's account is made first so its uid and ticket can be read while it is the
        // logged-in account; making the leader's account next replaces that login.
        member = TestServer.newLoggedInAccount();
        memberUid = AuthModel.get().getCurrentUid();
        String memberTicket = AuthModel.get().getTicket();
        leader = TestServer.newLoggedInAccount();
        familyId = Families.create("金库家族", 0);
        // The member applies with its own ticket while the leader stays logged in; the family was
        // created with 0, the open kind, and later steps treat the member as already in it.
        Families.post("family/apply", "familyId=" + familyId + "&ticket=" + Families.enc(memberTicket));
        Families.gold(2000);
        // The gift to the member is what yields the 131.4 coins the tests start from.
        Families.gift(memberUid, 5, 1);
    }

    /**
     * Reads the coin total of whoever is logged in: the same helper gives the leader's 131.4 − 50
     * = 81.4 after a transfer and, after re-login, the member's 50 − 20 = 30.
     */
    private static double balance() {
        return TestServer.await(FamilyModel.Instance().loadFamilyBillSummary()).getTotalAmount();
    }

    /**
     * Precondition: home is an open family home page. The coin tile's click starts the currency
     * screen, which is opened from that intent and returned only once its balance text is
     * non-empty, that is, once the summary has loaded.
     */
    private static FamilyCurrencyActivity currency(FamilyHomeActivity home) {
        home.findViewById(R.id.ll_my_family_currency).performClick();
        FamilyCurrencyActivity c = Families.open(FamilyCurrencyActivity.class, started());
        until("summary", () -> ((TextView) c.findViewById(R.id.tv_family_currency_balance)).getText().length() > 0);
        return c;
    }

    @Test
    public void leaderTransfersCoinsAndTheMemberContributesSomeBack() {
        familyWithCoins();
        FamilyCurrencyActivity c = currency(FamilyHomeTest.open(familyId));
        // The balance is shown with two decimals, so 131.4 appears as 131.40.
        assertEquals("131.40", ((TextView) c.findViewById(R.id.tv_family_currency_balance)).getText().toString());
        c.findViewById(R.id.tv_action).performClick();
        FamilyMemberListActivity list = Families.open(FamilyMemberListActivity.class, started());
        RecyclerView members = list.findViewById(R.id.rv_member);
        until("members", () -> members.getAdapter().getItemCount() >= 2);
        // Row 1 is the member, not the leader: the removal test clicks row 1's remove button and
        // the family drops to one member.
        row(members, 1).performClick();
        ((EditText) dialog().findViewById(R.id.et_input)).setText("500");
        dialog().findViewById(R.id.tv_ok).performClick();
        // 500 is more than the 131.4 held, so the transfer is refused and the 131.4 stays for the
        // next try.
        until("refused", () -> "家族币不足".equals(toast()));
        row(members, 1).performClick();
        ((EditText) dialog().findViewById(R.id.et_input)).setText("50");
        dialog().findViewById(R.id.tv_ok).performClick();
        until("transferred", () -> "转让成功".equals(toast()));
        // 131.4 − 50 leaves 81.4; the delta of 0.001 absorbs floating-point error.
        assertEquals(81.4, balance(), 0.001);

        // Logging in as the member replaces the leader's session, and the sync loads the member's
        // family into FamilyModel before the home page is opened again.
        TestServer.await(AuthModel.get().login(member, "secret1"));
        TestServer.await(FamilyModel.Instance().syncMyFamilyFromServer());
        c = currency(FamilyHomeTest.open(familyId));
        assertEquals("50.00", ((TextView) c.findViewById(R.id.tv_family_currency_balance)).getText().toString());
        // For the member the same action button asks for an amount straight away, with no member
        // list to pick from, and the amount goes back to the family.
        c.findViewById(R.id.tv_action).performClick();
        ((EditText) dialog().findViewById(R.id.et_input)).setText("20");
        dialog().findViewById(R.id.tv_ok).performClick();
        until("contributed", () -> "贡献成功".equals(toast()));
        assertEquals(30, balance(), 0.001);
        // the member's records: the coins he got and gave, under this month
        RecyclerView bills = c.findViewById(R.id.rv_family_currency);
        // A lower bound, not an exact count, of rows in the member's records.
        until("records", () -> bills.getAdapter().getItemCount() >= 4);
    }

    @Test
    public void leavingTheCoinsRightAfterARefreshDoesNotCrash() {
        familyWithCoins();
        // Opened with an empty intent, without going through the home page.
        FamilyCurrencyActivity c = Families.open(FamilyCurrencyActivity.class, new Intent());
        // pulled to refresh, then closed before the records' answer comes
        c.onRefresh();
        // The test passes as long as closing while the refresh's request is still pending throws
        // nothing.
        Families.closeAll();
    }

    @Test
    public void aLoneDotToHandOverIsRefusedAsTooLittle() {
        familyWithCoins();
        currency(FamilyHomeTest.open(familyId)).findViewById(R.id.tv_action).performClick();
        FamilyMemberListActivity list = Families.open(FamilyMemberListActivity.class, started());
        RecyclerView members = list.findViewById(R.id.rv_member);
        until("members", () -> members.getAdapter().getItemCount() >= 2);
        row(members, 1).performClick();
        ((EditText) dialog().findViewById(R.id.et_input)).setText(".");
        dialog().findViewById(R.id.tv_ok).performClick();
        // The toast is read at once, with no until, so the refusal must come synchronously from
        // the click.
        assertEquals("最低操作家族币不少于 0.01", toast());
    }

    @Test
    public void leaderFindsAMembersRecordsAndRemovesHim() {
        familyWithCoins();
        // Hands the member 10 coins through the model, skipping the screens, so he has a record to
        // find.
        TestServer.await(FamilyModel.Instance().transferCurrency(String.valueOf(memberUid), 10));
        FamilyCurrencyActivity c = currency(FamilyHomeTest.open(familyId));
        c.findViewById(R.id.ll_search).performClick();
        FamilyMemberSearchActivity search = Families.open(FamilyMemberSearchActivity.class, started());
        ((EditText) search.findViewById(R.id.search_edit)).setText(String.valueOf(memberUid + 90000));
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // Two rows are expected for one match; row 1 is the member, since its click starts an
        // intent carrying his uid.
        until("found", () -> found.getAdapter().getItemCount() == 2);
        row(found, 1).performClick();
        Intent record = started();
        // The record screen learns which member to show from KEY_EXTRA_1; 0 is only the default
        // used when the extra is absent.
        assertEquals(memberUid, record.getLongExtra("KEY_EXTRA_1", 0));
        FamilyMemberCurrencyActivity records = Families.open(FamilyMemberCurrencyActivity.class, record);
        RecyclerView bills = records.findViewById(R.id.rv_family_currency);
        until("his record", () -> bills.getAdapter().getItemCount() >= 2);
        // a search with no match shows only 暂无数据
        ((EditText) search.findViewById(R.id.search_edit)).setText("没有这个人");
        search.findViewById(R.id.tv_search).performClick();
        // The same search screen is reused; with no match the adapter holds a single row, which
        // carries the empty-state text.
        until("no match", () -> found.getAdapter().getItemCount() == 1 && Families.text(search.getWindow().getDecorView(), "暂无数据") != null);

        // The member list is opened directly with 3 under KEY_EXTRA_1 rather than from the
        // currency page; opened this way its rows carry a remove button.
        FamilyMemberListActivity list = Families.open(FamilyMemberListActivity.class, new Intent().putExtra("KEY_EXTRA_1", 3));
        RecyclerView members = list.findViewById(R.id.rv_member);
        until("members", () -> members.getAdapter().getItemCount() >= 2);
        row(members, 1).findViewById(R.id.tv_member_remove).performClick();
        dialog().findViewById(R.id.btn_ok).performClick();
        until("removed", () -> "移除成功".equals(toast()));
        // The server now counts only the leader.
        assertEquals(1, FamilyHomeTest.family(familyId).getMemberCount());
    }
}
