/*
 * Walks the registration and password-reset screens with the Screens helpers. click clears toast
 * state, type sets field text, toast and until wait for a result, and opened checks and builds the
 * screen the last one started. SMS codes are read from the test server by phone, so a code must be
 * requested before it is read. Phone numbers come from the clock so repeated runs do not hit
 * numbers already registered.
 */
package com.dratavan.erban.ui.login;

import static com.dratavan.erban.ui.login.Screens.click;
import static com.dratavan.erban.ui.login.Screens.opened;
import static com.dratavan.erban.ui.login.Screens.toast;
import static com.dratavan.erban.ui.login.Screens.type;
import static com.dratavan.erban.ui.login.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import erbanserver.ErbanServer;

/** Registering by phone and SMS code, and resetting a forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Kept from start() so tests can read the SMS code it issued for a phone.
     */
    private static ErbanServer server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    // the next test class starts with no one logged in
    @AfterClass
    public static void logOut() {
        AuthModel.get().logout();
    }

    private static LoginActivity loginScreen() {
        // Logs out first so the login screen opens as a signed-out user sees it.
        AuthModel.get().logout();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void registerBySmsCodeLogsIn() {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_register);
        RegisterActivity register = opened(login, RegisterActivity.class);
        // nanoTime % 89999999 lies in 0..89999998, so the tail is 10000000..99999998 and the phone
        // has 11 digits; a remainder of 5 gives 13910000005.
        String phone = "139" + (10000000 + System.nanoTime() % 89999999);
        type(register, R.id.et_phone, phone);
        assertEquals("获取验证码", ((TextView) register.findViewById(R.id.btn_get_code)).getText().toString());
        click(register, R.id.btn_get_code);
        toast("验证码已发送到您的手机，请注意查收");
        type(register, R.id.et_psw, "secret2");
        type(register, R.id.et_code, server.smsCode(phone));
        // With phone, password and code all filled, the register button must be enabled.
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        click(register, R.id.btn_register);
        until(register::isFinishing);
        // A nonzero uid shows that registering also logged the new account in.
        assertNotEquals(0, AuthModel.get().getCurrentUid());

        // the phone is taken now
        RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(second, R.id.et_phone, phone);
        click(second, R.id.btn_get_code);
        toast("该手机号已注册");
    }

    @Test
    public void wrongCodeIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = "137" + (10000000 + System.nanoTime() % 89999999);
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_get_code);
        toast("验证码已发送到您的手机，请注意查收");
        type(register, R.id.et_psw, "secret2");
        // Picks a code that surely differs from the real one: 54321 if the real code is 12345,
        // otherwise 12345.
        type(register, R.id.et_code, server.smsCode(phone).equals("12345") ? "54321" : "12345");
        click(register, R.id.btn_register);
        toast("验证码错误");
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgotPasswordResetBySms() {
        // The reset needs a registered phone; loginScreen then logs it out.
        String phone = TestServer.newLoggedInAccount();
        LoginActivity login = loginScreen();
        click(login, R.id.btn_forget);
        ForgetPswActivity forget = opened(login, ForgetPswActivity.class);
        type(forget, R.id.et_phone, phone);
        assertEquals("获取验证码", ((TextView) forget.findViewById(R.id.btn_get_code)).getText().toString());
        click(forget, R.id.btn_get_code);
        toast("验证码已发送到您的手机，请注意查收");
        type(forget, R.id.et_psw, "newpass1");
        type(forget, R.id.et_code, server.smsCode(phone));
        click(forget, R.id.btn_modify);
        toast("重置密码成功！");
        assertTrue(forget.isFinishing());
        // Logging in through the model with the new password shows the server stored it.
        TestServer.await(AuthModel.get().login(phone, "newpass1"));
        assertNotEquals(0, AuthModel.get().getCurrentUid());
    }

    @Test
    public void forgotPasswordOfUnknownPhone() {
        AuthModel.get().logout();
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        // Relies on this number never having been registered on the test server.
        type(forget, R.id.et_phone, "13600000001");
        click(forget, R.id.btn_get_code);
        toast("该手机号未注册");
    }
}
