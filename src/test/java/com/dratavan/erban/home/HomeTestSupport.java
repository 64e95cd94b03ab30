package com.dratavan.erban.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.TestServer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Home and user tests' support: rooms opened by other accounts through the app's own models, the home screen, clicks by text. */
public final class HomeTestSupport {

    /** A fresh account opens a room with the title (tag 0 leaves it untagged; ktv turns KTV mode on); returns its owner's uid. */
    public static long openRoomAs(String title, int tagId, boolean ktv) {
        TestServer.newLoggedInAccount();
        long uid = AuthModel.get().getCurrentUid();
        RoomResult opened = TestServer.await(AvRoomModel.get().openRoom(uid, 3, title, null, null, null));
        assertTrue(opened.getMessage(), opened.isSuccess());
        if (tagId > 0) TestServer.await(new RoomSettingModel().updateRoomInfo(title, null, null, null, tagId, uid, null, true, 1));
        if (ktv) TestServer.await(KtvModel.get().openKtvMode(uid));
        return uid;
    }

    /** A fresh account, logged in now, with the nick (users without one are left out of the new-user lists); returns its uid. */
    public static long named(String nick) {
        TestServer.newLoggedInAccount();
        UserInfo me = new UserInfo();
        me.setUid(AuthModel.get().getCurrentUid());
        me.setNick(nick);
        TestServer.await(UserModel.get().requestUpdateUserInfo(me));
        return me.getUid();
    }

    /** MainActivity (home tab) of a freshly logged-in viewer, once the text shows. */
    public static MainActivity home(String shown) {
        TestServer.newLoggedInAccount();
        return main(shown);
    }

    /** MainActivity (home tab) of the account logged in now, once the text shows. */
    public static MainActivity main(String shown) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        until(() -> text(main.getWindow().getDecorView(), shown) != null);
        return main;
    }

    public static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) TestServer.idle();
        assertTrue("not reached in time", done.getAsBoolean());
    }

    /** The first shown view whose text equals the given one, or null. */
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

    /** The first shown text view whose text contains the part, or null. */
    public static TextView textWith(View root, String part) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textWith(((ViewGroup) root).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view around it (a list row), as a finger would. */
    public static void click(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestServer.idle();
    }

    /** Clicks the shown text, or the nearest clickable view around it (a list row), as a finger would. */
    public static void click(View root, String text) {
        View v = text(root, text);
        assertNotNull("not shown: " + text, v);
        click(v);
    }

    /** The view of the first fragment of the class in the activity (at any depth), or null. */
    public static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        List<View> all = pages(activity.getSupportFragmentManager().getFragments(), type, new ArrayList<>());
        return all.isEmpty() ? null : all.get(0);
    }

    /** The views of the fragments of the class in the activity (at any depth). */
    public static List<View> pages(List<Fragment> fragments, Class<? extends Fragment> type, List<View> out) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) out.add(f.getView());
            if (f.isAdded()) pages(f.getChildFragmentManager().getFragments(), type, out);
        }
        return out;
    }

    /** The next screen the app started (skipping none), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started screen of the class, skipping others, waiting for the app's calls; fails if none. */
    public static Intent started(Class<?> screen) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
            }
            TestServer.idle();
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private HomeTestSupport() {
    }
}
