package com.dratavan.erban.family;

import com.dratavan.erban.TestServer;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.user.UserModel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test support for the family, wallet and decoration tests: families made as the server's family
 * page makes them, requests with the logged-in user's ticket, and what the person sees (toasts,
 * dialogs, rows of lists, screens started).
 */
public final class Families {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the app would start it (closed again by closeAll). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen an intent the app started names. */
    public static Activity open(Intent started) {
        try {
            return open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the screens the test opened, so none of them hears the next test's events. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        opened.clear();
    }

    /** Runs the main looper until the condition holds (or fails after about 5 s). */
    public static void until(String what, BooleanSupplier done) {
        boolean ok = done.getAsBoolean();
        for (long end = System.currentTimeMillis() + 30000; !ok && System.currentTimeMillis() < end; ) {
            TestServer.idle();
            ok = done.getAsBoolean();
        }
        assertTrue(what, ok);
    }

    /** The text of the last toast shown, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog last shown. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert dialog last shown ("" when the last dialog is no alert). */
    public static String message() {
        return dialog() instanceof android.app.AlertDialog ? String.valueOf(shadowOf((android.app.AlertDialog) dialog()).getMessage()) : "";
    }

    /** Taps the OK button of the alert dialog last shown. */
    public static void ok() {
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The row at the position of a list (scrolled to and laid out first). */
    public static View row(RecyclerView list, int position) {
        until("row " + position, () -> {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first shown text view with exactly this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The title bar's action buttons of a screen, left to right. */
    public static List<View> actions(View root) {
        List<View> out = new ArrayList<>();
        if (root.getTag() instanceof TitleBar.Action) out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(actions(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The next screen started from the app, as an intent (waits for it). */
    public static Intent started() {
        Intent[] next = new Intent[1];
        until("a screen started", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The messages the logged-in user has in his P2P chat with the account, oldest first. */
    public static List<IMMessage> messagesWith(String account) {
        List<IMMessage> out = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, Long.MAX_VALUE),
                QueryDirectionEnum.QUERY_OLD, 100, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                out.addAll(messages);
            }

            @Override
            public void onFailed(int code) {
                throw new AssertionError("messages: " + code);
            }

            @Override
            public void onException(Throwable e) {
                throw new AssertionError(e);
            }
        });
        until("messages read", () -> !out.isEmpty());
        return out;
    }

    /** Posts family/create for the logged-in user (as /modules/family/create.html does), syncs the app; returns the id. */
    public static String create(String name, int verifyType) {
        String body = post("family/create", "familyName=" + enc(name) + "&verifyType=" + verifyType);
        TestServer.await(FamilyModel.Instance().syncMyFamilyFromServer());
        return body.replaceAll("(?s).*\"familyId\":\"([^\"]+)\".*", "$1");
    }

    /** The logged-in user completes his info (nick and avatar, as after sign-up), which the app then holds as his. */
    public static void named(String nick) {
        post("user/v2/update", "nick=" + enc(nick) + "&avatar=" + enc("http://127.0.0.1/avatar.png"));
        TestServer.await(UserModel.get().updateCurrentUserInfo());
    }

    private static int codes;

    /** Gives the logged-in user gold through a redeem code the operator issues (server test hook + redeemcode/use). */
    public static void gold(double gold) {
        String code = "TG" + (++codes) + System.nanoTime();
        TestServer.start().addRedeemCode(code, gold);
        post("redeemcode/use", "code=" + code);
    }

    /** The logged-in user sends gifts to another user (gift/sendV3, as the gift panel does). */
    public static void gift(long target, int giftId, int count) {
        post("gift/sendV3", "giftId=" + giftId + "&targetUid=" + target + "&giftNum=" + count + "&type=2");
    }

    /** Posts a form to the server stand-in (with the logged-in user's ticket unless it names one); returns the answer. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(XChatApplication.SERVER_URL_SETTING) + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write((form.contains("ticket=") ? form : form + "&ticket=" + enc(AuthModel.get().getTicket())).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                String out = s.useDelimiter("\\A").next();
                if (!out.contains("\"code\":200")) throw new AssertionError(path + ": " + out);
                return out;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private Families() {
    }
}
