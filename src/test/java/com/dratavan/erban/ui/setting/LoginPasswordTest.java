/*
 * Drives ModifyPwdActivity in MODE_MODIFY_LOGIN against the test server. One test walks the modify
 * form through each refusal before a successful change: a short new password, then a mismatch,
 * then a wrong old password. The other test gives a WeChat account a phone without any screen and
 * then sets its first password. Each change is proven by logging in with the phone and the new
 * password through TestServer.await. The class logs out after its last test, so the next class
 * starts with no user.
 */
package com.dratavan.erban.ui.setting;

import static com.dratavan.erban.ui.login.Screens.click;
import static com.dratavan.erban.ui.login.Screens.toast;
import static com.dratavan.erban.ui.login.Screens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.ui.login.Screens;
import com.dratavan.erban.ui.widget.SuperEditText;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.code.CodeModel;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import erbanserver.ErbanServer;

/** Modifying the login password, or setting one for an account that has none. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

    /**
     * Set once in server(); setLoginPasswordOfAWechatAccount reads the SMS code from it.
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

    private static ModifyPwdActivity screen() {
        // Every screen here opens in login-password mode through the type extra.
        return Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent().putExtra("type", ModifyPwdActivity.MODE_MODIFY_LOGIN)).setup().get();
    }

    private static void fill(ModifyPwdActivity screen, int id, String text) {
        ((SuperEditText) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void modifyLoginPassword() {
        String phone = Screens.completeAccount();
        ModifyPwdActivity modify = screen();
        fill(modify, R.id.old_pwd, "secret1");
        // Five characters: refused by the length check even though the confirmation matches.
        fill(modify, R.id.new_pwd, "12345");
        fill(modify, R.id.confirm_pwd, "12345");
        click(modify, R.id.btn_commit);
        toast("密码不能少于6位");
        fill(modify, R.id.new_pwd, "newpass2");
        click(modify, R.id.btn_commit);
        // The length check passes now, so the mismatch with the still five-character confirmation
        // is reported.
        toast("两次密码不一致");
        fill(modify, R.id.confirm_pwd, "newpass2");
        fill(modify, R.id.old_pwd, "notmine");
        click(modify, R.id.btn_commit);
        // Both form checks pass now, so only the wrong old password is left to refuse.
        toast("原密码错误");
        fill(modify, R.id.old_pwd, "secret1");
        click(modify, R.id.btn_commit);
        toast("修改成功");
        until(modify::isFinishing);
        // Logging in with the new password proves the change reached the server.
        TestServer.await(AuthModel.get().login(phone, "newpass2"));
    }

    @Test
    public void setLoginPasswordOfAWechatAccount() {
        Screens.completeWechatAccount();
        // For a positive nanoTime the suffix runs from 10000000 to 99999998, so the phone always
        // has eleven digits.
        String phone = "134" + (10000000 + System.nanoTime() % 89999999);
        // Sends a code to the phone through CodeModel, then binds the phone with the code the
        // server issued, with no screen involved.
        TestServer.await(CodeModel.get().sendCode(phone, 4));
        TestServer.await(AuthModel.get().bindPhone(phone, server.smsCode(phone)));
        // Waits for the current user's info before the screen is built.
        TestServer.await(UserModel.get().getUserInfo(AuthModel.get().getCurrentUid(), true));

        ModifyPwdActivity set = screen();
        // With no password set yet, the old-password field is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.old_pwd).getVisibility());
        fill(set, R.id.new_pwd, "firstpw1");
        fill(set, R.id.confirm_pwd, "firstpw1");
        click(set, R.id.btn_commit);
        toast("修改成功");
        until(set::isFinishing);
        TestServer.await(AuthModel.get().login(phone, "firstpw1"));
        // set once: the screen now modifies it
        TestServer.await(UserModel.get().getUserInfo(AuthModel.get().getCurrentUid(), true));
        // After the info is fetched again, a newly built screen shows the old-password field.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.old_pwd).getVisibility());
    }
}
