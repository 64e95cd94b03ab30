/*
 * Lets the user view and edit the family's icon, name and join-verification setting, and open a
 * disband dialog. Initial values come from the model's cached family, and each edit goes through a
 * presenter Single. The icon path runs from taking or picking a photo, to an upload through
 * FileModel, to a presenter call carrying the uploaded URL. The verification switch is disabled
 * while its request is pending and is flipped back if it fails.
 */
package com.dratavan.erban.family.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.model.TResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.ErbanTakePhotoActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.dialog.FamilyDisbandDialog;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.erban.family.presenter.FamilyInfoPresenter;
import com.dratavan.erban.home.view.FamilyInfoView;
import com.dratavan.xchat_android_core.file.FileModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(FamilyInfoPresenter.class)
public class FamilyInfoActivity extends BaseMvpActivity<FamilyInfoView, FamilyInfoPresenter>
        implements View.OnClickListener, ErbanTakePhotoActivity.TakePhotoCallback, FamilyInfoView {

    private LinearLayout avatarLayout;
    private RoundedImageView coverImage;

    private LinearLayout nameLayout;
    private TextView nameText;

    private TextView disbandText;

    private IOSSwitchView verifySwitch;

    /**
     * Set once in initData from the model's cache; while null, tapping the name row does nothing.
     */
    private FamilyInfo familyInfo;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FamilyInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_info);
        initTitleBar(getString(R.string.family_info));

        avatarLayout = (LinearLayout) findViewById(R.id.ll_family_avatar);
        coverImage = (RoundedImageView) findViewById(R.id.riv_family_cover);

        nameLayout = (LinearLayout) findViewById(R.id.ll_family_name);
        nameText = (TextView) findViewById(R.id.tv_family_name);

        disbandText = (TextView) findViewById(R.id.tv_family_disband);

        verifySwitch = (IOSSwitchView) findViewById(R.id.sv_identity_check);

        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        disbandText.setOnClickListener(this);
        verifySwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean open) {
                // Disabling blocks further toggles until this request settles, and both outcome
                // handlers enable the switch again.
                verifySwitch.setEnabled(false);
                getMvpPresenter().setJoinVerify(open).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        handleResult(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        verifySwitch.setEnabled(true);
                        toast(e.getMessage());
                        // Puts the switch back to the position it had before the failed change.
                        verifySwitch.setOn(!open, true, false);
                    }
                });
            }
        });

        initData();
    }

    private void initData() {
        // When there is no family, a toast shows and the views keep their layout defaults.
        familyInfo = FamilyModel.Instance().getMyFamily();
        if (null == familyInfo) {
            toast("没有家族信息!");
            return;
        }
        showMyFamily(familyInfo);
    }

    @Override
    public void showMyFamily(FamilyInfo familyInfo) {
        GlideApp.with(this)
                .load(familyInfo.getFamilyIcon())
                .dontAnimate()
                .into(coverImage);
        nameText.setText(familyInfo.getFamilyName());
        // A verifyType of 1 turns the switch on; any other value turns it off.
        if (1 == familyInfo.getVerifyType()) {
            verifySwitch.setOn(true, false, false);
        } else {
            verifySwitch.setOn(false, false, false);
        }
    }

    /**
     * Used only by the verification switch; the name and icon requests have their own local
     * handleResult.
     */
    public void handleResult(String msg) {
        toast("修改成功");
        verifySwitch.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by their ids, so each row needs a distinct id in the layout.
        int id = v.getId();
        if (id == avatarLayout.getId()) {
            // Both entries pass this activity as the TakePhotoCallback. The picked or taken photo
            // arrives in onTakeSuccess, onTakeFailed or onTakeCanceled.
            DialogButton avatarItem = new DialogButton("拍照上传", () -> ErbanTakePhotoActivity.startToTakePhoto(FamilyInfoActivity.this, FamilyInfoActivity.this));
            DialogButton albumItem = new DialogButton("本地相册", () -> ErbanTakePhotoActivity.startToSelectPhoto(FamilyInfoActivity.this, FamilyInfoActivity.this));
            List<DialogButton> items = new ArrayList<>();
            items.add(avatarItem);
            items.add(albumItem);
            getDialogManager().showCommonPopupDialog(items, "取消");
        } else if (id == nameLayout.getId() && familyInfo != null) {
            // The callback gets the edited text, and the label shows it only after the presenter's
            // request succeeds, through the inner handleResult that reads the captured text.
            FamilyTextInputActivity.start(this, familyInfo.getFamilyName(), new FamilyTextInputActivity.TextInputCallback() {
                @Override
                public void onTextInput(String text) {
                    getMvpPresenter().updateFamilyName(text).subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            handleResult(msg);
                        }

                        @Override
                        public void onError(Throwable e) {
                            toast(e.getMessage());
                        }

                        private void handleResult(String msg) {
                            nameText.setText(text);
                            toast("修改成功");
                        }
                    });
                }
            });
        } else if (id == disbandText.getId()) {
            // Disbanding is handled entirely by the dialog.
            FamilyDisbandDialog disbandDialog = new FamilyDisbandDialog(this);
            disbandDialog.show();
        }
    }

    /**
     * Called with the uploaded image URL. It closes the progress dialog, shows the new image at
     * once, then passes the URL to the presenter's updateFamilyNotice. If that request fails, only
     * a toast appears and the preview keeps the new image.
     */
    public void onUpload(String url) {
        getDialogManager().dismissDialog();
        GlideApp.with(this)
                .load(url)
                .error(R.drawable.default_user_head)
                .into(coverImage);
        getMvpPresenter().updateFamilyNotice(url).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(String msg) {
                handleResult(msg);
            }

            @Override
            public void onError(Throwable e) {
                toast(e.getMessage());
            }

            private void handleResult(String msg) {
                toast("修改成功");
            }
        });

    }

    /**
     * Ends the upload path on failure; the cover image keeps its previous picture.
     */
    public void onUploadFail() {
        toast("上传失败");
        getDialogManager().dismissDialog();
    }

    @Override
    public void onTakeSuccess(TResult result) {
        // The progress dialog stays up until onUpload or onUploadFail dismisses it.
        getDialogManager().showProgressDialog(this, "请稍后");
        // Uploads the compressed image. bindToLifecycle drops the result if the activity ends
        // first, and the callback chooses failure or success by whether throwable is set.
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
    public void onTakeFailed(TResult tResult, String msg) {
        toast(msg);
    }

    /**
     * Nothing needs undoing, as no request has started when the user cancels.
     */
    @Override
    public void onTakeCanceled() {
    }
}
