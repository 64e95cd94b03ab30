/*
 * Drives the me page of MainActivity and the screens for editing one's own profile and photos,
 * against the test server. Each test makes its user with HomeTestSupport.named and finds views by
 * their visible text. Taps are checked through started, whose result is read as the intent of the
 * next activity of the given class. Screens that return a result are joined by hand: the result is
 * handed back with receiveResult or callOnActivityResult. The class-level qualifiers give every
 * test a 360dp by 1600dp screen.
 */
package com.dratavan.erban.ui.user;

import static com.dratavan.erban.home.HomeTestSupport.click;
import static com.dratavan.erban.home.HomeTestSupport.started;
import static com.dratavan.erban.home.HomeTestSupport.text;
import static com.dratavan.erban.home.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.TestServer;
import com.dratavan.erban.databinding.UserInfoBinding2;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.home.HomeTestSupport;
import com.dratavan.erban.ui.login.ModifyInfoActivity;
import com.dratavan.erban.ui.relation.FansListActivity;
import com.dratavan.erban.ui.setting.SettingActivity;
import com.dratavan.erban.ui.wallet.WalletActivity;
import com.dratavan.erban.ui.wallet.WalletGoldActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** My page (M[3] → MeFragment) and editing my own profile and photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MePageTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static View mePage(String nick) {
        // Opens the home screen on its 推荐 tab, switches to 我的, and returns the window's root once
        // the given nick shows there.
        MainActivity main = HomeTestSupport.main("推荐");
        click(main.getWindow().getDecorView(), "我的");
        View root = main.getWindow().getDecorView();
        until(() -> text(root, nick) != null);
        return root;
    }

    @Test
    public void mePageShowsMeThroughItsBindingAndOpensEachItem() {
        // addUser and follow create another user who follows this one, so the fan count should
        // read 1.
        long fan = TestServer.start().addUser("我的粉丝");
        long me = HomeTestSupport.named("我是小李");
        TestServer.start().follow(fan, me);
        View root = mePage("我是小李");
        UserInfoBinding2 binding = DataBindingUtil.findBinding(text(root, "我是小李"));
        // The binding found from the nick's view shows the uid plus 90000 as the number; a uid of
        // 42, for one, would read 90042.
        assertEquals(String.valueOf(me + 90000), binding.tvErbanNo.getText().toString());
        until(() -> text(root.findViewById(R.id.tv_user_fans), "1") != null);
        click(root, "经验等级");
        // Each tap below is checked on the next started intent: its target screen, url or user id.
        assertEquals(UriProvider.getUserLevelUrl(), started(CommonWebViewActivity.class).getStringExtra("url"));
        click(root, "魅力等级");
        assertEquals(UriProvider.getUserCharmLevelUrl(), started(CommonWebViewActivity.class).getStringExtra("url"));
        // not a noble: the noble item opens the introduction
        click(root, "贵族");
        assertEquals(UriProvider.IM_SERVER_URL + "/modules/nobles/intro.html", started(CommonWebViewActivity.class).getStringExtra("url"));
        click(root, "个人资料");
        assertEquals(me, started(UserInfoActivity.class).getLongExtra("userId", 0));
        click(root, "我的家族");
        // The family item opens its screen with no KEY_EXTRA_1 extra.
        assertNull(started(FamilyHomeActivity.class).getStringExtra("KEY_EXTRA_1"));
        click(root, "我的钱包");
        started(WalletActivity.class);
        click(root, "充值");
        started(WalletGoldActivity.class);
        click(root, "装扮商城");
        assertEquals(me, started(DecorationStoreActivity.class).getLongExtra("userId", 0));
        click(root, "设置");
        started(SettingActivity.class);
        click(root, "粉丝");
        started(FansListActivity.class);
        click(root, "我是小李");
        assertEquals(me, started(UserInfoActivity.class).getLongExtra("userId", 0));
        root.findViewById(R.id.iv_edit).performClick();
        // The edit icon opens the editing screen for the same uid.
        assertEquals(me, started(UserInfoModifyActivity.class).getLongExtra("userId", 0));
    }

    @Test
    public void editMyNickFromMyProfile() {
        long me = HomeTestSupport.named("旧昵称");
        // Starts from the profile page, whose edit icon leads to the editing screen built here
        // from the started intent.
        UserInfoActivity profile = UserInfoTest.profile(me, "旧昵称");
        profile.findViewById(R.id.iv_edit).performClick();
        UserInfoModifyActivity edit = Robolectric.buildActivity(UserInfoModifyActivity.class, started(UserInfoModifyActivity.class)).setup().get();
        View rows = edit.getWindow().getDecorView();
        // Each row reads its label, two spaces, then the value.
        until(() -> text(rows, "昵称  旧昵称") != null);
        click(rows, "昵称  旧昵称");
        Intent ask = started(ModifyInfoActivity.class);
        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, ask).setup().get();
        EditText nick = modify.findViewById(R.id.et_content_nick);
        assertEquals("旧昵称", nick.getText().toString());
        nick.setText("新昵称");
        click(modify.getWindow().getDecorView(), "保存");
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // Saving sets RESULT_OK, and the test passes that result and its intent to the editing
        // screen with receiveResult.
        shadowOf(edit).receiveResult(ask, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        until(() -> text(rows, "昵称  新昵称") != null);
        // The server holds the new nick too.
        assertEquals("新昵称", TestServer.await(UserModel.get().requestUserInfo(me)).getNick());
    }

    @Test
    public void addAPhotoFromTheGalleryThenDeleteIt() throws IOException {
        long me = HomeTestSupport.named("爱拍照");
        ModifyPhotosActivity photos = Robolectric.buildActivity(ModifyPhotosActivity.class,
                new Intent().putExtra("userId", me)).setup().get();
        // The photo grid is the RecyclerView at the root of the content view.
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
        // A new user's grid starts with a single cell.
        until(() -> grid.getChildCount() == 1);
        // the first cell picks a picture from the gallery
        click(grid.getChildAt(0));
        ActivityController<ErbanTakePhotoActivity> picking = Robolectric.buildActivity(ErbanTakePhotoActivity.class,
                started(ErbanTakePhotoActivity.class)).setup();
        // The picker's first request for a result is the gallery pick; its request code is kept so
        // the pick can be answered later.
        ShadowActivity.IntentForResult pick = shadowOf(picking.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the screen turns while the gallery is open: the open gallery still answers, and no second one opens
        ErbanTakePhotoActivity picker = picking.recreate().get();
        assertNotEquals(Intent.ACTION_PICK, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
        // Writes an 8x8 PNG into the cache directory; its file URI becomes the gallery's answer.
        File picture = new File(photos.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer goes to the recreated picker, carrying the request code of the pick made
        // before the screen turned.
        shadowOf(picker).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The grid grows to the first cell plus the new photo, and the server then lists one
        // private photo.
        until(() -> grid.getChildCount() == 2);
        UserInfo saved = TestServer.await(UserModel.get().requestUserInfo(me));
        assertEquals(1, saved.getPrivatePhoto().size());
        // tapping the photo offers to delete it
        click(grid.getChildAt(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once deletion is confirmed, the grid is back to its single cell and the server's photo
        // list is empty.
        until(() -> grid.getChildCount() == 1);
        assertFalse(TestServer.await(UserModel.get().requestUserInfo(me)).getPrivatePhoto().size() > 0);
    }
}
