/*
 * Exercises phone binding against the test server. The tests cover binding a first phone to a
 * WeChat account, refusing a phone that belongs to another account, changing a bound phone in two
 * steps on VerifyPhoneActivity, and the reset-pay-password path out of that screen. Each test sets
 * up its own account through Screens and reads the SMS code the server issued for a phone with
 * server.smsCode. Results are checked both on screen and in the user info that me() fetches. The
 * server handle sits in a static field set once before the class runs, and the class logs out
 * after its last test.
 */
package com.dratavan.erban.ui.setting;

import static com.dratavan.erban.ui.login.Screens.click;
import static com.dratavan.erban.ui.login.Screens.opened;
import static com.dratavan.erban.ui.login.Screens.toast;
import static com.dratavan.erban.ui.login.Screens.type;
import static com.dratavan.erban.ui.login.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.Screens;
import com.dratavan.erban.ui.login.ShowBindPhoneActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import erbanserver.ErbanServer;

/** Binding a phone to the account, showing it, and changing it after verifying the old one. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    /**
     * Set in server() before any test runs; the tests read SMS codes from it.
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

    private static String newPhone() {
        // For a positive nanoTime the remainder is 0 to 89999998, so the suffix is 10000000 to
        // 99999998, always eight digits; a remainder of 12345 gives 10012345 and the phone
        // 13510012345, eleven digits that change from run to run.
        return "135" + (10000000 + System.nanoTime() % 89999999);
    }

    private static UserInfo me() {
        // Asks UserModel for the logged-in user's info and blocks on the answer with
        // TestServer.await.
        return TestServer.await(UserModel.get().getUserInfo(AuthModel.get().getCurrentUid(), true));
    }

    /** Closes the success dialog the screen shows, as a person taps its close button. */
    private static void closeSuccessDialog(android.support.v4.app.FragmentActivity screen) {
        // The dialog may not be attached right after the tap, so this polls the fragment manager
        // for the bindSuccess tag before casting the fragment to DialogFragment.
        until(() -> screen.getSupportFragmentManager().findFragmentByTag("bindSuccess") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("bindSuccess");
        dialog.getDialog().findViewById(R.id.tv_dialog_close).performClick();
    }

    private static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bindPhoneThenShowIt() {
        Screens.completeWechatAccount();
        String phone = newPhone();
        BinderPhoneActivity bind = Robolectric.buildActivity(BinderPhoneActivity.class).setup().get();
        // On an empty form the bind button starts disabled.
        assertFalse(bind.findViewById(R.id.btn_binder_request).isEnabled());
        assertEquals("获取验证码", label(bind, R.id.btn_get_code));
        assertEquals("绑定", label(bind, R.id.btn_binder_request));
        type(bind, R.id.et_phone, "12345");
        click(bind, R.id.btn_get_code);
        // A five-digit number is refused with this toast.
        assertEquals("请输入正确的手机号码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.btn_get_code);
        toast("验证码已发送到您的手机，请注意查收");
        // The code typed is the one the server issued for this phone.
        type(bind, R.id.et_smscode, server.smsCode(phone));
        click(bind, R.id.btn_binder_request);
        closeSuccessDialog(bind);
        assertTrue(bind.isFinishing());
        // The screen finishes with RESULT_OK, and the server then holds the phone and reports it
        // bound.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(phone, me().getPhone());
        assertTrue(me().isBindPhone());

        // A freshly built ShowBindPhoneActivity displays the newly bound phone.
        ShowBindPhoneActivity show = Robolectric.buildActivity(ShowBindPhoneActivity.class).setup().get();
        assertEquals(phone, ((TextView) show.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void phoneOfAnotherAccountIsRefused() {
        // The first account's phone is the taken one; completeWechatAccount then switches to a
        // WeChat account, which tries to bind it.
        String taken = TestServer.newLoggedInAccount();
        Screens.completeWechatAccount();
        BinderPhoneActivity bind = Robolectric.buildActivity(BinderPhoneActivity.class).setup().get();
        type(bind, R.id.et_phone, taken);
        click(bind, R.id.btn_get_code);
        // The code is still sent for a taken phone; the refusal comes only at the bind step, and
        // the screen stays open.
        toast("验证码已发送到您的手机，请注意查收");
        type(bind, R.id.et_smscode, server.smsCode(taken));
        click(bind, R.id.btn_binder_request);
        toast("该手机号已绑定其他账号");
        assertFalse(bind.isFinishing());
    }

    @Test
    public void changeBoundPhoneAfterVerifyingTheOld() {
        String old = Screens.completeAccount();
        String phone = newPhone();
        ShowBindPhoneActivity show = Robolectric.buildActivity(ShowBindPhoneActivity.class).setup().get();
        click(show, R.id.tv_change_phone);
        VerifyPhoneActivity verify = opened(show, VerifyPhoneActivity.class);
        // the code goes to the bound phone, which cannot be edited
        assertEquals(old, ((TextView) verify.findViewById(R.id.et_phone)).getText().toString());
        assertFalse(verify.findViewById(R.id.et_phone).isEnabled());
        assertEquals("获取验证码", label(verify, R.id.btn_get_code));
        assertEquals("下一步", label(verify, R.id.btn_regist));
        click(verify, R.id.btn_get_code);
        toast("验证码已发送到您的手机，请注意查收");
        // A wrong five-digit code is refused, and the screen stays on the first step.
        type(verify, R.id.et_code, "00000");
        click(verify, R.id.btn_regist);
        toast("验证码错误");
        type(verify, R.id.et_code, server.smsCode(old));
        click(verify, R.id.btn_regist);
        // Passing the first step unlocks the phone field, which is how the test knows the screen
        // has moved on to the new-phone step.
        until(() -> verify.findViewById(R.id.et_phone).isEnabled());

        type(verify, R.id.et_phone, phone);
        click(verify, R.id.btn_get_code);
        // Polls until the server has issued a code for the new phone.
        until(() -> server.smsCode(phone) != null);
        type(verify, R.id.et_code, server.smsCode(phone));
        click(verify, R.id.btn_regist);
        closeSuccessDialog(verify);
        assertTrue(verify.isFinishing());
        assertEquals(phone, me().getPhone());
        // The new phone now logs in with the unchanged password secret1.
        TestServer.await(AuthModel.get().login(phone, "secret1"));
    }

    @Test
    public void verifyForPayPasswordReset() {
        String phone = Screens.completeAccount();
        // With the resetPwd extra, passing verification finishes this screen and starts
        // ModifyPwdActivity in MODE_REST_PAY.
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class,
                new Intent().putExtra("resetPwd", true)).setup().get();
        click(verify, R.id.btn_get_code);
        until(() -> server.smsCode(phone) != null);
        type(verify, R.id.et_code, server.smsCode(phone));
        click(verify, R.id.btn_regist);
        until(verify::isFinishing);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ModifyPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ModifyPwdActivity.MODE_REST_PAY, next.getIntExtra("type", 0));
    }
}
