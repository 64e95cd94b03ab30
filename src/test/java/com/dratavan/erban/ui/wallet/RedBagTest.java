/*
 * A Robolectric test of invite rewards: inviter builds a user holding 29.9 in red packets, and the
 * test reads, cashes out and bills them. inviter works through two accounts in order. As the
 * inviter it binds Alipay, sets the payment password and records one share. As a new friend it
 * names the inviter as sharer and pays a charge, and it then logs the inviter back in so the
 * screens show his data.
 */
package com.dratavan.erban.ui.wallet;

import static com.dratavan.erban.family.Families.dialog;
import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.bills.activities.RedBagBillsActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.withdraw.BinderAlipayActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.withdraw.WithdrawModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invite-friends red packets: the reward page, cashing a packet out to Alipay, the red-packet bills. */
@RunWith(RobolectricTestRunner.class)
public class RedBagTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    /** A user who shared once (0.1) and whose invited friend charged 298 yuan (29.8 in red packets); Alipay bound, payment password 246810. */
    private static long inviter() {
        String phone = TestServer.newLoggedInAccount();
        long me = AuthModel.get().getCurrentUid();
        Families.named("邀请人");
        // Binding Alipay needs an SMS code, so one is sent first and then read back from the test
        // server.
        TestServer.await(CodeModel.get().sendCode(phone, 5));
        TestServer.await(WithdrawModel.get().binderAlipay("red@pay.example", "李四", TestServer.start().smsCode(phone)));
        TestServer.await(UserModel.get().setPayPwd("246810"));
        TestServer.await(UserModel.get().updateCurrentUserInfo());
        // One saved share gives 0.1, and the friend's paid charge of product 4 adds 29.8, for 29.9
        // in all.
        Families.post("usershare/save", "");
        TestServer.newLoggedInAccount();
        long friend = AuthModel.get().getCurrentUid();
        // The friend's profile update names the inviter as sharer, so the charge paid next is
        // rewarded to the inviter.
        Families.post("user/v2/update", "shareUid=" + me);
        Families.post("charge/apply", "chargeProdId=4&payChannel=alipay");
        TestServer.start().payCharge(TestServer.start().lastOrder(friend));
        // Logging back in and refreshing reloads the inviter's cached user, so the screens opened
        // later show his reward.
        TestServer.await(AuthModel.get().login(phone, "secret1"));
        TestServer.await(UserModel.get().updateCurrentUserInfo());
        return me;
    }

    @Test
    public void invitersRewardIsShownAndCashedOut() {
        long me = inviter();
        RedBagActivity page = Families.open(RedBagActivity.class, new Intent());
        // The reward is 0.1 plus 29.8, and one invited friend gives "1人".
        until("reward", () -> "29.9".equals(((TextView) page.findViewById(R.id.tv_red_money)).getText().toString()));
        assertEquals("1人", ((TextView) page.findViewById(R.id.tv_share_count)).getText().toString());
        page.findViewById(R.id.tv_red_rank).performClick();
        assertTrue(started().getStringExtra("url").endsWith("/modules/bonus/rankList.html?uid=" + me));
        Taps.tap(Families.text(page.getWindow().getDecorView(), "红包秘籍"));
        assertTrue(started().getStringExtra("url").contains("/modules/bonus/secret.html"));

        page.findViewById(R.id.tv_withdraw).performClick();
        RedPacketWithdrawActivity withdraw = Families.open(RedPacketWithdrawActivity.class, started());
        RecyclerView tiers = withdraw.findViewById(R.id.recyclerView);
        until("tiers", () -> tiers.getAdapter().getItemCount() == 3);
        until("balance", () -> "29.9".equals(((TextView) withdraw.findViewById(R.id.tv_red_num)).getText().toString()));
        Taps.tap(Families.text(withdraw.getWindow().getDecorView(), "已绑定支付宝"));
        // Alipay is already bound, yet tapping it still opens the bind screen.
        assertEquals(BinderAlipayActivity.class.getName(), started().getComponent().getClassName());
        row(tiers, 1).performClick();
        // Tier 1 cannot be cashed out with this balance, while tier 0 takes 10 and leaves 19.9.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.btn_withdraw_un).getVisibility());
        row(tiers, 0).performClick();
        // The withdrawal asks for confirmation, then for the payment password.
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ExchangeWithdrawTest.password(withdraw, "246810");
        until("cashed out", () -> "19.9".equals(((TextView) withdraw.findViewById(R.id.tv_red_num)).getText().toString()));
        // The server balance is a double, so it is compared with a tolerance of 0.001.
        assertEquals(19.9, TestServer.await(RedPacketModel.get().getRedPacketInfo()).getPacketNum(), 0.001);

        // The first action view of the reward page opens the bills, where row 1 is the friend's
        // charge reward of 29.8.
        Families.actions(page.getWindow().getDecorView()).get(0).performClick();
        RedBagBillsActivity bills = Families.open(RedBagBillsActivity.class, started());
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        until("billed", () -> list.getAdapter().getItemCount() >= 2);
        assertTrue(Start.texts(row(list, 1)).toString(), Start.texts(row(list, 1)).containsAll(java.util.Arrays.asList("好友充值奖励", "+29.8元")));
    }
}
