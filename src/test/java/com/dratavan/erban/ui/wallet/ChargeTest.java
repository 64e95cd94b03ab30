/*
 * Robolectric tests of recharging gold against a TestServer, using the Families helpers to open
 * screens, read toasts and dialogs, and wait. An Alipay charge runs from ChargeActivity into a
 * PaymentActivity whose result pay feeds back by hand, and gold is credited only after the server
 * is told the order was paid. The After hook clears the Alipay test status and closes screens, so
 * each test starts with a payment that ends cancelled and with no activity open.
 */
package com.dratavan.erban.ui.wallet;

import static com.dratavan.erban.family.Families.dialog;
import static com.dratavan.erban.family.Families.row;
import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.bills.activities.ChargeBillsActivity;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.pay.CDKEYChargeActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.pay.ChargeDialog;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.PaymentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recharging gold: a product paid with Alipay (credited only once the payment arrives), a CD key, the charge bills. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        // With the status cleared, a payment ends in "已取消充值", the case the first pay in the Alipay
        // test relies on.
        PayTask.setTestResultStatus(null);
        Families.closeAll();
    }

    private static double gold() {
        // Gold is read from the server's wallet, not from the screen, so it shows what was
        // actually credited.
        return TestServer.await(PayModel.get().getWalletInfo(AuthModel.get().getCurrentUid())).getGoldNum();
    }

    /** Taps charge: the payment screen runs against Alipay and hands its result back to the charge screen. */
    private static void pay(ChargeActivity charge) {
        Taps.tap(charge.findViewById(R.id.tv_charge));
        // Robolectric does not run a started activity, so the started intent is opened by hand and
        // its result delivered back; without receiveResult the charge screen would never see the
        // outcome.
        Intent request = started();
        assertEquals(PaymentActivity.class.getName(), request.getComponent().getClassName());
        PaymentActivity payment = Families.open(PaymentActivity.class, request);
        // Finishing marks that the payment screen has set its result, cancelled or paid.
        until("paid or not", payment::isFinishing);
        shadowOf(charge).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    @Test
    public void rechargeWithAlipayIsCreditedOnlyWhenThePaymentArrives() {
        TestServer.newLoggedInAccount();
        long me = AuthModel.get().getCurrentUid();
        ChargeActivity charge = Families.open(ChargeActivity.class, new Intent());
        RecyclerView products = charge.findViewById(R.id.recyclerView);
        // Four products load; row 0 is picked and ll_zfb chooses Alipay before each pay.
        until("products", () -> products.getAdapter().getItemCount() == 4);
        row(products, 0).performClick();
        Taps.tap(charge.findViewById(R.id.ll_zfb));

        pay(charge);
        assertEquals("已取消充值", toast());
        assertEquals(0, gold(), 0);

        PayTask.setTestResultStatus("9000");
        pay(charge);
        assertEquals("充值成功", toast());
        // With the status set to "9000" the app toasts "充值成功" but credits nothing: gold stays 0
        // until payCharge marks the last order paid, after which both the screen and the wallet
        // show 60.
        assertEquals(0, gold(), 0);
        TestServer.start().payCharge(TestServer.start().lastOrder(me));
        until("gold shown", () -> ((TextView) charge.findViewById(R.id.tv_gold)).getText().toString().contains("60"));
        assertEquals(60, gold(), 0);

        // The first action view in the window opens the charge bills.
        Families.actions(charge.getWindow().getDecorView()).get(0).performClick();
        ChargeBillsActivity bills = Families.open(ChargeBillsActivity.class, started());
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        until("the charge billed", () -> list.getAdapter().getItemCount() >= 2);
        // Row 1 is the 60-gold charge, and its first two texts are the product and the amount.
        assertEquals("[充值60金币, 60金币]", Start.texts(row(list, 1)).subList(0, 2).toString());
    }

    @Test
    public void pushedWalletKeepsFractionalGold() {
        TestServer.newLoggedInAccount();
        // A 0.5 code plus a charge of product "1" paid on the server must add up to 60.5 in the
        // pushed wallet, not a rounded 60.
        TestServer.start().addRedeemCode("CDKEY-HALF", 0.5);
        TestServer.await(PayModel.get().requestCDKeyCharge("CDKEY-HALF"));
        TestServer.await(PayModel.get().requestCharge(RuntimeEnvironment.getApplication(), "1", "alipay"));
        TestServer.start().payCharge(TestServer.start().lastOrder(AuthModel.get().getCurrentUid()));
        // This polls the wallet the app caches, which changes only when the server pushes it, not
        // the wallet fetched from the server.
        until("wallet pushed", () -> PayModel.get().getCurrentWalletInfo().getGoldNum() >= 60);
        assertEquals(60.5, PayModel.get().getCurrentWalletInfo().getGoldNum(), 0);
    }

    @Test
    public void cdKeyRedeemsOnce() {
        TestServer.newLoggedInAccount();
        TestServer.start().addRedeemCode("CDKEY-500", 500);
        ChargeActivity charge = Families.open(ChargeActivity.class, new Intent());
        charge.findViewById(R.id.layout_cd_key_charge).performClick();
        Families.text(dialog().getWindow().getDecorView(), "兑换码充值").performClick();
        CDKEYChargeActivity cdKey = Families.open(CDKEYChargeActivity.class, started());
        cdKey.findViewById(R.id.btn_charge).performClick();
        // An empty code is refused on the device with "兑换码为空".
        assertEquals("兑换码为空", toast());
        ((EditText) cdKey.findViewById(R.id.cd_key_edit)).setText("CDKEY-500");
        cdKey.findViewById(R.id.btn_charge).performClick();
        // A redeemed code opens a ChargeDialog that shows the gold credited.
        until("redeemed", () -> dialog() instanceof ChargeDialog);
        assertEquals("500金币", ((TextView) dialog().findViewById(R.id.gold_text)).getText().toString());
        assertEquals(500, gold(), 0);
        ((EditText) cdKey.findViewById(R.id.cd_key_edit)).setText("CDKEY-500");
        cdKey.findViewById(R.id.btn_charge).performClick();
        // Using the same code again is refused, and gold stays at 500.
        until("refused", () -> "兑换码无效或已使用".equals(toast()));
        assertEquals(500, gold(), 0);
    }
}
