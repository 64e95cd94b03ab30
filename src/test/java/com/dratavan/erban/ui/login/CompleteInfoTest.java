/*
 * A single Robolectric test logs in a brand-new account and opens the home screen, which should
 * start AddUserInfoActivity. The test opens that screen and fills the form step by step. Choosing
 * a gender enables next. An empty nick and a missing avatar each raise their toast. The birthday
 * goes in through the fragment's date callback, and the avatar comes from a gallery result fed
 * back through Robolectric's shadows. The saved profile is then read back from the server and its
 * fields checked.
 */
package com.dratavan.erban.ui.login;

import static com.dratavan.erban.ui.login.Screens.click;
import static com.dratavan.erban.ui.login.Screens.clickText;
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
import android.net.Uri;

import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.ui.login.fragment.AddUserInfoFragment;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/** A new user completes the profile: gender, then avatar, nick and birthday. */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoTest {

    @After
    public void closeHomes() {
        // Home screens opened by the test are closed so they do not outlive it.
        Screens.closeHomes();
    }

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    // the next test class starts with no one logged in
    @AfterClass
    public static void logOut() {
        AuthModel.get().logout();
    }

    @Test
    public void newUserIsAskedThenCompletesTheProfile() {
        // Drops any session left by an earlier class before the new account logs in.
        AuthModel.get().logout();
        TestServer.newLoggedInAccount();
        long uid = AuthModel.get().getCurrentUid();
        // the home screen finds the profile incomplete and asks for it
        MainActivity main = Screens.home();
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] next = new Intent[1];
        // Each poll pops the next started intent, so intents for other screens are skipped until
        // the profile form is reached.
        until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(AddUserInfoActivity.class.getName()));
        AddUserInfoActivity add = Robolectric.buildActivity(AddUserInfoActivity.class, next[0]).setup().get();

        // Next stays disabled until a gender is chosen.
        assertFalse(add.findViewById(R.id.btn_next).isEnabled());
        click(add, R.id.tv_gender_women);
        click(add, R.id.btn_next);
        TestServer.idle();
        // Looked up by tag after idling, once the next button has put the form in place.
        AddUserInfoFragment form = (AddUserInfoFragment) add.getSupportFragmentManager().findFragmentByTag("AddUserInfoFragment");
        click(add, R.id.ok_btn);
        toast("昵称不能为空！");
        type(add, R.id.tv_nick, "小兔子");
        // The month is zero-based, as in a date picker's callback: 1996, 2, 5 is saved as
        // 1996-03-05.
        form.onDateSet(null, 1996, 2, 5);
        click(add, R.id.ok_btn);
        toast("请上传头像！");

        // the avatar, picked from the gallery
        click(add, R.id.civ_avatar);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地相册");
        ErbanTakePhotoActivity photo = opened(add, ErbanTakePhotoActivity.class);
        // A few bytes are registered under this content URI so the app can read the picked image.
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Feeds RESULT_OK with the URI back to the gallery intent the photo screen started, as if
        // the user had picked it.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        click(add, R.id.ok_btn);
        // The form finishes only after the profile has been saved.
        until(add::isFinishing);

        UserInfo user = TestServer.await(UserModel.get().getUserInfo(uid, true));
        assertEquals("小兔子", user.getNick());
        // Gender 2 is what choosing women stored.
        assertEquals(2, user.getGender());
        assertEquals("1996-03-05", user.getBirthStr());
        // The avatar must point to the file path of the server's web URL, showing the image was
        // uploaded.
        assertTrue(user.getAvatar(), user.getAvatar().startsWith(UriProvider.JAVA_WEB_URL + "/file/"));
    }
}
