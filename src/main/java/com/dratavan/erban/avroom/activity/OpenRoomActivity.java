/*
 * Lets the user set a title, a notice and an optional cover image, then open a room of the type
 * passed in the intent. Tapping the cover offers camera or gallery; takeSuccess uploads the picked
 * image and keeps the returned URL in coverUrl. Tapping the open button first asks for the
 * record-audio permission, then calls openRoom with the current inputs and coverUrl, which stays
 * null if no upload succeeded. A successful result starts the room screen for the returned room's
 * uid and finishes; code 1500 instead asks whether to enter the user's existing room.
 */
package com.dratavan.erban.avroom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.dratavan.erban.R;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.file.FileModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_library.utils.file.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenRoomActivity extends TakePhotoActivity implements View.OnClickListener {
    private ImageView closeView;
    private ImageView coverView;
    private EditText titleInput;
    private EditText notiInput;
    private Button openRoomButton;
    private int roomType;
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private TextView titleView;
    /**
     * Set only by onUploadSuccess, so a later upload replaces the earlier URL; it is sent as the
     * cover in openRoom.
     */
    private String coverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_room);
        // Must run first, because both the listener binding and initRoomType dereference the views
        // it looks up.
        initViews();
        bindClickListeners();
        initRoomType();
    }

    private void initRoomType() {
        // Defaults to 0 when the extra is absent; a value that matches none of the three room
        // types leaves the layout's title text unchanged and is still passed to openRoom.
        roomType = getIntent().getIntExtra("type", 0);
        if (roomType == RoomInfo.ROOMTYPE_AUCTION) {
            titleView.setText("竞拍房");
        } else if (roomType == RoomInfo.ROOMTYPE_LIGHT_CHAT) {
            titleView.setText("轻聊房");
        } else if (roomType == RoomInfo.ROOMTYPE_HOME_PARTY) {
            titleView.setText("轰趴房");
        }
    }

    private void bindClickListeners() {
        openRoomButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    private void initViews() {
        closeView = findViewById(R.id.iv_close);
        coverView = findViewById(R.id.iv_cover);
        titleInput = findViewById(R.id.et_title);
        notiInput = findViewById(R.id.et_noti);
        openRoomButton = findViewById(R.id.btn_open_room);
        titleView = findViewById(R.id.title);
    }

    /**
     * Runs capturePhoto once checkPermission reports camera access.
     */
    PermissionActivity.PermissionCallback cameraPermissionCallback = new PermissionActivity.PermissionCallback() {
        @Override
        public void superPermission() {
            capturePhoto();
        }
    };

    PermissionActivity.PermissionCallback recordAudioPermissionCallback = new PermissionActivity.PermissionCallback() {
        @Override
        @SuppressLint("CheckResult")
        public void superPermission() {
            // enterRoom and showError dismiss this progress dialog once the request completes.
            getDialogManager().showProgressDialog(OpenRoomActivity.this, "进入房间...");
            // The title and notice are read at the moment permission is granted, so edits made up
            // to that point are included.
            AvRoomModel.get().openRoom(AuthModel.get().getCurrentUid(), roomType, titleInput.getText().toString(),
                    notiInput.getText().toString(), coverUrl, null)
                    .compose(bindToLifecycle())
                    .subscribe((data, throwable) -> {
                        if (throwable != null) {
                            showError(throwable.getMessage());
                        } else if (data != null && data.isSuccess()) {
                            enterRoom(data.getData());
                        } else if (data != null && !data.isSuccess()) {
                            // 1500: the user's room is already open
                            if (data.getCode() == 1500) {
                                showEnterExistingRoomDialog();
                            } else {
                                showError(data.getError());
                            }
                        } else {
                            showError("未知错误");
                        }
                    });
        }
    };

    private void requestCameraPermission() {
        checkPermission(cameraPermissionCallback, R.string.ask_camera, Manifest.permission.CAMERA);
    }

    private void capturePhoto() {
        // The current time in milliseconds makes each capture a new file name, and the parent
        // folder is created so the capture target's directory exists before the camera writes to
        // it.
        File outFile = FileHelper.getFileDestination(this, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(outFile);
        CompressConfig compressConfig = new CompressConfig.Builder().create();
        // Camera captures pass false to onEnableCompress while gallery picks pass true; otherwise
        // both paths use a default CompressConfig.
        getTakePhoto().onEnableCompress(compressConfig, false);
        getTakePhoto().onPickFromCapture(imageUri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_cover:
                DialogButton cameraButton = new DialogButton("拍照上传", new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        requestCameraPermission();
                    }
                });
                DialogButton albumButton = new DialogButton("本地相册", new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        CompressConfig compressConfig = new CompressConfig.Builder().create();
                        getTakePhoto().onEnableCompress(compressConfig, true);
                        getTakePhoto().onPickFromGallery();
                    }
                });
                List<DialogButton> dialogButtons = new ArrayList<>();
                dialogButtons.add(cameraButton);
                dialogButtons.add(albumButton);

                // Shows the two choices in a popup with a separate cancel entry.
                getDialogManager().showCommonPopupDialog(dialogButtons, "取消", false);
                break;
            case R.id.btn_open_room:
                // openRoom runs only from recordAudioPermissionCallback, so a room is never
                // requested without the microphone permission being checked.
                checkPermission(recordAudioPermissionCallback, R.string.ask_again, Manifest.permission.RECORD_AUDIO);
                break;
        }
    }

    /**
     * Starts the room screen by the returned room's uid, then finishes so back does not return to
     * this form.
     */
    public void enterRoom(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        AVRoomActivity.start(this, roomInfo.getUid());
        finish();
    }

    public void showError(String err) {
        toast(err);
        getDialogManager().dismissDialog();
    }

    public void showEnterExistingRoomDialog() {
        getDialogManager().showOkCancelDialog("您的房间已开启，是否立即进入？", true, new DialogManager.DialogActionListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                // Uses the current user's uid, because the already-open room is the user's own.
                final long uid = AuthModel.get().getCurrentUid();
                AVRoomActivity.start(OpenRoomActivity.this, uid);
                OpenRoomActivity.this.finish();
            }
        });
    }

    /**
     * Called from takeSuccess with the value the upload emits; it previews the image in the cover
     * view and closes the upload progress dialog.
     */
    public void onUploadSuccess(String url) {
        coverUrl = url;
        Log.d("OpenRoomActivity", "onUpload: 这是开房间的上传");
        ImageLoader.loadImage(this, coverUrl, coverView, 0);
        getDialogManager().dismissDialog();
    }

    public void onUploadFailed() {
        toast("上传失败");
        getDialogManager().dismissDialog();
    }

    @Override
    @SuppressLint("CheckResult")
    public void takeSuccess(TResult result) {
        getDialogManager().showProgressDialog(this, "正在上传请稍后...");
        // Uploads the compressed path, which is why both pick paths call onEnableCompress before
        // picking.
        FileModel.get().uploadFile(result.getImage().getCompressPath())
                .compose(bindToLifecycle())
                .subscribe((token, throwable) -> {
                    if (throwable != null) {
                        onUploadFailed();
                    } else {
                        onUploadSuccess(token);
                    }
                });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Only toasts; no progress dialog is open at this point, so none is dismissed.
        toast(msg);
    }

    @Override
    public void takeCancel() {
    }
}
