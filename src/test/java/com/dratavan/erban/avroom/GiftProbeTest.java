package com.dratavan.erban.avroom;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftProbeTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    static void dump(View v, String ind) {
        System.out.println("V " + ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " click=" + v.hasOnClickListeners() + " shown=" + v.isShown() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void probe() {
        long a = GiftRoomFixture.newUser("Alice");
        AVRoomActivity act = GiftRoomFixture.openAndEnter();
        act.findViewById(R.id.icon_room_send_magic).performClick();
        for (int i = 0; i < 20; i++) TestServer.idle();
        Dialog d = GiftRoomFixture.shownDialog();
        dump(d.findViewById(R.id.dialog_container), "");
        dump(act.findViewById(R.id.micro_view), "");
    }
}
