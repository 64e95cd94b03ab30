package com.pelridor.erban.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.model.TResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.ErbanTakePhotoActivity;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.family.dialog.FamilyDisbandDialog;
import com.pelridor.erban.libcommon.base.annotation.PresenterBinding;
import com.pelridor.erban.libcommon.widget.ActionItem;
import com.pelridor.erban.libcommon.widget.IOSSwitchView;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.presenter.FamilyInfoPresenter;
import com.pelridor.xchat_core.family.view.IFamilyInfoView;
import com.pelridor.xchat_core.file.IFileCore;
import com.pelridor.xchat_core.file.IFileCoreClient;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the family held by FamilyModel.getOtherFamily(): the cover image, the name and the
 * identity-check switch. It also opens the disband dialog.
 */
@PresenterBinding(FamilyInfoPresenter.class)
public class FamilyInfoActivity extends BaseMvpActivity<IFamilyInfoView, FamilyInfoPresenter>
        implements View.OnClickListener, ErbanTakePhotoActivity.ResultCallback, IFamilyInfoView {

    private LinearLayout avatarLayout;
    private RoundedImageView coverImage;

    private LinearLayout nameLayout;
    private TextView nameText;

    private TextView disbandText;

    private IOSSwitchView verifySwitch;

    private FamilyInfo familyInfo;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FamilyInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_info);
        setTitleBar(getString(R.string.family_info));

        avatarLayout = (LinearLayout) findViewById(R.id.ll_family_avatar);
        coverImage = (RoundedImageView) findViewById(R.id.riv_family_cover);

        nameLayout = (LinearLayout) findViewById(R.id.ll_family_name);
        nameText = (TextView) findViewById(com.pelridor.tutu.R.id.tv_family_name);

        disbandText = (TextView) findViewById(R.id.tv_family_disband);

        verifySwitch = (IOSSwitchView) findViewById(R.id.sv_identity_check);

        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        disbandText.setOnClickListener(this);
        verifySwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateSwitched(boolean open) {
                // The switch stays disabled while the request runs so a second toggle cannot
                // overlap it. It is re-enabled in handleResult or in onError.
                verifySwitch.setEnabled(false);
                getMvpPresenter().changeVerifyStatus(open).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.a(d);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        handleResult(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        verifySwitch.setEnabled(true);
                        showToast2(e.getMessage());
                        // Sets the switch back to the state it had before this toggle, since the
                        // server did not accept the change.
                        verifySwitch.setOnState(!open, true, false);
                    }
                });
            }
        });

        initData();
    }

    private void initData() {
        // Reads getOtherFamily, not getMyFamily. When it is null, a toast shows and the views keep
        // their layout defaults.
        familyInfo = FamilyModel.Instance().getOtherFamily();
        if (null == familyInfo) {
            showToast2("没有家族信息!");
            return;
        }
        GlideApp.with(this)
                .load(familyInfo.getFamilyIcon())
                .dontAnimate()
                .into(coverImage);
        nameText.setText(familyInfo.getFamilyName());
        // Only a verify type of 1 turns the switch on. Any other value shows it off.
        if (1 == familyInfo.getVerifyType()) {
            verifySwitch.setOn(true, false);
        } else {
            verifySwitch.setOn(false, false);
        }
    }

    /**
     * Used only by the switch path, which is why it re-enables the switch. The name and avatar
     * observers each declare their own handleResult, and that one hides this method inside them.
     */
    public void handleResult(String msg) {
        showToast2("修改成功");
        verifySwitch.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == avatarLayout.getId()) {
            // Both entries pass this activity as the ResultCallback. The picked or taken photo
            // arrives in onSuccess2, onFail or onCancel.
            ActionItem avatarItem = new ActionItem("拍照上传", () -> ErbanTakePhotoActivity.startTakePhoto(FamilyInfoActivity.this, FamilyInfoActivity.this));
            ActionItem albumItem = new ActionItem("本地相册", () -> ErbanTakePhotoActivity.startPickPhoto(FamilyInfoActivity.this, FamilyInfoActivity.this));
            List<ActionItem> items = new ArrayList<>();
            items.add(avatarItem);
            items.add(albumItem);
            getLoadingDialog().showActionItemDialog(items, "取消", false);
        } else if (id == nameLayout.getId()) {
            // The name label changes only after the server accepts the new name, through the
            // observer's own handleResult below.
            FamilyTextInputActivity.start(this, familyInfo.getFamilyName(), new FamilyTextInputActivity.TextInputCallback() {
                @Override
                public void onTextInput(String text) {
                    getMvpPresenter().changeFamilyName(text).subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.a(d);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            handleResult(msg);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast2(e.getMessage());
                        }

                        // Hides the activity's handleResult, so the verify switch is not touched
                        // here. It writes the entered text, not msg, into the label.
                        private void handleResult(String msg) {
                            nameText.setText(text);
                            showToast2("修改成功");
                        }
                    });
                }
            });
        } else if (id == disbandText.getId()) {
            FamilyDisbandDialog disbandDialog = new FamilyDisbandDialog(this);
            disbandDialog.show();
        }
    }

    /**
     * Upload result delivered through IFileCoreClient. It closes the progress dialog opened in
     * onSuccess2. The cover shows the uploaded image before the server confirms the avatar change,
     * and keeps it if that request fails.
     */
    @CoreEvent(coreClientClass = IFileCoreClient.class)
    public void onUpload(String url) {
        getLoadingDialog().dismissDialog();
        GlideApp.with(this)
                .load(url)
                .error(R.drawable.default_user_head)
                .into(coverImage);
        getMvpPresenter().changeFamilyAvatar(url).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.a(d);
            }

            @Override
            public void onSuccess(String msg) {
                handleResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                showToast2(e.getMessage());
            }

            private void handleResult(String msg) {
                showToast2("修改成功");
            }
        });

    }

    @CoreEvent(coreClientClass = IFileCoreClient.class)
    public void onUploadFail() {
        showToast2("上传失败");
        getLoadingDialog().dismissDialog();
    }

    @Override
    public void onSuccess2(TResult result) {
        // The dialog stays up until onUpload or onUploadFail. The compressed image is uploaded,
        // not the original.
        getLoadingDialog().showProgressDialog(this, "请稍后");
        CoreManager.getCore(IFileCore.class).upload(new File(result.getImage().getCompressPath()));
    }

    @Override
    public void onFail(TResult tResult, String msg) {
        showToast2(msg);
    }

    @Override
    public void onCancel() {
    }
}
