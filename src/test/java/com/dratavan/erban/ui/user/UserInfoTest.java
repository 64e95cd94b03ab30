/*
 * Robolectric tests that drive one user's profile screen as a second, logged-in account sees it,
 * against a TestServer started once for the class. Each test first builds data through the app's
 * own models while the owner is logged in, then switches to a viewer with
 * TestServer.newLoggedInAccount and opens the page through profile. Checks poll with until for
 * anything the server drives, and they read started intents, toasts and dialogs instead of running
 * the target screens. Order matters: update changes whoever is logged in at the moment it is
 * called.
 */
package com.dratavan.erban.ui.user;

import static com.dratavan.erban.home.HomeTestSupport.click;
import static com.dratavan.erban.home.HomeTestSupport.started;
import static com.dratavan.erban.home.HomeTestSupport.text;
import static com.dratavan.erban.home.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.Taps;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.databinding.UserInfoBinding;
import com.dratavan.erban.family.Families;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.home.HomeTestSupport;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.audio.AudioPlayAndRecordManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** A user's profile page (UserInfoActivity with its info, gift and car tabs) as another user sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UserInfoTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The viewer (logged in now) opens the profile of uid, once its nick shows. */
    static UserInfoActivity profile(long uid, String nick) {
        // Every page opened here carries the uid under "userId" and a "from" value of 1.
        Intent intent = new Intent().putExtra("userId", uid).putExtra("from", 1);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // setup() only runs the lifecycle and the profile loads afterwards, so returning before
        // the nick shows would let callers assert on an empty page.
        until(() -> text(page.findViewById(R.id.tv_nick), nick) != null);
        return page;
    }

    /** The logged-in user changes his own profile through the app's model. */
    static void update(java.util.function.Consumer<UserInfo> change) {
        // A fresh UserInfo holding only the current uid is sent, so the lambda alone decides which
        // fields the update carries, and it changes whoever is logged in when it is called.
        UserInfo me = new UserInfo();
        me.setUid(AuthModel.get().getCurrentUid());
        change.accept(me);
        // await blocks until the request completes, so the next step already sees the changed
        // profile.
        TestServer.await(UserModel.get().requestUpdateUserInfo(me));
    }

    @Test
    public void profileShowsTheUserHisIntroAndGiftWall() {
        // named returns the uid of the account it leaves logged in under that nick, so the update
        // on the next line sets the owner's intro.
        long owner = HomeTestSupport.named("主页主人");
        update(me -> me.setUserDesc("喜欢唱歌"));
        // A second account redeems a 100 code and sends the gift, and a third account then views
        // the page, so the viewer is neither the owner nor the sender.
        TestServer.newLoggedInAccount();
        TestServer.start().addRedeemCode("PROFILE", 100);
        TestServer.await(PayModel.get().requestCDKeyCharge("PROFILE"));
        assertTrue(TestServer.await(GiftModel.get().sendPersonalGift(2, owner, 3, null, false)).isSuccess());
        TestServer.newLoggedInAccount();
        UserInfoActivity page = profile(owner, "主页主人");
        // the screen's binding comes from DataBindingUtil.setContentView, its views bound by id
        UserInfoBinding binding = DataBindingUtil.findBinding(page.findViewById(R.id.tv_nick));
        assertSame(page.findViewById(R.id.tv_nick), binding.tvNick);
        // The shown ID is the uid plus 90000 after "ID："; a uid of 5 would read "ID：90005".
        assertEquals("ID：" + (owner + 90000), binding.tvErbanId.getText().toString());
        View root = page.getWindow().getDecorView();
        // The intro and the gift wall load separately, so both are polled together; "暂无照片" shows
        // because the owner added no photo.
        until(() -> text(root, "喜欢唱歌") != null && text(root, "玫瑰") != null);
        assertNotNull(text(root, "暂无照片"));
    }

    @Test
    public void followThenUnfollow() {
        // addUser makes the followed account without logging in as it, so newLoggedInAccount on
        // the next line is the only session switch.
        long star = TestServer.start().addUser("被关注的人");
        TestServer.newLoggedInAccount();
        long me = AuthModel.get().getCurrentUid();
        UserInfoActivity page = profile(star, "被关注的人");
        View follow = page.findViewById(R.id.attention_layout);
        // The button reads "关注" only after the page has learned the follow state, so clicking
        // earlier could race the first load.
        until(() -> text(follow, "关注") != null);
        follow.performClick();
        until(() -> text(follow, "已关注") != null);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The follow is checked on the server through isPraised, not only on screen.
        assertTrue(TestServer.await(PraiseModel.get().isPraised(me, star)));
        // This second click asks for confirmation, and pressing the positive button of the latest
        // AlertDialog sends the unfollow.
        follow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> text(follow, "关注") != null);
        assertFalse(TestServer.await(PraiseModel.get().isPraised(me, star)));
    }

    @Test
    public void anotherProfilesFollowStateLeavesThisOneAlone() {
        long followed = TestServer.start().addUser("我关注的人");
        long other = TestServer.start().addUser("我没关注的人");
        TestServer.newLoggedInAccount();
        // The follow is made straight on the server, so the first page has to read it from there.
        TestServer.start().follow(AuthModel.get().getCurrentUid(), followed);
        View first = profile(followed, "我关注的人").findViewById(R.id.attention_layout);
        until(() -> text(first, "已关注") != null);
        // the second page's answer (not followed) sets its button's icon
        android.widget.TextView second = profile(other, "我没关注的人").findViewById(R.id.attention_layout);
        until(() -> second.getCompoundDrawables()[0] != null);
        // After the second page has applied its own state, the first page must still read "已关注",
        // so one open profile's follow state does not spill onto another.
        assertNotNull(text(first, "已关注"));
    }

    @Test
    public void roomEntriesOpenTheRoomHeOwnsAndTheOneHeIsIn() {
        // openRoomAs leaves the host logged in with an open room, and userRoomIn then puts him in
        // his own room, so both room entries lead to the same uid.
        long host = HomeTestSupport.openRoomAs("他的房间", 0, false);
        update(me -> me.setNick("房主老王"));
        TestServer.await(AvRoomModel.get().userRoomIn(String.valueOf(host), host));
        long idle = TestServer.start().addUser("不在房间的人");
        TestServer.newLoggedInAccount();
        UserInfoActivity page = profile(host, "房主老王");
        until(() -> page.findViewById(R.id.ll_user_room).getVisibility() == View.VISIBLE);
        // "TA的房间" leads to the room he owns and ll_where to the room he is in; here both start
        // AVRoomActivity with ROOM_UID equal to host.
        Taps.tap(text(page.findViewById(R.id.ll_user_room), "TA的房间"));
        assertEquals(host, started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
        page.findViewById(R.id.ll_where).performClick();
        assertEquals(host, started(AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
        // someone in no room: the page says so
        UserInfoActivity other = profile(idle, "不在房间的人");
        // For a user in no room, the own-room entry is hidden and ll_where only toasts instead of
        // starting a room.
        until(() -> other.findViewById(R.id.ll_user_room).getVisibility() == View.GONE);
        other.findViewById(R.id.ll_where).performClick();
        until(() -> "对方不在房间内".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photosOpenTheViewerAndTheFamilyOpensItsHome() {
        HomeTestSupport.named("有相册的人");
        long owner = AuthModel.get().getCurrentUid();
        // The photo and the family are added while the owner is still logged in, before the viewer
        // account takes over.
        TestServer.await(UserModel.get().requestAddPhoto("http://127.0.0.1/p1.png"));
        String familyId = Families.create("相册家族", 0);
        TestServer.newLoggedInAccount();
        UserInfoActivity page = profile(owner, "有相册的人");
        View photos = page.findViewById(R.id.photo_recycler_view);
        // Waiting for exactly one child makes sure the single added photo is laid out before it is
        // tapped.
        until(() -> photos.isShown() && ((android.support.v7.widget.RecyclerView) photos).getChildCount() == 1);
        Taps.tap(((android.support.v7.widget.RecyclerView) photos).getChildAt(0));
        Intent viewer = started(ShowPhotoActivity.class);
        // The photo screen gets the tapped position and the whole list: index 0 of a list of one.
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertEquals(1, ((java.util.List<?>) viewer.getSerializableExtra("photoList")).size());
        View root = page.getWindow().getDecorView();
        until(() -> text(root, "相册家族") != null);
        click(root, "相册家族");
        // The family entry starts FamilyHomeActivity with the family id under "KEY_EXTRA_1".
        assertEquals(familyId, started(FamilyHomeActivity.class).getStringExtra("KEY_EXTRA_1"));
    }

    @Test
    public void ownProfileAddsPhotos() {
        // No account switch happens, so this is the user's own page; its photo list holds one item
        // although no photo was added, and tapping it starts ModifyPhotosActivity.
        long me = HomeTestSupport.named("加照片的人");
        android.support.v7.widget.RecyclerView photos = profile(me, "加照片的人").findViewById(R.id.photo_recycler_view);
        until(() -> photos.getChildCount() == 1);
        Taps.tap(photos.getChildAt(0));
        started(ModifyPhotosActivity.class);
    }

    @Test
    public void voiceIntroShowsItsLengthAndPlaysThenStops() {
        String voice = "http://127.0.0.1/voice/intro.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before it can be played;
        // 12000 ms matches the 12 seconds stored as voiceDura below, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(12000, 0));
        HomeTestSupport.named("会唱歌的人");
        long owner = AuthModel.get().getCurrentUid();
        update(me -> {
            me.setUserVoice(voice);
            me.setVoiceDura(12);
        });
        TestServer.newLoggedInAccount();
        UserInfoActivity page = profile(owner, "会唱歌的人");
        View duration = page.findViewById(R.id.tv_duration);
        // The label shows voiceDura followed by "秒", so 12 reads "12秒".
        until(() -> text(duration, "12秒") != null);
        AudioPlayAndRecordManager player = AudioPlayAndRecordManager.getInstance();
        duration.performClick();
        // Playback starts asynchronously, hence the polling; the second click stops it at once, so
        // the check after it needs no wait.
        until(player::isPlaying);
        duration.performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void moreMenuBlocksOnceAndReports() {
        long other = TestServer.start().addUser("讨厌的人");
        TestServer.newLoggedInAccount();
        UserInfoActivity page = profile(other, "讨厌的人");
        // On another user's profile, iv_edit opens the more menu.
        page.findViewById(R.id.iv_edit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Blocking asks for confirmation, and the positive button of the AlertDialog sends it.
        click(menu.getWindow().getDecorView(), "拉黑");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "已经成功将对方加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.iv_edit).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Once the user is blocked, the menu opened again no longer offers "拉黑", while "举报" is
        // still there.
        assertNull(text(again.getWindow().getDecorView(), "拉黑"));
        click(again.getWindow().getDecorView(), "举报");
        // The report page is a web view whose url ends with the reported uid as the reportUid
        // parameter.
        assertTrue(started(CommonWebViewActivity.class).getStringExtra("url").endsWith("?reportUid=" + other));
    }
}
