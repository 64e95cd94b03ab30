package com.dratavan.erban.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.TestServer;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Home tests' support: rooms opened by other accounts through the app's own models, the home screen. */
final class HomeTestSupport {

    /** A fresh account opens a room of the type with the title; returns its owner's uid. */
    static long openRoomAs(String title, int type) {
        TestServer.newLoggedInAccount();
        long uid = AuthModel.get().getCurrentUid();
        RoomResult opened = TestServer.await(AvRoomModel.get().openRoom(uid, type, title, null, null, null));
        assertTrue(opened.getMessage(), opened.isSuccess());
        return uid;
    }

    /** MainActivity of a freshly logged-in viewer, with the looper run until the condition holds. */
    static MainActivity home() {
        TestServer.newLoggedInAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TestServer.idle();
        return main;
    }

    static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) TestServer.idle();
        assertTrue("not reached in time", done.getAsBoolean());
    }

    /** The first shown view whose text equals the given one, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private HomeTestSupport() {
    }
}
