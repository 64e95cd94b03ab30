/*
 * Checks the bill screens with two fresh accounts. gifts makes a receiver and a giver, gives the
 * giver 100 gold and posts both gifts straight to the server. Each test then opens bill screens
 * from a menu and reads the first bill row. Bills are read first as the giver, then after logging
 * in again as the receiver. Families.closeAll closes every opened screen after each test.
 */
package com.dratavan.erban.bills;

import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.bills.activities.BillGiftExpendActivity;
import com.dratavan.erban.bills.activities.TotalBillsActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.wallet.JewelActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Gift and chat bills, from the bills menu and the diamond page. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * Account names of the two users; receiver is kept so a test can log in as that user again.
     */
    private String giver, receiver;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    /** The giver sends the receiver a rose (20 gold) in a room and a lollipop (10 gold) in a private chat. */
    private void gifts() {
        receiver = TestServer.newLoggedInAccount();
        Families.named("收礼的人");
        long target = AuthModel.get().getCurrentUid();
        giver = TestServer.newLoggedInAccount();
        Families.named("送礼的人");
        Families.gold(100);
        Families.post("gift/sendV3", "giftId=2&targetUid=" + target + "&giftNum=1&type=1");
        Families.post("gift/sendV3", "giftId=1&targetUid=" + target + "&giftNum=1&type=2");
    }

    /** The texts of the first bill row (after its date row) of a bill screen opened from the menu. */
    private static List<String> firstBill(Activity menu, int entry) {
        menu.findViewById(entry).performClick();
        // started() takes the next screen the app started, so each call has to follow exactly one
        // tap.
        Activity bills = Families.open(started());
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        // Two rows means the date row plus one bill.
        until("billed", () -> list.getAdapter().getItemCount() >= 2);
        return Start.texts(row(list, 1));
    }

    @Test
    public void giftAndChatBillsShowBothSides() {
        gifts();
        TotalBillsActivity menu = Families.open(TotalBillsActivity.class, new Intent());
        List<String> expend = firstBill(menu, R.id.tv_gift_expend);
        assertTrue(expend.toString(), expend.containsAll(Arrays.asList("-20金币", "收礼人 收礼的人", "玫瑰")));
        List<String> chat = firstBill(menu, R.id.tv_chat_bills);
        assertTrue(chat.toString(), chat.containsAll(Arrays.asList("10", "礼物支出")));

        // From here the same menu screen serves the receiver's bills.
        TestServer.await(AuthModel.get().login(receiver, "secret1"));
        List<String> income = firstBill(menu, R.id.tv_gift_income);
        // The receiver gets diamonds at half the gold: the 20-gold rose gives 10.0 here, and the
        // 10-gold lollipop gives the 5.0 below.
        assertTrue(income.toString(), income.containsAll(Arrays.asList("+10.0钻石", "送礼人 送礼的人", "玫瑰")));
        chat = firstBill(menu, R.id.tv_chat_bills);
        assertTrue(chat.toString(), chat.containsAll(Arrays.asList("+5.0", "礼物收入")));
    }

    @Test
    public void diamondPageShowsTheBalanceAndItsBills() {
        gifts();
        TestServer.await(AuthModel.get().login(receiver, "secret1"));
        JewelActivity jewel = Families.open(JewelActivity.class, new Intent());
        // 10 + 5 = 15 diamonds from both gifts, shown with two decimals.
        until("diamonds", () -> "15.00".equals(((TextView) jewel.findViewById(R.id.tv_diamon_num)).getText().toString()));
        List<String> income = firstBill(jewel, R.id.tv_gift_income);
        assertTrue(income.toString(), income.contains("玫瑰"));
        jewel.findViewById(R.id.tv_gift_expend).performClick();
        // For expenses, only the started screen is checked, not its rows.
        assertEquals(BillGiftExpendActivity.class.getName(), started().getComponent().getClassName());
    }
}
