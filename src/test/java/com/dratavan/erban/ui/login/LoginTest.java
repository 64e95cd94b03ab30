/*
 * Drives the real LoginActivity against the test server. Each UI test builds a fresh screen, fills
 * the account and password fields and clicks. It then calls TestServer.idle in a loop capped at 30
 * seconds until the expected result shows, and asserts on the screen and on AuthModel.
 * TestServer.newLoggedInAccount leaves its new account logged in, so tests log out before typing,
 * and the class logs out at the end so AuthModel's shared session does not reach later classes.
 */
package com.dratavan.erban.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone login on the login screen, its pages, and the model path it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    // the next test class starts with no one logged in
    @AfterClass
    public static void logOut() {
        AuthModel.get().logout();
    }

    /**
     * setup() creates, starts and resumes the activity before its fields are filled, and setText
     * runs any text watchers on the fields as typing would.
     */
    private static LoginActivity typeIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    @Test
    public void phoneAndPasswordLogIn() {
        String phone = TestServer.newLoggedInAccount();
        // Read before logging out, because after logout the current uid reads 0, as the
        // wrong-password test checks.
        long uid = AuthModel.get().getCurrentUid();
        AuthModel.get().logout();
        // Relies on newLoggedInAccount having given the account this password.
        LoginActivity login = typeIn(phone, "secret1");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        // Each pass lets queued work run through TestServer.idle; the loop ends as soon as the
        // screen finishes or 30 s pass, and the assertions below then tell which.
        for (long end = System.currentTimeMillis() + 30000; !login.isFinishing() && System.currentTimeMillis() < end; ) TestServer.idle();
        assertTrue(login.isFinishing());
        // The uid from before logout shows the screen logged back in to the existing account
        // rather than making a new one.
        assertEquals(uid, AuthModel.get().getCurrentUid());
        assertTrue(AuthModel.get().isImLogin());
    }

    @Test
    public void wrongPasswordKeepsTheScreen() {
        String phone = TestServer.newLoggedInAccount();
        AuthModel.get().logout();
        LoginActivity login = typeIn(phone, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        // Waits on the latest toast rather than on the screen, because a refused login leaves the
        // screen open.
        for (long end = System.currentTimeMillis() + 30000; !"账号或密码错误".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) TestServer.idle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, AuthModel.get().getCurrentUid());
    }

    @Test
    public void shortPasswordDisablesLogin() {
        // Five characters is one short of the six the password rule needs, so the button stays
        // disabled and nothing reaches the server.
        LoginActivity login = typeIn("13800000000", "12345");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
    }

    /** A login through AuthModel against the server, and the user read back through UserModel. */
    @Test
    public void modelLoginThenUserInfo() {
        String phone = TestServer.newLoggedInAccount();
        // await blocks until the model's result arrives and returns it, so this reads back the
        // user that newLoggedInAccount just logged in.
        UserInfo user = TestServer.await(UserModel.get().getUserInfo(AuthModel.get().getCurrentUid(), true));
        assertEquals(AuthModel.get().getCurrentUid(), user.getUid());
        assertEquals(phone, user.getPhone());
        assertTrue(user.isBindPhone());
    }

    @Test
    public void tipsAndProtocolPages() {
        LoginActivity login = typeIn("", "");
        // The tip is empty right after start, so this waits for it to be non-empty before reading
        // it.
        for (long end = System.currentTimeMillis() + 30000; ((android.widget.TextView) login.findViewById(R.id.tv_login_tip)).length() == 0 && System.currentTimeMillis() < end; ) TestServer.idle();
        assertEquals("(登录即表示同意用户协议)", ((android.widget.TextView) login.findViewById(R.id.tv_login_tip)).getText().toString());
        login.findViewById(R.id.tv_login_tip).performClick();
        // getNextStartedActivity hands each started intent out once, so the protocol click below
        // yields its own intent next.
        Intent tips = shadowOf(login).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(UriProvider.JAVA_WEB_URL + "/modules/rule/login_tips.html", tips.getStringExtra("url"));
        login.findViewById(R.id.tv_protocol).performClick();
        assertEquals(UriProvider.getUserProtocolUrl(), shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        // the page itself opens on the server's page
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, tips).setup().get();
        assertFalse(page.isFinishing());
    }
}
