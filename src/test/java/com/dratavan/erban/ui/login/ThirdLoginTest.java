/*
 * Drives the login screen through WeChat and QQ sign-in under Robolectric against the test server,
 * using ShareSDK test accounts for the third-party side. With no test account set, a tap ends in a
 * cancel toast and the screen stays open. With an account set, the screen finishes and AuthModel
 * holds a user. The @After hook clears both test accounts and logs out, and loginScreen logs out
 * again before building each screen, so every screen starts with no logged-in user. QQ goes
 * through a member-type choice screen: the new-member choice logs in at once, while the old-member
 * choice first binds the QQ account to an existing phone account.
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

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.xchat_android_core.auth.AuthModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** WeChat and QQ login from the login screen: cancelled without an account, logged in with a test's own. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class; every test here talks to this server.
        TestServer.start();
    }

    @After
    public void noAccounts() {
        // Null fields clear the WeChat test account, so an account set by one test cannot turn the
        // next test's cancel into a login.
        ShareSDK.setTestAccount(Wechat.NAME, null, null, null, null);
        ShareSDK.setTestAccount(QQ.NAME, null, null, null, null);
        AuthModel.get().logout();
    }

    private static LoginActivity loginScreen() {
        // Logs out first, so a screen built after an earlier login in the same test, as in
        // wechatWithAccountLogsIn, starts with no user.
        AuthModel.get().logout();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void wechatWithoutAccountEndsInCancel() {
        LoginActivity login = loginScreen();
        click(login, R.id.img_wx_loging);
        // Without a test account the WeChat step ends as a cancel: the screen stays open and the
        // uid stays 0.
        toast("微信登录取消");
        assertFalse(login.isFinishing());
        assertEquals(0, AuthModel.get().getCurrentUid());
    }

    @Test
    public void wechatWithAccountLogsIn() {
        ShareSDK.setTestAccount(Wechat.NAME, "wx-open-1", "wx-union-1", "tok", "微信昵称");
        LoginActivity login = loginScreen();
        click(login, R.id.img_wx_loging);
        // Polls until the screen closes, which the test treats as the login having gone through.
        until(login::isFinishing);
        long uid = AuthModel.get().getCurrentUid();
        assertNotEquals(0, uid);
        assertTrue(AuthModel.get().isImLogin());
        assertEquals("微信昵称", AuthModel.get().getThirdUserInfo().getUserName());
        // the same WeChat account comes back to the same user
        LoginActivity again = loginScreen();
        click(again, R.id.img_wx_loging);
        until(again::isFinishing);
        assertEquals(uid, AuthModel.get().getCurrentUid());
    }

    @Test
    public void qqNewMember() {
        LoginActivity login = loginScreen();
        // Waits until tv_login_tip exists and shows some text before the QQ tap is made.
        until(() -> login.findViewById(R.id.tv_login_tip) != null && ((android.widget.TextView) login.findViewById(R.id.tv_login_tip)).length() > 0);
        click(login, R.id.img_qq_loging);
        // Tapping QQ does not log in directly; it opens the member-type choice, which the rest of
        // this test drives.
        QQLoginSelectMemberTypeActivity select = opened(login, QQLoginSelectMemberTypeActivity.class);
        click(select, R.id.tv_tutu_member);
        toast("QQ登录取消");
        // With no QQ account the choice screen stays open, so the same screen can be tapped again
        // once an account is set.
        assertFalse(select.isFinishing());

        ShareSDK.setTestAccount(QQ.NAME, "qq-open-1", "qq-union-1", "tok", "QQ昵称");
        click(select, R.id.tv_tutu_member);
        until(select::isFinishing);
        assertNotEquals(0, AuthModel.get().getCurrentUid());
    }

    @Test
    public void qqOldMemberBindsThenLogsStraightIn() {
        // Creates and logs in a phone account so its uid can be read before logging out; the bind
        // later has to land on this same uid.
        String phone = TestServer.newLoggedInAccount();
        long uid = AuthModel.get().getCurrentUid();
        ShareSDK.setTestAccount(QQ.NAME, "qq-old-1", "qq-old-union", "tok", "老用户");
        QQLoginSelectMemberTypeActivity select = Robolectric.buildActivity(QQLoginSelectMemberTypeActivity.class).setup().get();
        // Logged out only after the choice screen is built, so the bind below has to log the user
        // back in.
        AuthModel.get().logout();
        click(select, R.id.tv_erban_member);
        until(select::isFinishing);
        ErbanQQMemberBindAndLoginActivity bind = opened(select, ErbanQQMemberBindAndLoginActivity.class);
        click(bind, R.id.btn_login);
        toast("请输入账号");
        type(bind, R.id.et_account, phone);
        // A wrong password is refused first; secret1 is the password the tests use to log phone
        // accounts in.
        type(bind, R.id.et_password, "wrong12");
        click(bind, R.id.btn_login);
        toast("账号或密码错误");
        type(bind, R.id.et_password, "secret1");
        click(bind, R.id.btn_login);
        until(bind::isFinishing);
        assertEquals(uid, AuthModel.get().getCurrentUid());

        // now bound: the old-member choice logs the QQ account straight into that user
        AuthModel.get().logout();
        // With the QQ account now bound, the old-member choice finishes without the bind screen
        // and yields the same uid.
        QQLoginSelectMemberTypeActivity again = Robolectric.buildActivity(QQLoginSelectMemberTypeActivity.class).setup().get();
        click(again, R.id.tv_erban_member);
        until(again::isFinishing);
        assertEquals(uid, AuthModel.get().getCurrentUid());
    }
}
