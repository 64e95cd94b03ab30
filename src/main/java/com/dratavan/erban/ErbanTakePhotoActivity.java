/*
 * Runs a one-shot photo pick for a caller. A static start method stores the caller's callback and
 * launches this screen with an operation type. onCreate then starts a gallery pick, a camera
 * capture or a multi-pick through the TakePhoto base class, and the outcome arrives in
 * takeSuccess, takeFail or takeCancel. Each of those forwards it to the stored callback and
 * finishes the screen. Camera capture waits for a permission check and starts only once
 * permissionCallback fires. The single-image paths give the library a new timestamped JPEG file
 * Uri as the crop target.
 */
package com.dratavan.erban;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.erban.common.permission.PermissionHelper;
import com.dratavan.xchat_android_library.utils.file.StorageUtils;

import java.io.File;

/**
 * 文件描述：拍照或选择照片页面
 */
public class ErbanTakePhotoActivity extends TakePhotoActivity {

    /**
     * Held statically because the callback cannot travel in the Intent. Each launch overwrites it,
     * so only the most recent caller is notified, and onDestroy clears it once the screen finishes.
     */
    private static TakePhotoCallback callback;

    /**
     * Given to checkPermission. superPermission is the only caller of takeFromCamera, so camera
     * capture starts only after this callback runs.
     */
    PermissionActivity.PermissionCallback permissionCallback = new PermissionActivity.PermissionCallback() {
        @Override
        public void superPermission() {
            takeFromCamera();
        }
    };

    /**
     * 选择图片
     */
    public static void startToSelectPhoto(Context context, TakePhotoCallback callback) {
        // Operation type 1 opens the gallery; startToTakePhoto uses type 2 for the camera.
        Bundle bundle = new Bundle();
        bundle.putInt("OPERATION_TYPE", 1);
        launch(context, bundle, callback);
    }

    /**
     * 拍照
     */
    public static void startToTakePhoto(Context context, TakePhotoCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("OPERATION_TYPE", 2);
        launch(context, bundle, callback);
    }

    /**
     * 启动方法
     */
    private static void launch(Context context, Bundle bundle, TakePhotoCallback callback) {
        ErbanTakePhotoActivity.callback = callback;
        Intent intent = new Intent(context, ErbanTakePhotoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type defaults to 1, the gallery. A type other than 1, 2 or 3 starts no pick
        // and does not finish the screen.
        int operationType = getIntent().getIntExtra("OPERATION_TYPE", 1);
        // Read only for type 3, where it caps how many images may be picked. Without the extra,
        // the cap is 1.
        int multiLimit = getIntent().getIntExtra("MULTIPLE_SELECT_PHOTO_LIMIT", 1);
        // Recreated (e.g. rotated) while the gallery or camera is open: its result comes back here.
        // Camera permission not granted yet is asked again, as this instance has no listener for it.
        if (savedInstanceState != null && (operationType != 2
                || PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA))) {
            return;
        }
        if (operationType == 1) {
            //打开相册
            pickFromGallery();
        } else if (operationType == 2) {
            // The capture itself does not start here; it waits for the permission result.
            requestCameraPermission();
        } else if (operationType == 3) {
            //选择多张
            pickMultipleFromGallery(multiLimit);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field stops holding the caller once this screen is gone; a
        // recreated screen keeps it. Results arriving later are dropped by the null checks below.
        if (isFinishing()) {
            callback = null;
        }
        super.onDestroy();
    }

    /**
     * The callback runs before finish(), while the static field is still set. Finishing then lets
     * onDestroy clear it.
     */
    @Override
    public void takeSuccess(TResult result) {
        if (callback != null) {
            callback.onTakeSuccess(result);
        }
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (callback != null) {
            callback.onTakeFailed(result, msg);
        }
        finish();
    }

    @Override
    public void takeCancel() {
        if (callback != null) {
            callback.onTakeCanceled();
        }
        finish();
    }

    /**
     * Builds a new output file named "picture_<current millis>.jpg", creates its missing parent
     * directories and hands its file Uri to the library as the crop target.
     */
    private void pickFromGallery() {
        File file = StorageUtils.getFile(this,
                "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        CompressConfig compressConfig = new CompressConfig.Builder()
            .create();
        // Compression uses the CompressConfig defaults. The flag is true here and for multi-pick
        // but false on the camera path.
        getTakePhoto().onEnableCompress(compressConfig, true);

        CropOptions cropOptions = new CropOptions.Builder()
            .setWithOwnCrop(true)
            .create();

        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
    }

    /**
     * Picks up to selectLimit images, each cropped with the same own-crop options and compressed
     * as in the single gallery pick.
     */
    private void pickMultipleFromGallery(int selectLimit) {
        final File file = StorageUtils.getFile(this,
                "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        CompressConfig compressConfig = new CompressConfig.Builder()
            .create();
        getTakePhoto().onEnableCompress(compressConfig, true);

        CropOptions cropOptions = new CropOptions.Builder()
            .setWithOwnCrop(true)
            .create();
        getTakePhoto().onPickMultipleWithCrop(selectLimit, cropOptions);
    }

    private void requestCameraPermission() {
        checkPermission(
            permissionCallback,
            R.string.ask_camera,
            Manifest.permission.CAMERA
        );
    }

    private void takeFromCamera() {
        final File file = StorageUtils.getFile(this,
                "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        CompressConfig compressConfig = new CompressConfig.Builder()
            .create();
        getTakePhoto().onEnableCompress(compressConfig, false);

        CropOptions cropOptions = new CropOptions.Builder()
            .setWithOwnCrop(true)
            .create();

        // Starts capture with crop into imageUri. The outcome comes back through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
    }

    /**
     * Each result override calls at most one of these, skips it when the static field is null, and
     * then finishes the screen.
     */
    public interface TakePhotoCallback {
        void onTakeSuccess(TResult result);

        void onTakeFailed(TResult result, String msg);

        void onTakeCanceled();
    }
}
