package com.dratavan.erban.avroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.contribute.PicLoginDialogFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.home.HomeTestSupport;
import com.dratavan.erban.service.DaemonService;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Entering a room, its main page, its more menu (report, minimize, exit) and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class AvRoomTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void leave() {
        AvRoomTestSupport.leave();
    }

    /** Room info from the server, the IM chat room, the RTC stand-in's channel (whose join success puts the user in the room on the server), the main page. */
    @Test
    public void ownerEntersOwnRoom() {
        long uid = AvRoomTestSupport.openRoom("房主甲");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(uid);
        RoomResult in = TestServer.await(AvRoomModel.get().getUserRoom(uid));
        assertEquals(uid, in.getData().getUid());
        View page = room.getWindow().getDecorView();
        assertNotNull(AvRoomTestSupport.text(page, "房主甲的房间"));
        long erbanNo = UserModel.get().getCacheLoginUserInfo().getErbanNo();
        assertNotNull(AvRoomTestSupport.text(page, "ID:" + erbanNo + " 1人在线>"));
    }

    /**
     * Open-room on the home screen while in a friend's room leaves that room first, then opens the user's own room, which he
     * enters: a leave is reported only once the server has it, so that it cannot close the room opened next.
     */
    @Test
    public void openRoomRightAfterLeavingAFriendsRoom() {
        long friend = AvRoomTestSupport.openRoom("房主庚");
        long me = AvRoomTestSupport.user("游客庚");
        AvRoomTestSupport.enterAndWait(friend);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        home.get().findViewById(R.id.iv_open_room).performClick();
        assertEquals(me, HomeTestSupport.started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
        AvRoomTestSupport.enterAndWait(me);
        home.pause().stop().destroy();

        AvRoomTestSupport.Result<RoomInfo> left = new AvRoomTestSupport.Result<>();
        AvRoomModel.get().exitRoom(left);
        assertFalse(left.done());
        AvRoomTestSupport.until(left::done);
        assertNull(TestServer.await(AvRoomModel.get().getUserRoom(me)).getData());
    }

    /** A locked room asks for its password: a wrong one is refused and keeps the guest out, the right one lets him in. */
    @Test
    public void lockedRoomAsksForPassword() {
        long owner = AvRoomTestSupport.openRoom("房主丙");
        TestServer.await(new RoomSettingModel().updateRoomInfo(null, null, DesCipher.encrypt("1234"), null, 0, owner,
                AuthModel.get().getTicket(), true, 1));
        long guest = AvRoomTestSupport.user("游客丙");
        AVRoomActivity room = AvRoomTestSupport.enter(owner);
        AvRoomTestSupport.until(() -> room.getSupportFragmentManager().findFragmentByTag("pwdDialog") != null);
        View dialog = ((PicLoginDialogFragment) room.getSupportFragmentManager().findFragmentByTag("pwdDialog")).getView();

        ((EditText) dialog.findViewById(R.id.pic_login_input)).setText("0000");
        dialog.findViewById(R.id.btn_confirm).performClick();
        TestServer.idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pic_login_fail_msg).getVisibility());
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);

        ((EditText) dialog.findViewById(R.id.pic_login_input)).setText("1234");
        dialog.findViewById(R.id.btn_confirm).performClick();
        AvRoomTestSupport.until(() -> TestServer.await(AvRoomModel.get().getUserRoom(guest)).getData() != null);
        assertEquals(owner, AvRoomDataManager.get().mCurrentRoomInfo.getUid());
    }

    /** A room its owner has closed cannot be entered: the closed-room page shows the owner, whose home page it opens. */
    @Test
    public void closedRoomShowsOwner() {
        long owner = AvRoomTestSupport.openRoom("房主闭");
        TestServer.await(AvRoomModel.get().quitUserRoom().firstOrError());
        AvRoomTestSupport.user("游客闭");
        AVRoomActivity room = AvRoomTestSupport.enter(owner);
        AvRoomTestSupport.until(() -> AvRoomTestSupport.text(room.getWindow().getDecorView(), "房主闭") != null);
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);
        room.findViewById(R.id.home_page_btn).performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(room.isFinishing());
    }

    /** The more menu: report opens the report page, minimize keeps the room (entered again at once), exit leaves it and closes the owner's room. */
    @Test
    public void moreMenuReportsMinimizesAndExits() {
        long uid = AvRoomTestSupport.openRoom("房主丁");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(uid);

        room.findViewById(R.id.room_more).performClick();
        AvRoomTestSupport.text(AvRoomTestSupport.dialog(), "举报房间").performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url").endsWith("?reportUid=" + uid));

        room.findViewById(R.id.room_more).performClick();
        AvRoomTestSupport.text(AvRoomTestSupport.dialog(), "最小化房间").performClick();
        assertTrue(room.isFinishing());
        assertEquals(uid, AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        AVRoomActivity again = AvRoomTestSupport.enter(uid);
        TestServer.idle();
        assertNotNull(AvRoomTestSupport.text(again.getWindow().getDecorView(), "房主丁的房间"));

        again.findViewById(R.id.room_more).performClick();
        AvRoomTestSupport.text(AvRoomTestSupport.dialog(), "退出房间").performClick();
        assertTrue(again.isFinishing());
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);
        AvRoomTestSupport.until(() -> !TestServer.await(AvRoomModel.get().requestRoomInfo(String.valueOf(uid))).isValid());
    }

    /**
     * From the home, a room entered puts up the 正在房间中 notification (DaemonService, run here as the system would on the
     * app's start and stop); tapped once back on the home, its broadcast to NotificationClickReceiver opens that room again,
     * and leaving the room stops the service and takes the notification down.
     */
    @Test
    public void roomNotificationOpensTheRoomAgain() throws Exception {
        long uid = AvRoomTestSupport.openRoom("房主辛");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(uid);
        Intent started = app.getAllStartedServices().stream()
                .filter(i -> DaemonService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class, started).create().startCommand(0, 1);
        room.onBackPressed();
        assertTrue(room.isFinishing());

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        assertTrue(shadowOf(tap).isBroadcast());
        tap.send();
        assertEquals(uid, HomeTestSupport.started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));

        AvRoomModel.get().exitRoom(null);
        TestServer.idle();
        assertEquals(DaemonService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        daemon.destroy();
        assertEquals(0, shadowOf(notifications).size());
        home.pause().stop().destroy();
    }

    /** Sharing to WeChat ends in the share stand-in's cancel, shown to the user; with a QQ account the share completes and the room gets the share tip. */
    @Test
    public void shareToWeChatIsCancelled() {
        long uid = AvRoomTestSupport.openRoom("房主戊");
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(uid);
        room.findViewById(R.id.iv_room_share).performClick();
        AvRoomTestSupport.dialog().findViewById(R.id.tv_weixin).performClick();
        AvRoomTestSupport.until(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));

        ShareSDK.setTestAccount(QQ.NAME, "qq-" + uid, null, "token", "房主戊");
        try {
            room.findViewById(R.id.iv_room_share).performClick();
            AvRoomTestSupport.dialog().findViewById(R.id.tv_qq).performClick();
            AvRoomTestSupport.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ShareSDK.setTestAccount(QQ.NAME, null, null, null, null);
        }
    }

    /** Sharing to an in-app friend: the friend picked in SelectFriendActivity gets the room as a P2P message. */
    @Test
    public void shareToFriend() {
        long owner = AvRoomTestSupport.openRoom("房主己");
        long guest = AvRoomTestSupport.user("游客己");
        NimServer.setFriends(String.valueOf(owner), String.valueOf(guest), true);
        AVRoomActivity room = AvRoomTestSupport.enterAndWait(owner);
        room.findViewById(R.id.iv_room_share).performClick();
        AvRoomTestSupport.dialog().findViewById(R.id.tv_erban).performClick();

        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectFriendActivity.class.getName(), pick.getComponent().getClassName());
        SelectFriendActivity friends = Robolectric.buildActivity(SelectFriendActivity.class, pick).setup().get();
        RecyclerView list = friends.findViewById(R.id.recycler_view);
        AvRoomTestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View friend = AvRoomTestSupport.item(list, 0);
        assertNotNull(AvRoomTestSupport.text(friend, "房主己"));
        friend.findViewById(R.id.container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle();
        assertTrue(friends.isFinishing());
        shadowOf(room).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());

        AvRoomTestSupport.until(() -> {
            List<RecentContact> contacts = TestServer.await(AvRoomTestSupport.call(NIMClient.getService(MsgService.class).queryRecentContacts()));
            return contacts.stream().anyMatch(c -> c.getContactId().equals(String.valueOf(owner)) && c.getAttachment() instanceof InAppSharingRoomAttachment);
        });
    }
}
