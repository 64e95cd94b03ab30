package com.dratavan.erban.avroom.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.R;

import com.dratavan.erban.TestServer;
import com.dratavan.erban.application.XChatApplication;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the room tests: a signed-up user with a profile, his open room, gold, and screens he opens. */
public final class InRoom {
    private static ActivityController<AVRoomActivity> screen;

    /** A new account, logged in, whose profile (nick, avatar) is filled in as the sign-up pages do. */
    public static long newUser(String nick) {
        TestServer.newLoggedInAccount();
        long uid = AuthModel.get().getCurrentUid();
        UserInfo me = new UserInfo();
        me.setUid(uid);
        me.setNick(nick);
        me.setAvatar("http://localhost/avatar.png");
        me.setGender(1);
        TestServer.await(UserModel.get().requestCompleteUserInfo(me, null, null, null, null));
        return uid;
    }

    /** A new user who opens his own room (as the home page's open-room does); returns its uid. */
    public static long newOwnerWithRoom() {
        long uid = newUser("房主");
        TestServer.await(AvRoomModel.get().openRoom(uid, 3, "欢唱房", null, null, null));
        return uid;
    }

    /** Gives the current user gold through a redeem code, as the CD-key page does. */
    public static void giveGold(double gold) {
        String code = "T" + System.nanoTime();
        TestServer.start().addRedeemCode(code, gold);
        TestServer.await(PayModel.get().requestCDKeyCharge(code));
        TestServer.await(PayModel.get().getMyRemoteWalletInfo());
    }

    /** Opens the room screen and waits until the room is entered (its IM room too) and drawn. */
    public static AVRoomActivity enter(long roomUid) {
        List<Integer> events = new ArrayList<>();
        Disposable seen = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(e -> events.add(e.getEvent()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVRoomActivity.class).putExtra("ROOM_UID", roomUid);
        screen = Robolectric.buildActivity(AVRoomActivity.class, intent).setup();
        for (long end = System.currentTimeMillis() + 30000; !events.contains(1) && System.currentTimeMillis() < end; ) TestServer.idle();
        seen.dispose();
        assertTrue("room not entered", events.contains(1));
        assertEquals(roomUid, AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        view(screen.get(), R.id.bottom_view);
        idle(20);
        return screen.get();
    }

    /** The current user takes the first free seat: a guest by tapping it, the owner or an admin through the seat menu's 上麦. */
    public static void takeSeat(AVRoomActivity room) {
        long me = AuthModel.get().getCurrentUid();
        RecyclerView seats = room.findViewById(R.id.recycler_view);
        idle(60);
        row(seats, 1).findViewById(R.id.up_image).performClick();
        idle(5);
        if (AvRoomDataManager.get().isManager()) {
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上麦");
        }
        for (long end = System.currentTimeMillis() + 30000; !AvRoomDataManager.get().isOnMic(me) && System.currentTimeMillis() < end; ) TestServer.idle();
        assertTrue("not on a seat", AvRoomDataManager.get().isOnMic(me));
        idle(10);
    }

    /** Taps the shown text view of that text under root. */
    public static void click(View root, String text) {
        TextView view = text(root, text);
        assertNotNull("no " + text, view);
        view.performClick();
        idle(10);
    }

    /** The first shown text view of that text under root, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The room screen open now. */
    public static AVRoomActivity current() {
        return screen.get();
    }

    /**
     * From now until leave(), the errors the app's Rx calls leave unhandled: each of them would
     * crash the app on a device.
     */
    public static List<Throwable> watchCrashes() {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        return unhandled;
    }

    /** Leaves the room and closes its screen, so that the next test starts outside any room. */
    public static void leave() {
        RxJavaPlugins.reset();
        if (screen != null) {
            AvRoomModel.get().exitRoom(null);
            screen.pause().stop().destroy();
            screen = null;
            idle(10);
        }
    }

    public static void idle(int times) {
        for (int i = 0; i < times; i++) TestServer.idle();
    }

    /** Runs the main looper until the view of that id is in the activity's window. */
    public static View view(Activity activity, int id) {
        View v = null;
        for (long end = System.currentTimeMillis() + 30000; (v = activity.getWindow().getDecorView().findViewById(id)) == null && System.currentTimeMillis() < end; ) TestServer.idle();
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** The next screen the app started, built and shown as Android would (null when none started within a while). */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            TestServer.idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(screen.getName())) next = null;
        }
        assertNotNull("did not open " + screen.getSimpleName(), next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The first view of the type under root (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list's row at the position once it is drawn (as a person does, a moment after the last tap). */
    public static void tapRow(RecyclerView list, int position) {
        idle(60);
        row(list, position).performClick();
        idle(10);
    }

    /**
     * The list's row at the position, laid out on its own when needed: the stand-in layouts stack
     * a screen's views on one another, so a list may get no height of its own.
     */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        for (long end = System.currentTimeMillis() + 30000; row == null && System.currentTimeMillis() < end; ) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            row = list.findViewHolderForAdapterPosition(position);
            if (row == null) TestServer.idle();
        }
        assertNotNull("no row " + position, row);
        return row.itemView;
    }

    /** Presses OK on the alert dialog shown last and returns its message. */
    public static String okDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        return message;
    }

    /** A request to the server made by another person (not the one logged in), with his own ticket. */
    public static void post(String ticket, String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty(XChatApplication.SERVER_URL_SETTING) + "/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write((form + "&ticket=" + ticket).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }

    private InRoom() {
    }
}
