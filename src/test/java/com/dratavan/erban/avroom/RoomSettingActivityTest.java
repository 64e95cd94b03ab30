/*
 * Checks the owner's room settings screen and the topic on the mic list, under Robolectric against
 * a test server started once per class, leaving the room after each test. settings creates Alice,
 * opens and enters her room, and reaches RoomSettingActivity by taps on the room's menu. It builds
 * that activity from the intent the room started, and sets the alice and room fields that onServer
 * and the tests use. Each test changes one setting through the screen, usually via an edit dialog
 * filled by enter or a confirm dialog. It then waits with until for the server's room info, and
 * where there is one the screen's control, to show the new value.
 */
package com.dratavan.erban.avroom;

import static com.dratavan.erban.avroom.GiftRoomFixture.click;
import static com.dratavan.erban.avroom.GiftRoomFixture.shownDialog;
import static com.dratavan.erban.avroom.GiftRoomFixture.texts;
import static com.dratavan.erban.avroom.GiftRoomFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomSettingActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The owner's room settings screen (name, password, tag, gift effects, background) and the topic on the mic list. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingActivityTest {
    /**
     * Uid of the room's owner, set by settings or directly by a test; onServer looks the room up
     * by it, so it must be set first.
     */
    private long alice;
    private AVRoomActivity room;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        GiftRoomFixture.leave();
    }

    private RoomInfo onServer() {
        // Fetches the room's current info from the server by Alice's uid, so checks read the saved
        // value rather than the screen.
        return TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(alice)));
    }


    /** Alice opens her room, then its settings through the room's menu, by taps. */
    private RoomSettingActivity settings() {
        alice = GiftRoomFixture.newUser("Alice");
        room = GiftRoomFixture.openAndEnter();
        // The magic icon opens the room's menu dialog, which holds the "房间设置" entry.
        Taps.tap(room.findViewById(R.id.icon_room_send_magic));
        Taps.tap(GiftRoomFixture.withText(shownDialog().getWindow().getDecorView(), "房间设置"));
        // The started intent's class is checked before the settings activity is built from it, so
        // a wrong screen fails here.
        Intent next = GiftRoomFixture.nextStarted(room);
        assertEquals(RoomSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RoomSettingActivity.class, next).setup().get();
    }

    /** Types into the open edit dialog and confirms it. */
    private static void enter(String text) {
        // Works on whichever dialog is showing, so the click that opens the edit dialog must come
        // just before the call.
        Dialog input = shownDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        input.findViewById(R.id.btn_ok).performClick();
        TestServer.idle();
    }

    @Test
    public void renameTheRoom() {
        RoomSettingActivity s = settings();
        // The room starts with the title "tD room", as GiftRoomFixture opened it.
        assertEquals("tD room", ((android.widget.TextView) s.findViewById(R.id.tv_room_name)).getText().toString());
        s.findViewById(R.id.layout_room_name_edit).performClick();
        enter("Alice's place");
        // Both the saved title and the screen's label must change.
        until(() -> "Alice's place".equals(onServer().getTitle()));
        until(() -> "Alice's place".equals(((android.widget.TextView) s.findViewById(R.id.tv_room_name)).getText().toString()));
    }

    @Test
    public void anEmptyNameIsRefused() {
        RoomSettingActivity s = settings();
        s.findViewById(R.id.layout_room_name_edit).performClick();
        enter("");
        // An empty name is refused inside the dialog: a toast appears, the dialog stays open and
        // the server's title is unchanged.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(shownDialog().isShowing());
        assertEquals("tD room", onServer().getTitle());
    }

    @Test
    public void setAndClearThePassword() {
        RoomSettingActivity s = settings();
        s.findViewById(R.id.tv_password).performClick();
        enter("1234");
        // The server holds the password encrypted, so the expected value is DesCipher.encrypt of
        // the typed text; the lock icon then turns selected.
        until(() -> DesCipher.encrypt("1234").equals(onServer().getRoomPwd()));
        until(() -> s.findViewById(R.id.iv_room_lock).isSelected());
        // Clicking the selected lock clears the password: the server's value becomes null and the
        // icon is deselected.
        s.findViewById(R.id.iv_room_lock).performClick();
        until(() -> onServer().getRoomPwd() == null);
        until(() -> !s.findViewById(R.id.iv_room_lock).isSelected());
    }

    @Test
    public void pickTagsFromTheServersList() {
        RoomSettingActivity s = settings();
        for (String tag : new String[]{"交友", "KTV", "游戏"}) {
            // The first child from before the tap is kept so the wait below can tell a freshly
            // loaded list from the one left by the previous round; on the first round there is
            // none.
            ViewGroup before = s.findViewById(R.id.labels_view); // null until the panel first opens
            View old = before == null ? null : before.getChildAt(0);
            Taps.tap(s.findViewById(R.id.layout_label));
            ViewGroup labels = s.findViewById(R.id.labels_view);
            // Five labels make up the server's list, and a new first child shows the list was
            // built again.
            until(() -> labels.getChildCount() == 5 && labels.getChildAt(0) != old); // the server's list, loaded anew
            Taps.tap(GiftRoomFixture.withText(labels, tag));
            Taps.tap(s.findViewById(R.id.tv_select_lable));
            // Each of the three tags must be saved in turn, with the panel reopened each time.
            until(() -> tag.equals(onServer().getRoomTag()));
        }
    }

    @Test
    public void turnTheRoomsGiftEffectsOffAfterConfirming() {
        RoomSettingActivity s = settings();
        // Gift effects start on, and turning them off asks for confirmation first.
        assertTrue(s.findViewById(R.id.switch_gift).isSelected());
        s.findViewById(R.id.switch_gift).performClick();
        click(shownDialog().getWindow().getDecorView(), "确定");
        until(() -> !onServer().isHasAnimationEffect());
        until(() -> !s.findViewById(R.id.switch_gift).isSelected());
    }

    @Test
    public void turnHighAudioQualityOnAfterConfirming() {
        RoomSettingActivity s = settings();
        // Audio quality starts at 1 and must be 2 after confirming.
        assertEquals(1, onServer().getAudioQuality());
        s.findViewById(R.id.switch_audio).performClick();
        click(shownDialog().getWindow().getDecorView(), "确定");
        until(() -> onServer().getAudioQuality() == 2);
    }

    @Test
    public void backgroundPageOpensForTheOwner() {
        RoomSettingActivity s = settings();
        s.findViewById(R.id.room_bg_layout).performClick();
        Intent web = GiftRoomFixture.nextStarted(s);
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The background page opens in the web view, with its URL carried in the intent's extras.
        assertTrue(String.valueOf(web.getExtras()).contains("/modules/noble/roomBgList.html"));
    }

    @Test
    public void ownerEditsTheTopicOnTheMicList() {
        // No settings screen here: the topic is edited straight from the room's mic list, whose
        // description starts as "topic".
        alice = GiftRoomFixture.newUser("Alice");
        room = GiftRoomFixture.openAndEnter();
        View topic = room.findViewById(R.id.tv_room_desc);
        assertEquals("topic", ((android.widget.TextView) topic).getText().toString());
        topic.performClick();
        enter("new topic");
        until(() -> "new topic".equals(onServer().getRoomDesc()));
        until(() -> "new topic".equals(((android.widget.TextView) room.findViewById(R.id.tv_room_desc)).getText().toString()));
    }
}
