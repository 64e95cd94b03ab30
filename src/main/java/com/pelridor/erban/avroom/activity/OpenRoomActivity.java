/*
 * Lets the user set up and open a room: a cover photo is taken or picked, uploaded, and shown,
 * then the open button sends an openRoom request. The request carries the current uid, the room
 * type from the launching intent, the typed title and notice, and the uploaded cover URL. Results
 * come back asynchronously through the @CoreEvent methods of the room and file cores. The shared
 * coverUrl field links the upload step to the open step. A successful open, or confirming entry
 * into an already opened room, starts AVRoomActivity and finishes this screen.
 */
package com.pelridor.erban.avroom.activity;

import android.Manifest;
import android.content.Intent;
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
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.common.permission.PermissionActivity;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.libcommon.widget.ActionItem;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.file.IFileCore;
import com.pelridor.xchat_core.file.IFileCoreClient;
import com.pelridor.xchat_core.room.IRoomCore;
import com.pelridor.xchat_core.room.IRoomCoreClient;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.file.PhotoFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenRoomActivity extends TakePhotoActivity implements View.OnClickListener{
    private final String[] requiredPermissions= new String[]{
            Manifest.permission.CAMERA
            , Manifest.permission.RECORD_AUDIO
    };

    private ImageView closeButton;
    private ImageView coverImage;
    private EditText titleInput;
    private EditText notiInput;
    private Button openButton;
    /**
     * Stays null until an upload succeeds or room info arrives with a non-empty back picture, and
     * is passed to openRoom as it stands, so a room can be requested without a cover.
     */
    private String coverUrl;
    private TextView titleView;
    /**
     * Read from the "type" intent extra. Only 1, 2 and 3 change the title text, but any value,
     * including the default 0, is sent to openRoom.
     */
    private int roomType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_room);
        // Views must be bound first, because the two calls after it dereference these fields.
        bindViews();
        bindClickListeners();
        updateTitleByType();
    }

    private void updateTitleByType() {
        Intent intent = getIntent();
        roomType = intent.getIntExtra("type", 0);
        if(roomType == 1){
            titleView.setText("竞拍房");
        }else if(roomType == 2){
            titleView.setText("轻聊房");
        }else if(roomType == 3){
            titleView.setText("轰趴房");
        }

    }

    private void bindClickListeners() {
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.iv_close);
        coverImage = findViewById(R.id.iv_cover);
        titleInput = findViewById(R.id.et_title);
        notiInput = findViewById(R.id.et_noti);
        openButton = findViewById(R.id.btn_open_room);
        titleView = findViewById(R.id.title);
    }

    /**
     * checkPermission calls onGranted only once CAMERA is granted, so the camera never starts
     * without it.
     */
    PermissionActivity.PermissionCallback cameraPermissionCallback = new PermissionActivity.PermissionCallback() {
        @Override
        public void onGranted() {
            launchCamera();
        }
    };

    private void requestCameraPermission() {
        checkPermission(cameraPermissionCallback, R.string.ask_camera, Manifest.permission.CAMERA);
    }

    private void launchCamera() {
        // The millisecond timestamp gives each capture its own file name, such as
        // picture_1700000000000.jpg, so an earlier capture is not overwritten.
        File file = PhotoFileUtil.createPhotoFile(this, "picture_" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            // The parent directory is created before the camera is asked to write into it.
            file.getParentFile().mkdirs();
        }
        Uri fileUri = Uri.fromFile(file);
        CompressConfig config = new CompressConfig.Builder().create();
        // Compression must be on, because takeSuccess uploads the file at getCompressPath().
        getTakePhoto().onEnableCompress(config, false);
        getTakePhoto().onPickFromCapture(fileUri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_cover:
                ActionItem takePhotoItem = new ActionItem("拍照上传", new ActionItem.ActionItemClickListener() {
                    @Override
                    public void onClick() {
                        requestCameraPermission();
                    }
                });
                ActionItem galleryItem = new ActionItem("本地相册", new ActionItem.ActionItemClickListener() {
                    @Override
                    public void onClick() {
                        CompressConfig config = new CompressConfig.Builder().create();
                        getTakePhoto().onEnableCompress(config, true);
                        getTakePhoto().onPickFromGallery();
                    }
                });
                List<ActionItem> actionItems = new ArrayList<>();
                actionItems.add(takePhotoItem);
                actionItems.add(galleryItem);
                // The two items defer their work to their click listeners. The camera item first
                // passes through the permission check.
                getDialogManager().showActionSheet(actionItems, "取消", false);
                break;
            case R.id.btn_open_room:
                // Opening a room is gated on RECORD_AUDIO, and the request itself is sent from
                // audioPermissionCallback.
                checkPermission(audioPermissionCallback, R.string.ask_again, Manifest.permission.RECORD_AUDIO);
                break;
            default:
                //do nothing.
        }
    }

    PermissionActivity.PermissionCallback audioPermissionCallback = new PermissionActivity.PermissionCallback() {
        @Override
        public void onGranted() {
            // This loading dialog is dismissed by onOpenRoom, onOpenRoomFail, onGetRoomInfo or
            // onGetRoomInfoFail.
            getDialogManager().showLoading(OpenRoomActivity.this, "进入房间...");
            // Empty inputs are sent as empty strings, and coverUrl may still be null here.
            CoreManager.getCore(IRoomCore.class).openRoom(
                    CoreManager.getCore(IAuthCore.class).getCurrentUid()
                    , roomType
                    , titleInput.getText().toString()
                    , notiInput.getText().toString()
                    , coverUrl
                    , null
            );
        }
    };

    /**
     * Prefills the inputs from the returned room. The cover is replaced only when the back picture
     * is non-empty, so an empty one keeps the current coverUrl.
     */
    @CoreEvent(value = IRoomCoreClient.class)
    public void onGetRoomInfo(RoomInfo roomInfo) {
        getDialogManager().dismissLoading();

        titleInput.setText(roomInfo.getTitle());
        notiInput.setText(roomInfo.getRoomDesc());
        if (!StringUtil.isEmpty(roomInfo.getBackPic())) {
            coverUrl = roomInfo.getBackPic();
            ImageLoader.loadImage(this, coverUrl, coverImage);
        }
    }

    @CoreEvent(value = IRoomCoreClient.class)
    public void onGetRoomInfoFail(String message) {
        getDialogManager().dismissLoading();
    }

    @CoreEvent(value = IRoomCoreClient.class)
    public void onOpenRoom(RoomInfo roomInfo) {
        getDialogManager().dismissLoading();
        // The room is entered by the uid carried in the returned RoomInfo. finish() keeps this
        // screen out of the back stack.
        AVRoomActivity.start(this, roomInfo.getUid());
        finish();
    }

    @CoreEvent(value = IRoomCoreClient.class)
    public void onOpenRoomFail(String message) {
        toast(message);
        getDialogManager().dismissLoading();
    }

    @CoreEvent(value = IRoomCoreClient.class)
    public void onAlreadyOpenedRoom() {
        // Cancel leaves the user on this screen. Confirm enters the current user's room by their
        // uid and closes this screen.
        getDialogManager().showConfirmDialog("您的房间已开启，是否立即进入？", true, new DialogManager.ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
                AVRoomActivity.start(OpenRoomActivity.this, uid);
                finish();
            }
        });
    }

    @CoreEvent(value = IFileCoreClient.class)
    public void onUpload(String url) {
        // The uploaded URL becomes the cover sent by the next openRoom call.
        coverUrl = url;
        Log.d("OpenRoomActivity", "onUpload: 这是开房间的上传");
        ImageLoader.loadImage(this, coverUrl, coverImage, 0);
        getDialogManager().dismissLoading();
    }

    @CoreEvent(value = IFileCoreClient.class)
    public void onUploadFail() {
        toast("上传失败");
        getDialogManager().dismissLoading();
    }

    @Override
    public void takeSuccess(TResult result) {
        getDialogManager().showLoading(OpenRoomActivity.this, "正在上传请稍后...");
        CoreManager.getCore(IFileCore.class).upload(new File(result.getImage().getCompressPath()));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // No loading dialog is open at this point, so only the library's message is shown.
        toast(msg);
    }

    @Override
    public void takeCancel() {

    }
}
