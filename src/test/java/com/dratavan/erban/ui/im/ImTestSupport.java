package com.dratavan.erban.ui.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.Start;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.function.BooleanSupplier;

/** Test support for the hall, IM and team tests: accounts with a nick, waiting, and finding what is shown. */
public final class ImTestSupport {

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();
    /** The phone of the last account login made, to log back into it (password "secret1"). */
    public static String phone;

    /** Opens a screen as the app would start it (closed again by closeAll). */
    public static <T extends Activity> T open(Class<T> screen, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Closes the screens the test opened, so none of them hears the next test's events (the IM and the event bus outlive a test). */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** The start-up settings (the hall's room), then a new account logged in whose nick and avatar are set; returns its uid. */
    public static long login(String nick) {
        TestServer.await(InitialModel.get().init(false));
        phone = TestServer.newLoggedInAccount();
        long uid = AuthModel.get().getCurrentUid();
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setNick(nick);
        info.setAvatar(System.getProperty(com.dratavan.erban.application.XChatApplication.SERVER_URL_SETTING) + "/res/avatar/" + uid + ".png");
        info.setGender(1);
        TestServer.await(UserModel.get().requestCompleteUserInfo(info, null, null, null, null));
        waitUntil(() -> UserModel.get().getCacheLoginUserInfo() != null);
        return uid;
    }

    /** Runs the main looper until the condition holds (or fails after a few seconds). */
    public static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            TestServer.idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** As waitUntil, naming what the screen shows when the condition is not met. */
    public static void waitUntil(BooleanSupplier condition, Activity screen) {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            TestServer.idle();
        }
        assertTrue("not shown in time: " + texts(screen), condition.getAsBoolean());
    }

    /** Whether the screen shows a text (not an input) containing the given part. */
    public static boolean shows(View root, String part) {
        return find(root, part) != null;
    }

    public static boolean shows(Activity activity, String part) {
        return shows(activity.getWindow().getDecorView(), part);
    }

    /** The shown text view containing the given part, or null. */
    public static TextView find(View root, String part) {
        if (root.isShown() && root instanceof TextView && !(root instanceof android.widget.EditText) && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text containing the given part, or the nearest clickable view around it (a list row). */
    public static void click(View root, String part) {
        View view = find(root, part);
        assertTrue("not shown: " + part + " in " + Start.texts(root), view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestServer.idle();
    }

    public static void click(Activity activity, String part) {
        click(activity.getWindow().getDecorView(), part);
    }

    /** The screen the app started last, opened as Robolectric would (fails when none was started). */
    public static Activity next() {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return open(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The home screen of the logged-in account (it also sets up the chats' actions and message views). */
    public static com.dratavan.erban.MainActivity main() {
        com.dratavan.erban.MainActivity main = open(com.dratavan.erban.MainActivity.class, new android.content.Intent());
        TestServer.idle();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The first fragment of the type anywhere in the activity (inside other fragments too), once it has its view. */
    public static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        waitUntil(() -> fragment(activity.getSupportFragmentManager(), type) != null && fragment(activity.getSupportFragmentManager(), type).getView() != null);
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The intent of the screen the app started last (fails when none was started). */
    public static android.content.Intent started() {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        return intent;
    }

    /** The first shown view of the type (e.g. a chat's input box), or null; also finds a WebView. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps open a chat's action buttons (the button before its input box), then taps the one with this title. */
    public static void action(Activity chat, String title) {
        android.widget.EditText edit = first(chat.getWindow().getDecorView(), android.widget.EditText.class);
        Taps.tap(((ViewGroup) edit.getParent()).getChildAt(0));
        java.util.ArrayList<View> buttons = new java.util.ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(buttons, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no action " + title, !buttons.isEmpty());
        Taps.tap(buttons.get(0));
    }

    /** The OK of the alert last shown (once it has shown: some set their OK when shown). */
    public static void confirm() {
        TestServer.idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle();
    }

    /** Clicks the view with the id in the list row that shows the text. */
    public static void clickInRow(Activity screen, String text, int id) {
        inRow(screen, text, id).performClick();
        TestServer.idle();
    }

    /** Taps (Taps.tap) the view with the id in the list row that shows the text. */
    public static void tapInRow(Activity screen, String text, int id) {
        Taps.tap(inRow(screen, text, id));
    }

    private static View inRow(Activity screen, String text, int id) {
        waitUntil(() -> inRow(screen.getWindow().getDecorView(), text, id) != null, screen);
        return inRow(screen.getWindow().getDecorView(), text, id);
    }

    /** The view with the id in the smallest part of the tree that holds it and shows the text (a list can show it in another row kind too). */
    private static View inRow(View root, String text, int id) {
        if (root.findViewById(id) == null || find(root, text) == null) {
            return null;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = inRow(((ViewGroup) root).getChildAt(i), text, id);
            if (found != null) {
                return found;
            }
        }
        return root.findViewById(id);
    }

    /** The texts on the screen, for failure messages. */
    public static String texts(Activity activity) {
        return Start.texts(activity.getWindow().getDecorView()).toString();
    }

    private ImTestSupport() {
    }
}
