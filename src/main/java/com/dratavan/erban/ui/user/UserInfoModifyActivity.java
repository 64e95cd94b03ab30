/*
 * A profile editor built in code as a scrolling column: an avatar at the top, then tappable text
 * rows for nick, birthday, introduction, voice recording and photos. Nick and introduction are
 * edited in ModifyInfoActivity and come back through onActivityResult. The birthday comes from a
 * date picker, and the avatar comes from the photo picker and is uploaded first. Every edit builds
 * a UserInfo holding the uid and the changed field and hands it to save, which redraws from the
 * server's reply. onResume fetches the profile again, so returning from the voice or photo screens
 * shows fresh data.
 */
package com.dratavan.erban.ui.user;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.audio.AudioRecordActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.login.ModifyInfoActivity;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.jph.takephoto.model.TResult;

import java.util.Calendar;
import java.util.Locale;

/**
 * Edits my profile: avatar, nick, birthday, self-introduction, voice introduction and photos.
 * Each change is saved to the server at once and the page shows the saved profile.
 */
public class UserInfoModifyActivity extends BaseActivity implements ErbanTakePhotoActivity.TakePhotoCallback {

    /**
     * Request codes that tell onActivityResult which field came back.
     */
    private static final int REQUEST_INTRO = 1;
    private static final int REQUEST_NICK = 2;

    private long uid;
    private ImageView avatarView;
    private TextView nickText;
    private TextView birthText;
    private TextView introText;

    public static void start(Context context, long uid) {
        Intent intent = new Intent(context, UserInfoModifyActivity.class);
        intent.putExtra("userId", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing userId extra gives 0.
        uid = getIntent().getLongExtra("userId", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(this, 16);
        layout.setPadding(padding, padding, padding, padding);
        avatarView = new ImageView(this);
        // The avatar is 64dp square, four times the 16dp padding.
        layout.addView(avatarView, new LinearLayout.LayoutParams(padding * 4, padding * 4));
        avatarView.setOnClickListener(v -> ErbanTakePhotoActivity.startToSelectPhoto(this, this));
        // Modify type 2 is passed as modify_type for the nick, and type 1 for the introduction.
        nickText = addRow(layout, v -> startModify(2, REQUEST_NICK));
        birthText = addRow(layout, v -> pickBirthday());
        introText = addRow(layout, v -> startModify(1, REQUEST_INTRO));
        // These two rows keep fixed labels. showUserInfo rewrites only the nick, birthday and
        // introduction rows.
        addRow(layout, v -> startActivity(new Intent(this, AudioRecordActivity.class))).setText("声音介绍");
        addRow(layout, v -> AppNavigator.startModifyPhotos(this, uid)).setText("相册");
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
        // The cached login info fills the page at once, and onResume then asks the server.
        showUserInfo(UserModel.get().getCacheLoginUserInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, not just the first time it is shown.
        UserModel.get().requestUserInfo(uid).compose(bindToLifecycle())
                .subscribe(this::showUserInfo, Throwable::printStackTrace);
    }

    private TextView addRow(LinearLayout layout, View.OnClickListener listener) {
        TextView row = new TextView(this);
        int padding = DensityUtil.dip2px(this, 12);
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(listener);
        layout.addView(row);
        return row;
    }

    private void showUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        ImageLoader.loadAvatar(this, info.getAvatar(), avatarView, true);
        nickText.setText("昵称  " + info.getNick());
        // A null birthday or introduction shows as blank after its label.
        birthText.setText("生日  " + (info.getBirthStr() == null ? "" : info.getBirthStr()));
        introText.setText("个人介绍  " + (info.getUserDesc() == null ? "" : info.getUserDesc()));
    }

    private void startModify(int type, int requestCode) {
        Intent intent = new Intent(this, ModifyInfoActivity.class);
        intent.putExtra("modify_type", type);
        startActivityForResult(intent, requestCode);
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's day and month, 18 years back. The picker's month is 0-based,
        // hence month + 1, so month 2 and day 5 are written as -03-05 after a four-digit year.
        new DatePickerDialog(this, (view, year, month, day) -> {
            UserInfo info = newUpdate();
            info.setBirthStr(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, day));
            save(info);
        }, calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        UserInfo info = newUpdate();
        if (requestCode == REQUEST_NICK) {
            // The nick comes back in the contentNick extra and the introduction in content. Any
            // other request code is ignored.
            info.setNick(data.getStringExtra("contentNick"));
            save(info);
        } else if (requestCode == REQUEST_INTRO) {
            info.setUserDesc(data.getStringExtra("content"));
            save(info);
        }
    }

    private UserInfo newUpdate() {
        // A fresh UserInfo with only the uid set. Each caller then sets just the one field it
        // changed.
        UserInfo info = new UserInfo();
        info.setUid(uid);
        return info;
    }

    private void save(UserInfo info) {
        // The progress dialog is closed in the callback on both outcomes. On success, the page is
        // drawn from the returned profile.
        getDialogManager().showProgressDialog(this, "请稍后...");
        UserModel.get().requestUpdateUserInfo(info).compose(bindToLifecycle())
                .subscribe((saved, throwable) -> {
                    getDialogManager().dismissDialog();
                    if (throwable != null) {
                        toast(throwable.getMessage());
                    } else {
                        showUserInfo(saved);
                    }
                });
    }

    @Override
    public void onTakeSuccess(TResult result) {
        // The image is uploaded first, and only the returned URL is saved as the avatar. A failed
        // upload shows the error and saves nothing. The only progress dialog is save's, which
        // opens after the upload.
        FileModel.get().uploadFile(result.getImage().getCompressPath()).compose(bindToLifecycle())
                .subscribe((url, throwable) -> {
                    if (throwable != null) {
                        toast(throwable.getMessage());
                    } else {
                        UserInfo info = newUpdate();
                        info.setAvatar(url);
                        save(info);
                    }
                });
    }

    @Override
    public void onTakeFailed(TResult result, String msg) {
        toast(msg);
    }

    @Override
    public void onTakeCanceled() {
    }
}
