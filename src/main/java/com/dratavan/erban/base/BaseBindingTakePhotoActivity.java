/*
 * Binds the @ContentView layout as the other binding bases do, and adds a pick-then-upload photo
 * flow. showTakePhotoOperationDialog offers a camera and a gallery button; the camera path first
 * asks for camera permission, and both paths hand a fresh file Uri and crop options to the
 * TakePhoto helper. takeSuccess uploads the compressed image and routes the outcome to onUpload or
 * onUploadFail, each of which closes the progress dialog.
 */
package com.dratavan.erban.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.dratavan.erban.R;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingTakePhotoActivity<V extends ViewDataBinding> extends TakePhotoActivity implements View.OnClickListener {

    public V mBinding;
    /**
     * Generated file names are this prefix, the current time in milliseconds and .jpg.
     */
    private final static String CAMERA_PREFIX = "picture_";
    private OnUploadListener onUploadListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, getClass().getAnnotation(ContentView.class).value());
        init();
    }

    protected abstract void init();

    @Override
    public void onClick(View v) {

    }

    /**
     * 弹出选择拍照上传或本地相册的对话框
     */
    protected void showTakePhotoOperationDialog() {
        // The camera button goes through the permission check instead of opening the camera
        // directly.
        DialogButton camera = new DialogButton("拍照上传", () -> checkPermissionAndStartCamera());
        DialogButton gallery = new DialogButton("本地相册", () -> {
            File file = FileUtils.createFile(BaseBindingTakePhotoActivity.this, CAMERA_PREFIX + System.currentTimeMillis() + ".jpg");

            // The target directory may not exist yet, so it is created before its Uri goes to the
            // picker.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            Uri imageUri = Uri.fromFile(file);

            // 压缩
            CompressConfig config = new CompressConfig.Builder().create();
            // Compression is enabled before picking; takeSuccess uploads the result's compressed
            // path.
            getTakePhoto().onEnableCompress(config, true);
            CropOptions options = new CropOptions.Builder().setWithOwnCrop(true).create();
            getTakePhoto().onPickFromGalleryWithCrop(imageUri, options);
        });
        List<DialogButton> list = new ArrayList<>();
        list.add(camera);
        list.add(gallery);
        getDialogManager().showCommonPopupDialog(list, "取消", false);
    }

    private void checkPermissionAndStartCamera() {
        checkPermission(checkPermissionListener, R.string.ask_camera, Manifest.permission.CAMERA);
    }

    /**
     * Callback given to checkPermission; superPermission starts the capture.
     */
    PermissionActivity.PermissionCallback checkPermissionListener = new PermissionActivity.PermissionCallback() {
        @Override
        public void superPermission() {
            takePhoto();
        }
    };

    private void takePhoto() {
        File file = FileUtils.createFile(this, CAMERA_PREFIX + System.currentTimeMillis() + ".jpg");

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri imageUri = Uri.fromFile(file);

        // 压缩
        CompressConfig config = new CompressConfig.Builder().create();

        // The camera path passes false as the second compression flag, where the gallery path
        // passes true.
        getTakePhoto().onEnableCompress(config, false);
        CropOptions cropOptions = new CropOptions.Builder().setWithOwnCrop(true).create();
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
    }

    /**
     * Hands the uploaded file's URL to the listener, if one is set, then closes the dialog opened
     * in takeSuccess.
     */
    public void onUpload(String url) {
        if (onUploadListener != null) {
            onUploadListener.onUploadSuccess(url);
        }
        getDialogManager().dismissDialog();
    }

    public void onUploadFail() {
        toast("上传失败");
        getDialogManager().dismissDialog();
    }

    @SuppressLint("CheckResult")
    @Override
    public void takeSuccess(TResult result) {
        // Closed again by onUpload or onUploadFail when the upload ends.
        getDialogManager().showProgressDialog(this, "请稍后");
        // The upload is bound to this activity's lifecycle; the two-argument subscriber gets
        // either a URL or a throwable, and a non-null throwable counts as failure.
        FileModel.get().uploadFile(result.getImage().getCompressPath())
                .compose(this.<String>bindToLifecycle())
                .subscribe((url, throwable) -> {
                    if (throwable != null) {
                        onUploadFail();
                    } else {
                        onUpload(url);
                    }
                });
    }


    @Override
    public void takeFail(TResult result, String msg) {
        // A failed pick only shows the helper's message; no upload or progress dialog is started.
        toast(msg);
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    public interface OnUploadListener {
        void onUploadSuccess(String url);
    }
}
