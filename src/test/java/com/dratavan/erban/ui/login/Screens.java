package com.dratavan.erban.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.TestServer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Support for the login and settings tests: waiting on a screen, typing, the screen it opens, accounts. */
public final class Screens {

    /** Runs the main looper until the condition holds (or fails after 20 s, for a loaded machine). */
    public static void until(BooleanSupplier condition) {
        wakeEventBus();
        boolean met = condition.getAsBoolean();
        for (long end = System.nanoTime() + 20_000_000_000L; !met && System.nanoTime() < end; ) {
            TestServer.idle();
            met = condition.getAsBoolean();
        }
        if (!met) throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the toast a person would read. */
    public static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        freshToast();
        wakeEventBus();
        screen.findViewById(id).performClick();
    }

    // EventBus hands events posted off the main thread to the main thread through one Handler message at a time; a
    // test that ends before that message runs leaves EventBus waiting for it in every later test (Robolectric drops
    // the looper's queue, EventBus lives on). A new message lets it deliver what it holds; a spare one does nothing.
    private static void wakeEventBus() {
        try {
            java.lang.reflect.Field field = EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            android.os.Handler poster = (android.os.Handler) field.get(EventBus.getDefault());
            poster.sendMessage(poster.obtainMessage());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The app's ToastUtils keeps one Toast and skips a repeated text until time has passed; Robolectric's clock
    // restarts with each test while that state stays, so each click starts with no toast kept (nor one shown).
    private static void freshToast() {
        ShadowToast.reset();
        try {
            java.lang.reflect.Field toast = ToastUtils.class.getDeclaredField("toast");
            toast.setAccessible(true);
            toast.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the shown view whose text is the given one (a dialog's button, a menu line). */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the screen the given one started (which must be of the given class). */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static final List<ActivityController<?>> homes = new ArrayList<>();

    /** The home screen, opened as the launcher opens it for a logged-in user. */
    public static MainActivity home() {
        return home(null);
    }

    /** The home screen opened with the given intent (extras from a notification, the splash link...). */
    public static MainActivity home(Intent intent) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        homes.add(home);
        return home.get();
    }

    /** Closes the home screens a test opened: they would stay on the app's event bus and answer the next test's events. */
    public static void closeHomes() {
        for (ActivityController<?> home : homes) home.pause().stop().destroy();
        homes.clear();
    }

    /** A signed-up, logged-in phone account whose profile is complete, as a returning user has; its phone. */
    public static String completeAccount() {
        String phone = TestServer.newLoggedInAccount();
        complete(phone.substring(7));
        return phone;
    }

    /** A WeChat account (no phone, no password) logged in and with its profile complete; its uid. */
    public static long completeWechatAccount() {
        String openId = "wx-" + System.nanoTime();
        ShareSDK.setTestAccount(Wechat.NAME, openId, openId, "token", "微信用户");
        try {
            TestServer.await(AuthModel.get().wxLogin());
        } finally {
            ShareSDK.setTestAccount(Wechat.NAME, null, null, null, null);
        }
        complete(openId.substring(openId.length() - 4));
        return AuthModel.get().getCurrentUid();
    }

    private static void complete(String nickEnd) {
        UserInfo info = new UserInfo();
        info.setUid(AuthModel.get().getCurrentUid());
        info.setNick("nick" + nickEnd);
        info.setAvatar("avatar.png");
        info.setGender(1);
        info.setBirthStr("1995-01-01");
        TestServer.await(UserModel.get().requestCompleteUserInfo(info, null, null, null, null));
    }

    private Screens() {
    }
}
