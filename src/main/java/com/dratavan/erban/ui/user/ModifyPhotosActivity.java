/*
 * Manages a photo wall shown in a four-column grid that is built in code. The wall is drawn first
 * from the cached login user info, then replaced when the server's user info arrives. Each add or
 * delete asks the server again, so the grid shows what was saved. Adding goes through the photo
 * picker callbacks: the chosen image is uploaded, its URL is added as a photo, and the wall
 * reloads. Deleting asks for confirmation first.
 */
package com.dratavan.erban.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;
import com.jph.takephoto.model.TResult;

/**
 * My photo wall: the first cell adds a photo from the gallery, tapping a photo offers to delete
 * it. The wall is reloaded from the server after each change.
 */
public class ModifyPhotosActivity extends BaseActivity implements ErbanTakePhotoActivity.TakePhotoCallback {

    private long uid;
    private RecyclerView photoList;

    public static void start(Activity activity, long uid) {
        Intent intent = new Intent(activity, ModifyPhotosActivity.class);
        intent.putExtra("userId", uid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uid comes from the userId extra set by start. A missing extra gives 0.
        uid = getIntent().getLongExtra("userId", 0);
        photoList = new RecyclerView(this);
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        setContentView(photoList);
        // The cached login user fills the grid at once so it is not empty while the request runs,
        // and reload then replaces it.
        showPhotos(UserModel.get().getCacheLoginUserInfo());
        reload();
    }

    private void reload() {
        // bindToLifecycle drops the result once the activity is gone. An error is only printed,
        // and the last shown wall stays.
        UserModel.get().requestUserInfo(uid).compose(bindToLifecycle())
                .subscribe(this::showPhotos, Throwable::printStackTrace);
    }

    private void showPhotos(UserInfo info) {
        if (info == null) {
            return;
        }
        // A new adapter is built on each call, so every reload rebuilds the grid from the latest
        // photo list.
        UserPhotoAdapter adapter = new UserPhotoAdapter(info.getPrivatePhoto(), 0, uid);
        adapter.setOnPhotoClickListener((position, photo, isSelf) -> {
            // A null photo means the add cell, which opens the gallery picker. A real photo asks
            // whether to delete it.
            if (photo == null) {
                ErbanTakePhotoActivity.startToSelectPhoto(this, this);
            } else {
                confirmDelete(photo);
            }
        });
        photoList.setAdapter(adapter);
    }

    private void confirmDelete(UserPhoto photo) {
        // The delete request runs only after confirmation. Success reloads the wall and failure
        // shows the error text.
        getDialogManager().showOkCancelDialog("确定删除这张照片吗？", true, (DialogManager.DialogActionListener) () ->
                UserModel.get().requestDeletePhoto(photo.getPid()).compose(bindToLifecycle())
                        .subscribe(result -> reload(), throwable -> toast(throwable.getMessage())));
    }

    @Override
    public void onTakeSuccess(TResult result) {
        // The progress dialog covers both the upload and the add. It is dismissed in the callback
        // whether the chain fails or succeeds.
        getDialogManager().showProgressDialog(this, "请稍后...");
        // The upload runs first and the returned URL is then added, so a failed upload never adds
        // a photo.
        FileModel.get().uploadFile(result.getImage().getCompressPath())
                .flatMap(url -> UserModel.get().requestAddPhoto(url))
                .compose(bindToLifecycle())
                .subscribe((r, throwable) -> {
                    getDialogManager().dismissDialog();
                    if (throwable != null) {
                        toast(throwable.getMessage());
                    } else {
                        reload();
                    }
                });
    }

    @Override
    public void onTakeFailed(TResult result, String msg) {
        toast(msg);
    }

    /**
     * Cancelling the picker leaves the wall unchanged.
     */
    @Override
    public void onTakeCanceled() {
    }
}
