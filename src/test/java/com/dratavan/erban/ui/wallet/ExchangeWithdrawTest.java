/*
 * Robolectric tests of spending diamonds, either exchanging them for gold or cashing them out to
 * Alipay, each behind the payment password. Both tests start from WalletTest.richUser, whose
 * diamond tab shows 260.00, and reach that tab through diamondTab. Screens that taps start are
 * opened by hand from the started intent. The password prompt is filled through password, which
 * waits for the fragment tagged "PassWordFragment". wallet and password are package-visible, and
 * RedBagTest reuses password.
 */
package com.dratavan.erban.ui.wallet;

import static com.dratavan.erban.family.Families.dialog;
import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.bills.activities.WithdrawBillsActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.widget.SuperEditText;
import com.dratavan.erban.ui.widget.password.PasswordFragment;
import com.dratavan.erban.ui.withdraw.BinderAlipayActivity;
import com.dratavan.erban.ui.withdraw.WithdrawActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Diamonds: exchanged for gold or cashed out to a bound Alipay account, both behind the payment password. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeWithdrawTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    static WalletInfo wallet() {
        // Reading from the server after each step makes the asserts see the committed balances.
        return TestServer.await(PayModel.get().getWalletInfo(AuthModel.get().getCurrentUid()));
    }

    /** The wallet's diamond tab. */
    static View diamondTab() {
        WalletActivity wallet = Families.open(WalletActivity.class, new Intent());
        // Page index 1 is the diamond tab, and waiting for "260.00" confirms it shows the rich
        // user's balance.
        wallet.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        View root = wallet.getWindow().getDecorView();
        until("diamonds", () -> Start.texts(root).contains("260.00"));
        return root;
    }

    /** Types the payment password into the prompt the screen shows. */
    static void password(FragmentActivity screen, String pwd) {
        until("password asked", () -> screen.getSupportFragmentManager().findFragmentByTag("PassWordFragment") != null);
        PasswordFragment prompt = (PasswordFragment) screen.getSupportFragmentManager().findFragmentByTag("PassWordFragment");
        // idle lets pending work settle once the prompt is up; no confirm tap follows, so setting
        // the text of the prompt's second child is what the tests rely on to submit the password.
        TestServer.idle();
        ((EditText) ((android.view.ViewGroup) prompt.getView()).getChildAt(1)).setText(pwd);
    }

    static void setPayPassword(ModifyPwdActivity set, String first, String second) {
        set.<SuperEditText>findViewById(R.id.new_pwd).getEditText().setText(first);
        set.<SuperEditText>findViewById(R.id.confirm_pwd).getEditText().setText(second);
        // Both fields are filled before commit, so each validation case sees a full pair.
        Taps.tap(set.findViewById(R.id.btn_commit));
    }

    @Test
    public void diamondsAreExchangedForGoldOnceAPaymentPasswordIsSet() {
        WalletTest.richUser();
        // The rate fetched here is what the exchange screen converts diamonds with.
        TestServer.await(InitialModel.get().init(false)); // the exchange rate, as the app's start fetches it
        View tab = diamondTab();
        tab.findViewById(R.id.wallet_jewel_exchange).performClick();
        Intent ask = started();
        // With no payment password set, the exchange button starts ModifyPwdActivity with type 3
        // instead of the exchange screen.
        assertEquals(3, ask.getIntExtra("type", 0));
        ModifyPwdActivity set = Families.open(ModifyPwdActivity.class, ask);
        // A mismatched pair and then a five-digit pair are refused with toasts before a matching
        // six-digit pair is accepted.
        setPayPassword(set, "123456", "654321");
        assertEquals("两次密码不一致", toast());
        setPayPassword(set, "12345", "12345");
        assertEquals("密码长度必须为6位", toast());
        setPayPassword(set, "123456", "123456");
        until("set", set::isFinishing);
        // The screen closing is not enough: the cached login user must report a bound password
        // before the exchange button opens ExchangeGoldActivity.
        until("known to the app", () -> UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd());

        tab.findViewById(R.id.wallet_jewel_exchange).performClick();
        ExchangeGoldActivity exchange = Families.open(ExchangeGoldActivity.class, started());
        EditText amount = exchange.findViewById(R.id.gew_exchange_number);
        amount.setText("105");
        // 105, and a number too long for a long, both leave confirm disabled, while 300 can be
        // submitted but is refused with a toast because only 260 diamonds exist.
        assertTrue(!exchange.findViewById(R.id.confirm_exchange).isEnabled());
        amount.setText("100000000000000000000"); // more digits than a long holds
        assertTrue(!exchange.findViewById(R.id.confirm_exchange).isEnabled());
        amount.setText("300");
        exchange.findViewById(R.id.confirm_exchange).performClick();
        assertEquals("钻石数量少于兑换数量", toast());
        amount.setText("100");
        // At the rate fetched by init, 100 diamonds show as 100 gold.
        assertEquals("100金币", ((TextView) exchange.findViewById(R.id.gold_exchange_number)).getText().toString());
        exchange.findViewById(R.id.confirm_exchange).performClick();
        password(exchange, "000000");
        // The server refuses the wrong password, so the amount is entered again before the retry.
        until("wrong password", () -> "支付密码错误".equals(toast()));
        amount.setText("100");
        exchange.findViewById(R.id.confirm_exchange).performClick();
        password(exchange, "123456");
        until("exchanged", () -> "兑换成功".equals(toast()));
        assertEquals(160, wallet().getDiamondNum(), 0);
        // 260 minus 100 leaves 160 diamonds, and gold rises by 100 to 1100.
        assertEquals(1100, wallet().getGoldNum(), 0);
        amount.setText("200"); // more than the 160 left
        assertTrue(!exchange.findViewById(R.id.confirm_exchange).isEnabled());
    }

    @Test
    public void diamondsAreCashedOutToABoundAlipayAccount() {
        WalletTest.richUser();
        // Setting the password directly and then refreshing the user skips the set-password
        // screen.
        TestServer.await(UserModel.get().setPayPwd("135790"));
        TestServer.await(UserModel.get().updateCurrentUserInfo());
        View tab = diamondTab();
        tab.findViewById(R.id.wallet_jewel_tixian).performClick();
        WithdrawActivity withdraw = Families.open(WithdrawActivity.class, started());
        RecyclerView products = withdraw.findViewById(R.id.recyclerView);
        until("products", () -> products.getAdapter().getItemCount() == 3);
        // Three products load, and a visible rly_binder shows that no Alipay account is bound yet.
        until("not bound", () -> withdraw.findViewById(R.id.rly_binder).getVisibility() == View.VISIBLE);

        Taps.tap(Families.text(withdraw.getWindow().getDecorView(), "绑定支付宝"));
        BinderAlipayActivity bind = Families.open(BinderAlipayActivity.class, started());
        // The bind button stays hidden until the form is filled; it shows once the account, name
        // and code are entered.
        assertEquals(View.GONE, bind.findViewById(R.id.btn_binder_request).getVisibility());
        Families.text(bind.getWindow().getDecorView(), "获取验证码").performClick();
        String phone = UserModel.get().getCacheLoginUserInfo().getPhone();
        // The notice masks the phone, keeping its first three digits and everything from the
        // eighth on; 13800001234 reads "138****1234".
        until("code sent", () -> ("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7))
                .equals(((TextView) bind.findViewById(R.id.tv_send_sms_code_result)).getText().toString()));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("alipay@pay.example");
        ((EditText) bind.findViewById(R.id.et_name)).setText("张三");
        ((EditText) bind.findViewById(R.id.et_smscode)).setText("00000");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.btn_binder_request).getVisibility());
        bind.findViewById(R.id.btn_binder_request).performClick();
        // A wrong code is refused with a toast that mentions the code, and the real one is then
        // read from the test server.
        until("wrong code", () -> toast() != null && toast().contains("验证码"));
        ((EditText) bind.findViewById(R.id.et_smscode)).setText(TestServer.start().smsCode(phone));
        bind.findViewById(R.id.btn_binder_request).performClick();
        until("bound", bind::isFinishing);
        // Once bound, the withdraw screen shows the account it will pay out to.
        until("account shown", () -> "alipay@pay.example".equals(((TextView) withdraw.findViewById(R.id.tv_user_zhifubao)).getText().toString()));

        row(products, 0).performClick();
        // Withdrawing asks for confirmation first and then for the payment password.
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        password(withdraw, "135790");
        until("cashed out", () -> "提现成功".equals(toast()));
        // Product 0 is 200 diamonds, so 260 leaves 60.
        assertEquals(60, wallet().getDiamondNum(), 0);
        row(products, 0).performClick(); // 200 diamonds again, with 60 left
        // With 60 left, the 200 product cannot be afforded: btn_withdraw is hidden and
        // btn_withdraw_un shows instead.
        assertEquals(View.GONE, withdraw.findViewById(R.id.btn_withdraw).getVisibility());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.btn_withdraw_un).getVisibility());

        Families.actions(withdraw.getWindow().getDecorView()).get(0).performClick();
        WithdrawBillsActivity bills = Families.open(WithdrawBillsActivity.class, started());
        // The bills list lives in the activity's first fragment, not in the activity's own layout.
        RecyclerView list = bills.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        until("billed", () -> list.getAdapter().getItemCount() >= 2);
        // Row 1 is the withdrawal of 200 diamonds for 20 yuan, and the message argument prints
        // that row's texts if the check fails.
        assertTrue(Start.texts(row(list, 1)).toString(), Start.texts(row(list, 1)).containsAll(java.util.Arrays.asList("提现200.0钻石", "+20.0元")));
    }
}
