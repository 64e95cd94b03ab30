/*
 * Checks the settings hub, SettingActivity, and where each of its rows leads, for a phone account
 * and for a WeChat account made through Screens. Tests read row values and use until to wait for
 * data loaded from the test server. Taps are followed through the next started intent Robolectric
 * records, and that activity is built when its content matters. Two tests go beyond the hub: the
 * web-page test checks which pages the JsBridge hands the ticket and uid to, and the lab test
 * switches the stored environment and restores it afterwards. Homes are closed after each test and
 * the user is logged out after the class.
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

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Start;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.Screens;
import com.dratavan.erban.ui.login.ShowBindPhoneActivity;
import com.dratavan.erban.ui.user.AboutActivity;
import com.dratavan.erban.ui.withdraw.BinderAlipayActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.webview.JsBridge;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.pref.RedPointManager;

import org.junit.After;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings hub and the pages it opens: phone, feedback, about, check update, contact, help, lab, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @After
    public void closeHomes() {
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

    private static SettingActivity hub() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(SettingActivity hub, int id) {
        // Casts the view at id to TextView, so the id must name a TextView.
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneAccountSeesItsPhoneAndOpensIt() {
        String phone = Screens.completeAccount();
        SettingActivity hub = hub();
        // The hub fills its rows after loading, so the phone and the unbound Alipay text are
        // polled for rather than read at once.
        until(() -> phone.equals(text(hub, R.id.tv_phone)));
        until(() -> "未绑定".equals(text(hub, R.id.tv_alipay)));
        assertEquals("V1.0", text(hub, R.id.versions));
        // no third-party account bound: that row is not shown
        assertFalse(Start.texts(hub.getWindow().getDecorView()).contains("微信"));
        click(hub, R.id.rly_binder);
        // Waits until the tap has started an activity before the started screen is checked.
        until(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(phone, ((TextView) opened(hub, ShowBindPhoneActivity.class).findViewById(R.id.tv_phone)).getText().toString());
    }

    /** The top and bottom of a view in its window. */
    private static int[] span(SettingActivity hub, int id) {
        View v = hub.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // getLocationInWindow puts x in at[0] and y in at[1]; only y is kept, so a y of 120 and a
        // height of 48 give {120, 168}.
        return new int[]{at[1], at[1] + v.getHeight()};
    }

    @Test
    public void titleIsAtTheTopAndEachValueInItsRow() {
        Screens.completeAccount();
        SettingActivity hub = hub();
        until(() -> "未绑定".equals(text(hub, R.id.tv_alipay)));
        // The title bar must end at or above where the content begins.
        assertTrue(span(hub, R.id.title_bar)[1] <= span(hub, R.id.rly_content)[0]);
        // Each pair is a row and the value view that has to lie within that row vertically.
        int[][] rowsAndValues = {{R.id.rly_binder, R.id.tv_phone}, {R.id.rly_alipay_binder, R.id.tv_alipay},
                {R.id.rly_login_pwd, R.id.tv_modify}, {R.id.rly_pay_pwd, R.id.tv_pay_modify}, {R.id.rly_update, R.id.versions}};
        for (int[] rv : rowsAndValues) {
            int[] row = span(hub, rv[0]), value = span(hub, rv[1]);
            // The value's resource entry name is the failure message, so a failure names the value
            // that left its row.
            assertTrue(hub.getResources().getResourceEntryName(rv[1]), row[0] <= value[0] && value[1] <= row[1]);
        }
        // A tap on the value text itself starts BinderAlipayActivity.
        Taps.tap(hub.findViewById(R.id.tv_alipay));
        assertEquals(BinderAlipayActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatAccountIsAskedToBindAPhone() {
        Screens.completeWechatAccount();
        SettingActivity hub = hub();
        // A WeChat-only account shows its phone row as unbound and lists WeChat as bound.
        until(() -> "未绑定".equals(text(hub, R.id.tv_phone)));
        assertTrue(Start.texts(hub.getWindow().getDecorView()).containsAll(Arrays.asList("微信", "已绑定")));
        click(hub, R.id.rly_binder);
        until(() -> shadowOf(hub).peekNextStartedActivity() != null);
        opened(hub, BinderPhoneActivity.class);
        // the login and pay password rows also need a phone first
        click(hub, R.id.rly_login_pwd);
        opened(hub, BinderPhoneActivity.class);
    }

    @Test
    public void feedbackIsSent() {
        Screens.completeAccount();
        SettingActivity hub = hub();
        // The feedback row is found by its visible text rather than by an id.
        com.dratavan.erban.home.HomeTestSupport.click(hub.getWindow().getDecorView(), "反馈");
        FeedbackActivity feedback = opened(hub, FeedbackActivity.class);
        type(feedback, R.id.edt_content, "房间里听不到声音");
        type(feedback, R.id.edt_contact, "qq 12345");
        click(feedback, R.id.btn_commit);
        // With content and contact filled in, the submission succeeds and the screen closes.
        toast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackTellsItWasNotSent() {
        Screens.completeAccount();
        SettingActivity hub = hub();
        com.dratavan.erban.home.HomeTestSupport.click(hub.getWindow().getDecorView(), "反馈");
        FeedbackActivity feedback = opened(hub, FeedbackActivity.class);
        // With nothing typed, the failure toast shows and the screen stays open.
        click(feedback, R.id.btn_commit);
        toast("提交失败");
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutCheckUpdateContactAndHelp() {
        Screens.completeAccount();
        SettingActivity hub = hub();
        click(hub, R.id.rly_update);
        AboutActivity about = opened(hub, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.versions)).getText().toString()
                .contains(BasicConfig.getLocalVersionName(about)));
        click(hub, R.id.rly_check);
        click(hub, R.id.rly_contact_us);
        Intent contact = shadowOf(hub).getNextStartedActivity();
        // The contact and help rows start intents whose url extra is a page under
        // UriProvider.JAVA_WEB_URL.
        assertEquals(UriProvider.JAVA_WEB_URL + "/modules/guide/contact.html", contact.getStringExtra("url"));
        click(hub, R.id.rly_help);
        assertEquals(UriProvider.JAVA_WEB_URL + "/modules/guide/help.html", shadowOf(hub).getNextStartedActivity().getStringExtra("url"));
        // The web view screen can be built from the contact intent.
        assertTrue(Robolectric.buildActivity(CommonWebViewActivity.class, contact).setup().get().getWindow() != null);
    }

    /** The contact page, and an own page a link leads to, learn who the user is; a third-party page does not. */
    @Test
    public void onlyTheAppsOwnPagesGetTheTicket() {
        Screens.completeAccount();
        SettingActivity hub = hub();
        click(hub, R.id.rly_contact_us);
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // Fetches the object the screen registered on the WebView under the name androidJsObj.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("androidJsObj");
        // Runs the page-load callbacks first, then a navigation to the app's own help page.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UriProvider.JAVA_WEB_URL + "/modules/guide/help.html");
        // Lets pending work run before the bridge is read.
        TestServer.idle();
        // The ticket must be non-empty, so an empty ticket on both sides cannot pass as equal.
        assertFalse(AuthModel.get().getTicket().isEmpty());
        assertEquals(AuthModel.get().getTicket(), bridge.getTicket());
        assertEquals(String.valueOf(AuthModel.get().getCurrentUid()), bridge.getUid());
        // After a navigation to an outside host, the bridge answers with an empty ticket and the
        // uid 0.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://third-party.example/page.html");
        TestServer.idle();
        assertEquals("", bridge.getTicket());
        assertEquals("0", bridge.getUid());
    }

    @Test
    public void labSwitchesEnvironmentAndLogsOut() {
        String phone = Screens.completeAccount();
        SettingActivity hub = hub();
        // the lab row is there in debuggable builds only
        assertEquals(BasicConfig.INSTANCE.isDebuggable() ? View.VISIBLE : View.GONE, hub.findViewById(R.id.rly_lab).getVisibility());
        click(hub, R.id.rly_lab);
        LabActivity lab = opened(hub, LabActivity.class);
        // The product environment is checked on arrival; choosing test stores 1 under enviroment,
        // closes the lab and logs out.
        assertTrue(((RadioButton) lab.findViewById(R.id.product)).isChecked());
        click(lab, R.id.test);
        assertTrue(lab.isFinishing());
        assertEquals(1, RedPointManager.getInstance(lab).getInt("enviroment"));
        assertEquals(0, AuthModel.get().getCurrentUid());
        // the rebuilt client still reaches the server
        TestServer.await(AuthModel.get().login(phone, "secret1"));
        // Writes 0 back under enviroment so later tests do not start with the value the lab
        // stored.
        RedPointManager.getInstance(lab).putInt("enviroment", 0);
    }

    @Test
    public void logOutReturnsToLogin() {
        Screens.completeAccount();
        MainActivity main = Screens.home();
        // Lets the home screen finish its start-up work, then drains every activity it started, so
        // the only start left to see comes from logging out.
        TestServer.idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        SettingActivity hub = hub();
        // Logging out closes the hub and clears the uid at once.
        click(hub, R.id.btn_login_out);
        assertTrue(hub.isFinishing());
        assertEquals(0, AuthModel.get().getCurrentUid());
        // The login screen is started from the home activity, not from the hub.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
