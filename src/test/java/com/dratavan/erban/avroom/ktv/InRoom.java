package com.dratavan.erban.avroom.ktv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test support for the room jobs: a signed-up user with a profile, his open room, gold, and screens he opens. */
public final class InRoom {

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

    /** Opens the room screen and waits until the room is entered and drawn. */
    public static AVRoomActivity enter(long roomUid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVRoomActivity.class).putExtra("ROOM_UID", roomUid);
        AVRoomActivity room = Robolectric.buildActivity(AVRoomActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && (AvRoomDataManager.get().mCurrentRoomInfo == null
                || room.findViewById(com.dratavan.erban.R.id.bottom_view) == null); i++) {
            TestServer.idle();
        }
        idle(20);
        assertNotNull("room not entered", room.findViewById(com.dratavan.erban.R.id.bottom_view));
        return room;
    }

    public static void idle(int times) {
        for (int i = 0; i < times; i++) TestServer.idle();
    }

    /** Runs the main looper until the view of that id is in the activity's window. */
    public static View view(Activity activity, int id) {
        View v = null;
        for (int i = 0; i < 300 && (v = activity.getWindow().getDecorView().findViewById(id)) == null; i++) TestServer.idle();
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** The next screen the app started, built and shown as Android would (null when none started within a while). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> screen) {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            TestServer.idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(screen.getName())) next = null;
        }
        assertNotNull("did not open " + screen.getSimpleName(), next);
        return (T) Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the list's row at the position once it is drawn (as a person does, a moment after the last tap). */
    public static void tapRow(RecyclerView list, int position) {
        idle(60);
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < 300 && (row = list.findViewHolderForAdapterPosition(position)) == null; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            TestServer.idle();
        }
        assertNotNull("no row " + position, row);
        row.itemView.performClick();
        idle(10);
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

    private InRoom() {
    }
}
