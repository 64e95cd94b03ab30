/*
 * Screen base that inflates its @LayoutId layout through data binding and adds a photo
 * pick-and-upload flow. showPhotoChooser offers a camera action, which runs only after camera
 * permission is granted, and a gallery action. Both write to a fresh file, enable compression and
 * crop. On takeSuccess a progress dialog opens and the compressed image goes to IFileCore for
 * upload. The onUpload and onUploadFail events close that dialog, and a successful URL goes to the
 * UploadCallback set through setUploadCallback.
 */
package com.pelridor.erban.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.pelridor.erban.R;
import com.pelridor.erban.common.permission.PermissionActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.widget.ActionItem;
import com.pelridor.xchat_core.file.IFileCore;
import com.pelridor.xchat_core.file.IFileCoreClient;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.file.PhotoFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持拍照或从相册选图并上传的 DataBinding 基类
 */
public abstract class BaseBindingTakePhotoActivity<V extends ViewDataBinding> extends TakePhotoActivity implements View.OnClickListener {

    public V binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass must carry @LayoutId; otherwise getAnnotation returns null and the value()
        // call below throws NullPointerException.
        final LayoutId annotation = getClass().getAnnotation(LayoutId.class);
        binding = DataBindingUtil.setContentView(this, annotation.value());
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    protected void showPhotoChooser() {
        ActionItem cameraAction = new ActionItem("拍照上传", this::requestCameraPermission);
        ActionItem localAction = new ActionItem("本地相册", () -> {
            // The file name comes from the current time in milliseconds, so each pick gets its own
            // target file.
            File file = PhotoFileUtil.createFile(BaseBindingTakePhotoActivity.this, "picture_" + System.currentTimeMillis() + ".jpg");
            // Parent folders are created first so the picker has somewhere to write the chosen
            // image.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri uri = Uri.fromFile(file);
            CompressConfig compressConfig = new CompressConfig.Builder().create();
            // takeSuccess uploads the result's compress path, so both pick paths enable
            // compression before picking.
            getTakePhoto().onEnableCompress(compressConfig, true);// 启用压缩
            CropOptions cropOptions = new CropOptions.Builder().setWithOwnCrop(true).create();//进行裁剪
            getTakePhoto().onPickFromGalleryWithCrop(uri, cropOptions);
        });
        List<ActionItem> items = new ArrayList<>();
        items.add(cameraAction);
        items.add(localAction);
        getDialogManager().showCommonPopupDialog(items, "取消", false);
    }

    /**
     * Runs capturePhoto once the camera permission is granted, so the camera path never starts
     * without it.
     */
    PermissionActivity.PermissionCallback permissionCallback = new PermissionActivity.PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            BaseBindingTakePhotoActivity.this.capturePhoto();
        }
    };

    private void requestCameraPermission() {
        // Asks for the camera permission with the ask_camera rationale; permissionCallback
        // continues to capturePhoto.
        checkPermission(permissionCallback, R.string.ask_camera, "android.permission.CAMERA");
    }

    private void capturePhoto() {
        File file = PhotoFileUtil.createFile(this, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(file);
        CompressConfig compressConfig = new CompressConfig.Builder().create();
        getTakePhoto().onEnableCompress(compressConfig, false);// 启用压缩
        CropOptions cropOptions = new CropOptions.Builder().setWithOwnCrop(true).create();//进行裁剪
        getTakePhoto().onPickFromCaptureWithCrop(uri, cropOptions);
    }

    @CoreEvent(coreClientClass = IFileCoreClient.class)
    public void onUpload(String url) {
        // The callback is optional; the progress dialog opened in takeSuccess is dismissed either
        // way.
        if (uploadCallback != null) {
            uploadCallback.onUploaded(url);
        }
        getDialogManager().dismissDialog();
    }

    @CoreEvent(coreClientClass = IFileCoreClient.class)
    public void onUploadFail() {
        toast("上传失败");
        getDialogManager().dismissDialog();
    }

    @Override
    public void takeSuccess(TResult result) {
        //显示加载对话框提示
        getDialogManager().showProgressDialog(this, "请稍后");
        //开始上传图片
        CoreManager.getCore(IFileCore.class).upload(new File(result.getImage().getCompressPath()));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // No progress dialog is open on this path, so a toast of the failure message is enough.
        toast(msg);
    }

    protected abstract void initView();

    /**
     * The listener for upload URLs; while it is null, successful uploads only close the dialog.
     */
    private UploadCallback uploadCallback;

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public interface UploadCallback {

        /**
         * 图片上传成功
         */
        void onUploaded(String url);
    }
}
