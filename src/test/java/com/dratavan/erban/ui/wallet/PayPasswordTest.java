/*
 * One Robolectric test of the payment password on ModifyPwdActivity in pay mode: changing it with
 * the old password, then resetting it after the bound phone is checked by SMS. enter fills the old
 * field only when one is given, because the reset path asks only for the new pair.
 * VerifyPhoneActivity's result is handed back to the password screen with receiveResult, since
 * Robolectric does not deliver it.
 */
package com.dratavan.erban.ui.wallet;

import static com.dratavan.erban.family.Families.started;
import static com.dratavan.erban.family.Families.toast;
import static com.dratavan.erban.family.Families.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.setting.VerifyPhoneActivity;
import com.dratavan.erban.ui.widget.SuperEditText;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment password: changed with the old one, or reset after the bound phone is verified. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        Families.closeAll();
    }

    private static void enter(ModifyPwdActivity screen, String old, String pwd) {
        // Passing null skips the old-password field, as the reset after a phone check does.
        if (old != null) screen.<SuperEditText>findViewById(R.id.old_pwd).getEditText().setText(old);
        screen.<SuperEditText>findViewById(R.id.new_pwd).getEditText().setText(pwd);
        screen.<SuperEditText>findViewById(R.id.confirm_pwd).getEditText().setText(pwd);
        screen.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void payPasswordIsChangedWithTheOldOneOrResetAfterAPhoneCheck() {
        String phone = TestServer.newLoggedInAccount();
        Families.named("改密码的人");
        TestServer.await(UserModel.get().setPayPwd("111111"));
        // Refreshing the user after setting the password makes the cached profile show a password
        // is bound before the screen opens.
        TestServer.await(UserModel.get().updateCurrentUserInfo());

        ModifyPwdActivity modify = Families.open(ModifyPwdActivity.class, new Intent().putExtra("type", ModifyPwdActivity.MODE_MODIFY_PAY));
        enter(modify, "999999", "222222");
        // A wrong old password is refused, and the screen stays open for the retry.
        until("refused", () -> "支付密码错误".equals(toast()));
        enter(modify, "111111", "222222");
        until("changed", modify::isFinishing);
        assertEquals("修改成功", toast());

        ModifyPwdActivity forgot = Families.open(ModifyPwdActivity.class, new Intent().putExtra("type", ModifyPwdActivity.MODE_MODIFY_PAY));
        Taps.swipeUp(forgot.getWindow().getDecorView()); // 忘记密码 is below the three fields on a small screen
        Taps.tap(forgot.findViewById(R.id.btn_forget));
        Intent check = started();
        VerifyPhoneActivity verify = Families.open(VerifyPhoneActivity.class, check);
        verify.findViewById(R.id.btn_get_code).performClick();
        // The wait covers both the code existing on the server and the toast, so the code read
        // next is the one just sent.
        until("code sent", () -> TestServer.start().smsCode(phone) != null && toast() != null && toast().contains("验证码已发送"));
        ((EditText) verify.findViewById(R.id.et_code)).setText(TestServer.start().smsCode(phone));
        verify.findViewById(R.id.btn_regist).performClick();
        until("verified", verify::isFinishing);
        // The verify result is delivered by hand; only after it does entering the new pair with no
        // old password finish the screen.
        shadowOf(forgot).receiveResult(check, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        enter(forgot, null, "333333");
        // The check below calls resetPayPwd with 333333 as the old password, so it tests that the
        // reset was stored.
        until("reset", forgot::isFinishing);
        // the server now takes the new password
        TestServer.await(UserModel.get().resetPayPwd("333333", "444444"));
    }
}
